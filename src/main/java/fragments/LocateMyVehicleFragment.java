/*
 * Shows the user's device and their vehicle on a map and draws a driving route between them. Once
 * the map is ready, the fragment gets a device fix and marks it. It then asks the backend for the
 * vehicle's last position, marks that and fills the address strip. Finally a background task
 * fetches a route from the Directions service and draws it. The device fix and the vehicle
 * position are kept in fields shared by these steps, so the route request relies on both being set
 * first; click handling separately toggles the address strip, switches map types through a chooser
 * panel and opens a date picker.
 */
package fragments;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.garvira.user.fleet_telematics.R;

import constants.Constants;

import currentLocation.CurrentLocation;

import interfaces.CurrentLocationListener;
import interfaces.InstanceListner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import volley.ApiCall;

/**
 * Acts as the click listener for its own controls, as the map-ready callback, and as the
 * CurrentLocationListener registered with ApiCall.
 */
public class LocateMyVehicleFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback, CurrentLocationListener {

    private LinearLayout linear1, linear2, linear3, linear4;
    private GoogleMap map;
    private ImageView hideShowIcon, cross, ignitionIcon;
    private RelativeLayout addressStrip, mapChangeLayout;
    /**
     * Kept static so the inflated layout, and the map fragment inside it, outlive re-creation of
     * this fragment; onCreateView reuses it.
     */
    private static View view;
    private TextView device_code, gps_date, gps_time, speedText, locationText, lat_lng;
    /**
     * Text coordinates: first the device fix from currentLocation, then replaced by the vehicle
     * position from either API response.
     */
    private String lat, lng;
    private FloatingActionButton floatingActionButton;
    private Bitmap vehicle, you;
    private SupportMapFragment mapFragment;
    /**
     * sourceLat and sourceLong are the device fix, destLat and destLong the vehicle position;
     * JSONParser reads all four for the route request and the camera bounds.
     */
    private Double sourceLat, sourceLong, destLat, destLong;
    private LatLng sourcelatLng, destlatLong;
    private LatLng zoomingPoint, latLng;
    private String location, ign, speed, gpsDate, gpsTime, deviceCode, driver_name;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view can have only one parent, so the cached layout is detached from its previous
        // container before it is returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        // If inflation throws, the static view keeps the layout from an earlier call and that
        // layout is returned.
        try {
            view = inflater.inflate(R.layout.vehicle_tracking_fragment, container, false);
        } catch (InflateException e) {
                /* map is already there, just return view as it is */
        }
         // The map fragment is nested in this fragment's layout, so it is found through the child
         // fragment manager; getMapAsync later calls onMapReady, which starts the whole load.
         mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        initializeView(view);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        Constants.cancelDialog();
    }

    @Override
    public void onClick(View view) {
        // The switch handles the date button and the strip toggle by id; the chained ifs after it
        // compare the clicked view by reference with the chooser controls.
        switch (view.getId()) {
            case R.id.floating_button:
                datePicker();
                break;
            case R.id.hide_show:
                // Hiding slides the strip and the cross button down by the same offset and moves
                // the arrow down by the strip's height; showing returns all three to translation
                // zero, and the arrow image swaps between up and down.
                if (addressStrip.getVisibility() == View.VISIBLE) {
                    addressStrip.animate().translationY(210).setDuration(500);
                    addressStrip.setVisibility(View.INVISIBLE);
                    hideShowIcon.animate().translationY(addressStrip.getHeight()).setDuration(500);
                    hideShowIcon.setImageResource(R.drawable.up);
                    cross.animate().translationY(210).setDuration(500);
                } else {
                    addressStrip.animate().translationY(0).setDuration(500);
                    addressStrip.setVisibility(View.VISIBLE);
                    hideShowIcon.animate().translationY(0).setDuration(500);
                    hideShowIcon.setImageResource(R.drawable.down);
                    cross.animate().translationY(0).setDuration(500);
                }
                break;

        }if (view == cross) {
            // The cross toggles the map-type chooser; while it is open the map is dimmed to 30%
            // opacity and the cross shows its close image.
            if (mapChangeLayout.getVisibility() == View.VISIBLE) {
                mapChangeLayout.setVisibility(View.GONE);
                mapFragment.getView().setAlpha(1);
                cross.setImageResource(R.drawable.open);
            } else {
                mapChangeLayout.setVisibility(View.VISIBLE);
                mapFragment.getView().setAlpha((float) 0.3);
                cross.setImageResource(R.drawable.cross);
            }
        } else if (view == linear1) {
            // Each option picks one map type (linear1 normal, linear2 terrain, linear3 satellite,
            // linear4 hybrid), then closes the chooser exactly as the cross does: panel gone, full
            // opacity, open image.
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mapChangeLayout.setVisibility(View.GONE);
            mapFragment.getView().setAlpha(1);
            cross.setImageResource(R.drawable.open);
        } else if (view == linear2) {
            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            mapChangeLayout.setVisibility(View.GONE);
            mapFragment.getView().setAlpha(1);
            cross.setImageResource(R.drawable.open);
        } else if (view == linear3) {
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            mapChangeLayout.setVisibility(View.GONE);
            mapFragment.getView().setAlpha(1);
            cross.setImageResource(R.drawable.open);
        } else if (view == linear4) {
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            mapChangeLayout.setVisibility(View.GONE);
            mapFragment.getView().setAlpha(1);
            cross.setImageResource(R.drawable.open);
        }
    }

    /**
     * Binds the layout's views and wires their listeners; it has to run before any API result
     * arrives, because setDataToAddressStrip writes into these views. The chooser panel starts
     * hidden.
     */
    public void initializeView(View view) {
        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.floating_button);
        floatingActionButton.setOnClickListener(this);
        device_code = (TextView) view.findViewById(R.id.device_code);
        ignitionIcon = (ImageView) view.findViewById(R.id.ign);
        gps_date = (TextView) view.findViewById(R.id.date);
        gps_time = (TextView) view.findViewById(R.id.time);
        locationText = (TextView) view.findViewById(R.id.location);
        speedText = (TextView) view.findViewById(R.id.speed);
        hideShowIcon = (ImageView) view.findViewById(R.id.hide_show);
        hideShowIcon.setImageResource(R.drawable.down);
        mapChangeLayout = (RelativeLayout) view.findViewById(R.id.map_change_layout);
        linear1 = (LinearLayout) view.findViewById(R.id.linear1);
        linear2 = (LinearLayout) view.findViewById(R.id.linear2);
        linear3 = (LinearLayout) view.findViewById(R.id.linear3);
        linear4 = (LinearLayout) view.findViewById(R.id.linear4);
        cross = (ImageView) view.findViewById(R.id.cross);
        addressStrip = (RelativeLayout) view.findViewById(R.id.address_strip);
        mapChangeLayout.setVisibility(View.GONE);
        cross.setOnClickListener(this);
        linear1.setOnClickListener(this);
        linear2.setOnClickListener(this);
        linear3.setOnClickListener(this);
        linear4.setOnClickListener(this);
        hideShowIcon.setOnClickListener(this);
        // Registers this fragment with the ApiCall singleton as its CurrentLocationListener, which
        // is the path by which getLocation can be reached.
        ApiCall.getInstance().initializeInterface(this);
    }

    /**
     * Opens a date dialog preset to today; the chosen year, zero-based month and day are written
     * only into the local calendar.
     */
    private void datePicker() {
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            }
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();

    }

    /**
     * The map is stored before currentLocation runs, since that method clears and marks it; both
     * marker icons are scaled to 50 by 50 here so every marker call can use them.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        you = Constants.resizeMapIcons(getActivity(), R.drawable.you, 50, 50);
        vehicle = Constants.resizeMapIcons(getActivity(), R.drawable.vehicle, 50, 50);
        currentLocation();
    }

    /**
     * Refreshes the vehicle position through getCurrentLocation without taking a new device fix,
     * so any route drawn afterwards starts from the source coordinates already stored.
     */
    @Override
    public void getLocation() {
        Log.d("interfacecalled>>", "");
        getCurrentLocation();
    }
    //Decode Poly Points
    private List<LatLng> decodePoly(String encoded) {
        // Decodes the encoded polyline format used by the Directions response. Each point is a
        // pair of variable-length signed deltas added to running latitude and longitude totals, so
        // the list holds absolute positions in input order; an empty string gives an empty list.
        List<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Each character minus 63 carries five data bits, and bit 0x20 set means another
                // chunk follows; chunks fill result from the lowest bits up. Example: 'A' is 65,
                // so b is 2, the loop ends after one chunk and result is 2.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The lowest bit holds the sign: the even result 2 gives a delta of 1, while result 1
            // (from '@') is odd and gives ~0, a delta of -1.
            int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lat += dlat;
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // The totals are integers in units of 1e-5 degrees, so a latitude total of 1 becomes
            // 0.00001.
            LatLng p = new LatLng((((double) lat / 1E5)),
                    (((double) lng / 1E5)));
            poly.add(p);
        }
        return poly;
    }

    /**
     * Builds a Directions request for driving from the source point to the destination, each point
     * written as latitude,longitude through Double.toString; alternatives=true lets the reply
     * carry several routes, of which onPostExecute uses only the first.
     */
    public String makeURL(double sourcelat, double sourcelog, double destlat, double destlog) {
        StringBuilder urlString = new StringBuilder();
        urlString.append("http://maps.googleapis.com/maps/api/directions/json");
        urlString.append("?origin=");// from
        urlString.append(Double.toString(sourcelat));
        urlString.append(",");
        urlString
                .append(Double.toString(sourcelog));
        urlString.append("&destination=");// to
        urlString
                .append(Double.toString(destlat));
        urlString.append(",");
        urlString.append(Double.toString(destlog));
        urlString.append("&sensor=false&mode=driving&alternatives=true");
        urlString.append("&key=YOUR_API_KEY");//key
        return urlString.toString();
    }

    /**
     * Posts the stored authId and deviceId to the LocateMyCar endpoint. Every key is read before
     * anything is drawn, so a reply missing any of them ends in the JSONException branch, which
     * closes the dialog and shows "Vehicle not found" with no vehicle marker.
     */
    private void getData() {
        String url = Constants.url + "LocateMyCar";
        String authId = Constants.getPrefrencesValues(getActivity(), "authId");
        String deviceId = Constants.getPrefrencesValues(getActivity(), "deviceId");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("authId", authId);
        hashMap.put("strDeviceId", deviceId);

        ApiCall.getInstance().callingApi(url, hashMap, new InstanceListner<String>() {
            @Override
            public void getResult(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    lat = object.getString("Lat");
                    lng = object.getString("Long");
                    location = object.getString("Location");
                    ign = object.getString("IGN");
                    speed = object.getString("Speed");
                    gpsDate = object.getString("GPSdate");
                    gpsTime = object.getString("GPStime");
                    driver_name = object.getString("DRIVERNAME");
                    // destLat and destLong must be set before JSONParser starts, because its
                    // background step reads them to build the route URL.
                    destLat = Double.parseDouble(lat);
                    destLong = Double.parseDouble(lng);
                    map.addMarker(new MarkerOptions()
                            .title("Vehicle Location")
                            .icon(BitmapDescriptorFactory.fromBitmap(vehicle))
                            .position(new LatLng(Double.parseDouble(lat),
                                    Double.parseDouble(lng))));
                    // The strip is filled before the route task starts; the progress dialog stays
                    // open until JSONParser.onPostExecute cancels it.
                    setDataToAddressStrip();
                    new JSONParser().execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Constants.cancelDialog();
                    Constants.customToast(getActivity(), "Vehicle not found");
                }
            }
        });
    }

    /**
     * Sends the same request shape as getData, but to the GetCurrentLocation endpoint, and parses
     * the same keys into the same shared fields.
     */
    public void getCurrentLocation() {
        String url = Constants.url + "GetCurrentLocation";
        String authId = Constants.getPrefrencesValues(getActivity(), "authId");
        String deviceId = Constants.getPrefrencesValues(getActivity(), "deviceId");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("authId", authId);
        hashMap.put("strDeviceId", deviceId);

        ApiCall.getInstance().callingApi(url, hashMap, new InstanceListner<String>() {
            @Override
            public void getResult(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    lat = object.getString("Lat");
                    lng = object.getString("Long");
                    location = object.getString("Location");
                    ign = object.getString("IGN");
                    speed = object.getString("Speed");
                    gpsDate = object.getString("GPSdate");
                    gpsTime = object.getString("GPStime");
                    driver_name = object.getString("DRIVERNAME");
                    destLat = Double.parseDouble(lat);
                    destLong = Double.parseDouble(lng);
                    // Unlike getData, an empty Location means the vehicle has no fix: no marker or
                    // route is drawn.
                    if (!TextUtils.isEmpty(location)) {
                        map.addMarker(new MarkerOptions()
                                .title("Vehicle Location")
                                .icon(BitmapDescriptorFactory.fromBitmap(vehicle))
                                .position(new LatLng(Double.parseDouble(lat),
                                        Double.parseDouble(lng))));
                        setDataToAddressStrip();
                        new JSONParser().execute();
                    } else {
                        Constants.cancelDialog();
                        Constants.customToast(getActivity(), "Vehicle not found");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Constants.cancelDialog();
                    Constants.customToast(getActivity(), "Vehicle not found");
                }
            }
        });
    }

    /**
     * Start of the load chain: device fix, then vehicle position from getData, then the route from
     * JSONParser. The dialog shown here is cancelled in JSONParser.onPostExecute, when no vehicle
     * position can be read, or in onStop.
     */
    public void currentLocation() {
        // Clearing first removes the markers and route of an earlier load, so repeated loads do
        // not stack overlays.
        map.clear();
        Constants.customProgressDailog(getActivity(), " Please Wait... ");
        CurrentLocation currentLocation = new CurrentLocation();
        currentLocation.getLocation(getActivity(), new CurrentLocation.LocationResult() {
            @Override
            public void gotLocation(Location location) {
                Log.d("CurrentLocation>>>", String.valueOf(location.getLatitude()) + "  " + String.valueOf(location.getLongitude()));
                lat = String.valueOf(location.getLatitude());
                lng = String.valueOf(location.getLongitude());
                // These become the route origin that JSONParser reads later.
                sourceLat = location.getLatitude();
                sourceLong = location.getLongitude();
                zoomingPoint = new LatLng(sourceLat, sourceLong);
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // The marker is added through runOnUiThread, using the latLng field set just
                // above.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        map.addMarker(new MarkerOptions()
                                .title("Your Location")
                                .icon(BitmapDescriptorFactory.fromBitmap(you))
                                .position(latLng));
                    }
                });
                // getData runs only after the fix is stored, which keeps sourceLat and sourceLong
                // set before the route task that getData starts.
                getData();
            }
        });
    }

    /**
     * Relies on driver_name, ign, gpsDate, gpsTime, location and speed having been set by an API
     * result. Only "False", in any letter case, shows the red ignition icon; any other value shows
     * green.
     */
    private void setDataToAddressStrip() {
        device_code.setText(driver_name);
        if (ign.equalsIgnoreCase("False")) {
            ignitionIcon.setImageResource(R.drawable.red_circle);
        } else {
            ignitionIcon.setImageResource(R.drawable.green_circle);
        }
        // A date of the form dd/MM/yyyy is shown as dd-MM-yyyy; if it does not parse, the date
        // view keeps its previous text.
        SimpleDateFormat input = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        try {
            gps_date.setText(output.format(input.parse(gpsDate)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        gps_time.setText(gpsTime);
        locationText.setText(location);
        speedText.setText(roundOffNumber(Double.parseDouble(speed)) + " Kmph");
    }

    /**
     * The "#.##" pattern keeps at most two decimals, rounding half up, and drops trailing zeros:
     * 45.678 gives "45.68" and 40.0 gives "40".
     */
    private String roundOffNumber(Double number) {
        DecimalFormat df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(number);
    }

    /**
     * Fetches the route text off the UI thread and draws it on the UI thread; as an inner class it
     * reads the fragment's coordinate fields and map directly.
     */
    public class JSONParser extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null when any exception is caught, so onPostExecute then receives null.
            String response = null;
            try {
                URL url = new URL(makeURL(sourceLat, sourceLong, destLat, destLong));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // The output stream is opened, flushed and closed without data, so the POST
                // carries an empty body before the reply is read.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestMethod("POST");
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.flush();
                wr.close();
                InputStreamReader isr = new InputStreamReader(conn.getInputStream());
                BufferedReader rd = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line = null;
                // readLine strips line endings, so each line is appended with a newline to keep
                // the reply's line structure.
                while ((line = rd.readLine()) != null) {
                    sb.append(line + "\n");
                }
                response = sb.toString();
                System.out.println("RESPONSE... " + response);
                isr.close();
                rd.close();
                return response;
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is cancelled first, so it closes even if the steps below throw.
            Constants.cancelDialog();
            try {
                // The camera is fitted to both markers with 60 px padding before the reply is
                // parsed, so the framing happens even when no route can be drawn.
                sourcelatLng = new LatLng(sourceLat, sourceLong);
                destlatLong = new LatLng(destLat, destLong);
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(sourcelatLng);
                builder.include(destlatLong);
                LatLngBounds bounds = builder.build();
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 60));
                // Only routes[0].overview_polyline.points is used; a missing key or an empty
                // routes array throws into the catch below, leaving the markers without a line.
                JSONObject jsonObject = new JSONObject(result);
                JSONArray route = jsonObject.getJSONArray("routes");
                JSONObject poly = route.getJSONObject(0);
                JSONObject polyLine = poly.getJSONObject("overview_polyline");
                String ecodedString = polyLine.getString("points");
                List<LatLng> list = decodePoly(ecodedString);
                map.addPolyline(new PolylineOptions()
                        .addAll(list)
                        .width(10)
                        .color(Color.parseColor("#05b1fb"))
                        .geodesic(true)
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
