/*
 * Shows a map centred on the user's own vehicle, marks the vehicles the server reports within a
 * radius of it, and draws a driving route to whichever nearby vehicle marker is tapped.
 * onCreateView inflates the layout and requests the map asynchronously. onMapReady stores the map
 * and starts apiCalling, which posts the auth id, device id and radius to the GetNearestVehicle
 * endpoint. The result handler adds a marker per row and fills the address strip; when more than
 * one row arrives it installs markerClick, whose taps run JSONParser to fetch and draw the route.
 * A reply of zero or one row opens a dialog that asks for a new radius and repeats the request.
 */
package fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.garvira.user.fleet_telematics.R;

import constants.Constants;

import interfaces.Arraylistlistner;
import interfaces.NoResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearestVehicleFragment extends Fragment implements OnMapReadyCallback,View.OnClickListener {

    /**
     * Static so that a later onCreateView can fall back to the already inflated layout, with its
     * embedded map fragment, if inflating again throws.
     */
    private static View view;
    private RelativeLayout addressStrip;
    /**
     * Non-null once any route has been drawn; onPostExecute checks it to decide whether the
     * current line must be removed before a new one is added.
     */
    private Polyline backupLine;
    private FloatingActionButton floatingActionButton;
    private GoogleMap map;
    private Polyline line;
    private Bitmap vehicleIcon;
    private TextView speedText, locationText, gps_date, gps_time, device_code, lat_lng;
    private ImageView ignitionIcon,cross,hideShowIcon;
    private LinearLayout linear1,linear2,linear3,linear4;
    private RelativeLayout mapChangeLayout;
    private SupportMapFragment mapFragment;
    private LatLng sourcelatLng, destlatLong;
    /**
     * The source is row 0's FirstLat/FirstLong, set in apiCalling, and the destination is the
     * tapped marker's position. All four must be set before JSONParser runs, because makeURL takes
     * unboxed doubles.
     */
    private Double sourceLat, sourceLong, destLat, destLong;
    /**
     * newDistance holds the radius typed into the dialog and is sent only while distanceFlag is 1.
     */
    private String deviceCode, gpsDate,gpsTime,location,lat,lng,speed,newDistance;
    /**
     * Rows of the latest response in server order: index 0 is the user's own vehicle and later
     * indexes are nearby vehicles. markerClick maps tapped markers back to these rows.
     */
    private ArrayList<HashMap<String,String>> arrayList;
    /**
     * Holds the last row parsed in the response loop, and setInfoWindow reads its fields.
     */
    private HashMap<String,String> hashMap1;
    /**
     * 0 means the radius comes from preferences or defaults to 100. The dialog's submit sets it to
     * 1 and nothing here resets it, so every later request sends newDistance.
     */
    private int distanceFlag = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        if (view != null) {
            // A View may have only one parent, so the cached view is detached from its old
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            // If inflation throws InflateException, the catch leaves the static view from the
            // earlier call in place, and the lookups below run on that view.
            view = inflater.inflate(R.layout.vehicle_tracking_fragment, container, false);
        } catch (InflateException e) {
            /* map is already there, just return view as it is */
        }

        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.floating_button);
        floatingActionButton.setOnClickListener(this);

        // The map is a child fragment declared in the layout. getMapAsync calls onMapReady later,
        // so map stays null until then.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Views must be bound here, before onMapReady's response handler writes into them.
        intializeView();
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;
        // Turns off the map toolbar that would otherwise appear when a marker is tapped.
        map.getUiSettings().setMapToolbarEnabled(false);

        // The request starts only once the map exists, because its handler adds markers and moves
        // the camera.
        apiCalling();

    }

    @Override
    public void onClick(View view) {

        // The cross icon toggles the map-type panel. While the panel is open the map is dimmed to
        // 30% alpha and the icon shows a cross; closing restores full alpha and the open icon.
        if (view == cross) {
            if (mapChangeLayout.getVisibility()==View.VISIBLE){
                mapChangeLayout.setVisibility(View.GONE);
                mapFragment.getView().setAlpha( 1f );
                cross.setImageResource(R.drawable.open);
            }
            else{
                mapChangeLayout.setVisibility(View.VISIBLE);
                mapFragment.getView().setAlpha( 0.3f );
                cross.setImageResource(R.drawable.cross);
            }

        }
        else  if (view == linear1){
            // Each of the four options sets its map type and then closes the panel exactly as the
            // cross does.
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mapChangeLayout.setVisibility(View.GONE);
            mapFragment.getView().setAlpha( 1f );
            cross.setImageResource(R.drawable.open);

        }
        else  if (view == linear2){
            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            mapChangeLayout.setVisibility(View.GONE);
            mapFragment.getView().setAlpha( 1f );
            cross.setImageResource(R.drawable.open);

        }
        else  if (view == linear3){
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            mapChangeLayout.setVisibility(View.GONE);
            mapFragment.getView().setAlpha( 1f );
            cross.setImageResource(R.drawable.open);

        }
        else  if (view == linear4){
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            mapChangeLayout.setVisibility(View.GONE);
            mapFragment.getView().setAlpha( 1f );
            cross.setImageResource(R.drawable.open);

        }
        else if(view == hideShowIcon){

            // Hiding slides the strip and the cross 210 pixels down and the toggle icon down by
            // the strip's current height, each over 500 ms. Visibility changes at once, not after
            // the animation. Showing animates all three translations back to 0.
            if (addressStrip.getVisibility()==View.VISIBLE){
                addressStrip.animate().translationY(210).setDuration(500);   // to hide
                addressStrip.setVisibility(View.INVISIBLE);
                hideShowIcon.animate().translationY(addressStrip.getHeight()).setDuration(500);
                hideShowIcon.setImageResource(R.drawable.up);
                cross.animate().translationY(210).setDuration(500);

            }
            else{
                addressStrip.animate().translationY(0).setDuration(500);//to show
                addressStrip.setVisibility(View.VISIBLE);
                hideShowIcon.animate().translationY(0).setDuration(500);
                hideShowIcon.setImageResource(R.drawable.down);
                cross.animate().translationY(0).setDuration(500);

            }

        }

    }

    /**
     * Binds the strip and panel views and wires their clicks to onClick. Ignition, speed and time
     * start hidden; speed becomes visible only when a route distance arrives.
     */
    private void intializeView(){


        device_code = (TextView)  view.findViewById(R.id.device_code);
        ignitionIcon = (ImageView) view.findViewById(R.id.ign);
        gps_date = (TextView) view.findViewById(R.id.date);
        gps_time = (TextView)  view.findViewById(R.id.time);
        locationText = (TextView)  view.findViewById(R.id.location);
        speedText = (TextView)  view.findViewById(R.id.speed);
        ignitionIcon.setVisibility(View.INVISIBLE);
        speedText.setVisibility(View.GONE);
        gps_time.setVisibility(View.INVISIBLE);

        mapChangeLayout = (RelativeLayout) view.findViewById(R.id.map_change_layout);
        linear1 = (LinearLayout) view.findViewById(R.id.linear1);
        linear2 = (LinearLayout) view.findViewById(R.id.linear2);
        linear3 = (LinearLayout) view.findViewById(R.id.linear3);
        linear4 = (LinearLayout) view.findViewById(R.id.linear4);
        cross = (ImageView) view.findViewById(R.id.cross);
        hideShowIcon = (ImageView) view.findViewById(R.id.hide_show);
        hideShowIcon.setImageResource(R.drawable.down);
        addressStrip = (RelativeLayout) view.findViewById(R.id.address_strip);

        mapChangeLayout.setVisibility(View.GONE);

        cross.setOnClickListener(this);
        linear1.setOnClickListener(this);
        linear2.setOnClickListener(this);
        linear3.setOnClickListener(this);
        linear4.setOnClickListener(this);
        hideShowIcon.setOnClickListener(this);

    }

    /**
     * Sends the nearest-vehicle request; the map must already be set, and the listener below
     * parses the rows into arrayList and markers.
     */
    private void apiCalling(){

        //  Calling api to get device data

        //calling custome progress dailog
        Constants.customProgressDailog(getActivity(),"Please Wait...");

        String url = Constants.url + "GetNearestVehicle";
        String authId = Constants.getPrefrencesValues(getActivity(), "authId");
        String deviceId = Constants.getPrefrencesValues(getActivity(), "deviceId");

        HashMap<String, String> st = new HashMap<>();
        st.put("authId", authId);
        st.put("strDeviceId", deviceId);
        // Checks only whether a "distance" key exists in the MyPrefrences file; its value is read
        // below through Constants.
        boolean distance = getActivity().getSharedPreferences("MyPrefrences", Context.MODE_PRIVATE).contains("distance");

        // Radius comes from saved preferences unless the user entered one in the dialog
        if (distanceFlag == 0) {
            // Example: with no saved distance and distanceFlag 0 the radius sent is "100"; after
            // "25" is entered in the dialog it is "25". DistanceType is Kilometers in both
            // branches.
            if (distance) {
                String nearestDistance = Constants.getPrefrencesValues(getActivity(), "distance");
                st.put("radius", nearestDistance);
            } else {
                st.put("radius", "100");
            }
            st.put("DistanceType", "Kilometers");
        } else {
            st.put("radius", newDistance);
            st.put("DistanceType", "Kilometers");
        }

        // Reset before each request so a retry from the dialog does not append to the previous
        // rows.
        arrayList = new ArrayList<>();

        Constants.apiCall(getActivity(), st, url, new Arraylistlistner() {
            @Override
            public void getResults(ArrayList<HashMap<String, String>> hashResponseArray) {

                //  Setting hash map data to json array
                JSONArray yourArray = new JSONArray(hashResponseArray);
                // Logs the raw rows and their JSON form.
                Log.d("response 777>>>", hashResponseArray.toString()+yourArray.toString());

                // Row 0 is the user's own vehicle, so a length of 0 or 1 means no nearby vehicle
                // was found and the radius dialog opens. The loop below still runs for a single
                // row and marks the user's vehicle.
                if(hashResponseArray.toString().isEmpty() || yourArray.toString().isEmpty() || yourArray.length() == 1 || yourArray.length() == 0){

                    dateSettingLayout();

                }

                // Every iteration overwrites the strip's text, so after the loop it shows the last
                // row's driver, date and location.
                for(int i =0;i<yourArray.length();i++){

                    JSONObject jsonObject;
                    try {
                        hashMap1 = new HashMap<String,String>();
                        jsonObject = yourArray.getJSONObject(i);
                        hashMap1.put("Vehicle_Name",jsonObject.getString("Vehicle_Name"));
                        hashMap1.put("Driver_Name",jsonObject.getString("Driver_Name"));
                        hashMap1.put("Date",jsonObject.getString("Date"));
                        hashMap1.put("Distance",jsonObject.getString("Distance"));
                        hashMap1.put("Mobile_Number",jsonObject.getString("Mobile_Number"));
                        hashMap1.put("Device_Type",jsonObject.getString("Device_Type"));
                        hashMap1.put("Device_Code",jsonObject.getString("Device_Code"));
                        hashMap1.put("FirstLat",jsonObject.getString("FirstLat"));
                        hashMap1.put("FirstLong",jsonObject.getString("FirstLong"));
                        hashMap1.put("FirstLocation",jsonObject.getString("FirstLocation"));
                        hashMap1.put("LastLat",jsonObject.getString("LastLat"));
                        hashMap1.put("LastLong",jsonObject.getString("LastLong"));
                        hashMap1.put("LastLocation",jsonObject.getString("LastLocation"));

                        // Row 0 is marked at its First position and becomes the route source;
                        // every other row is marked at its Last position.
                        if (i==0) {
                            addMarker(jsonObject.getString("FirstLat"), jsonObject.getString("FirstLong"), "Your Vechicle Location",R.drawable.vehicle);
                            sourceLat = Double.valueOf(jsonObject.getString("FirstLat"));
                            sourceLong = Double.valueOf(jsonObject.getString("FirstLong"));

                        }
                        else {
                            addMarker(jsonObject.getString("LastLat"), jsonObject.getString("LastLong"), "Nearest Vechile", R.drawable.truck);
                        }
                        // Each row gets a new hashMap1, so the entries in arrayList are distinct
                        // maps.
                        arrayList.add(hashMap1);

                        deviceCode = hashMap1.get("Device_Code");
                        gpsDate = hashMap1.get("Date");
                        location = hashMap1.get("LastLocation");

                        // Converts the server's month/day/year form into day-month-year with
                        // dashes.
                        SimpleDateFormat in =  new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                        SimpleDateFormat out =  new SimpleDateFormat("dd-MM-yyyy",Locale.US);

                        locationText.setText(location);

                        try {
                            // If the date cannot be parsed, the stack trace is printed and the
                            // date field keeps its previous text.
                            gps_date.setText(out.format(in.parse(gpsDate)));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        device_code.setText(hashMap1.get("Driver_Name"));

                    } catch (JSONException e) {
                        // A row missing any of the keys read above throws here and is skipped, so
                        // it gets no marker and no arrayList entry; if this happens after its
                        // marker was added, the marker stays on the map.
                        e.printStackTrace();
                    }

                }

                // Marker taps are handled only when at least one nearby vehicle came back.
                if (arrayList.size()>1){

                    speedText.setVisibility(View.GONE);
                    markerClick();
                }

                // Latlong bound where to camera will be moved initially(first location)
                if (arrayList.size()>0) {

                    // Moves the camera to row 0's first position at zoom level 11.
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(arrayList.get(0).get("FirstLat")), Double.parseDouble(arrayList.get(0).get("FirstLong"))), 11.0f));
                }

            }
        }, new NoResult() {
            @Override
            public void noResult() {

                // The no-result callback only logs.
                Log.d("no Data>>>", "no data");
            }
        });

    }

    /**
     * Reuses the forgot-password dialog layout with a new heading, a numeric-only field and a new
     * hint. The dialog is not cancelable, so only submit or the close icon dismisses it.
     */
    private void dateSettingLayout() {

        final Dialog dialog = new Dialog(getActivity());
        LayoutInflater m_inflater = LayoutInflater.from(getActivity());
        View promptView = m_inflater.inflate(R.layout.forgot_password_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(promptView);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView heading = (TextView) dialog.findViewById(R.id.heading);
        heading.setText("Enter Distance in KM");

        final EditText distance = (EditText) dialog.findViewById(R.id.user_name_edit);
        distance.setInputType(InputType.TYPE_CLASS_NUMBER);
        distance.setHint("Distance");

        Button submit = (Button) dialog.findViewById(R.id.submit);
        ImageView cancelDialog = (ImageView) dialog.findViewById(R.id.imageView_close);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String nearestDistance = distance.getText().toString();

                // Empty input keeps the dialog open with a toast. Otherwise the value is stored,
                // distanceFlag is set and apiCalling runs again before the dialog closes.
                if (!TextUtils.isEmpty(nearestDistance)) {
                    newDistance = nearestDistance;
                    distanceFlag = 1;
                    Constants.customToast(getActivity(),"Setting Saved");
                    apiCalling();
                    dialog.dismiss();
                } else
                    Constants.customToast(getActivity(),"Please Enter Distance");
            }
        });
        distance.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the soft keyboard when the distance field loses focus.
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });

        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

    }

    /**
     * Asks the input method manager to hide the keyboard attached to the given view's window.
     */
    public void hideKeyboard(View view)
    {
        InputMethodManager inputMethodManager =(InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //Function to create markers on google map
    private void addMarker(String lat,String lng,String deviceLocation,int imgId) {

        // The icon is resized to 40 by 40 on every call; vehicleIcon keeps only the most recent
        // one.
        vehicleIcon = Constants.resizeMapIcons(getActivity(),imgId, 40, 40);
        // Markers are only added, never removed here, and each gets the given title and icon.
        map.addMarker(new MarkerOptions()
                .title(deviceLocation)
                .icon(BitmapDescriptorFactory.fromBitmap(vehicleIcon))
                .position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng))));

    }

    //Function to click map marker
    private void markerClick() {
        // A tapped marker is tied to a row by comparing its longitude with each row's LastLong.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                Double longitude = marker.getPosition().longitude;
                int position=0;

                // Both sides pass through Double and String.valueOf, so a LastLong of "77.50"
                // matches a marker longitude of 77.5. Row 0 can never be chosen; a tap on the
                // user's own marker, or one that matches no row, leaves position at 0.
                for (int i =0;i<arrayList.size();i++){

                    Double markerLatLong = Double.valueOf(arrayList.get(i).get("LastLong"));
                    Log.d("position>>>>",markerLatLong+"    "+longitude);

                    if (String.valueOf(markerLatLong).equalsIgnoreCase(String.valueOf(longitude))){

                        if (i>0)
                        position = i;

                    }
                }

                // Same month/day/year to day-month-year conversion as in the response loop.
                SimpleDateFormat in =  new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                SimpleDateFormat out =  new SimpleDateFormat("dd-MM-yyyy",Locale.US);

                // Fills the strip from the selected row; position 0 shows the user's own vehicle.
                device_code.setText(arrayList.get(position).get("Driver_Name"));
                locationText.setText(arrayList.get(position).get("LastLocation"));

                try {
                    gps_date.setText(out.format(in.parse(arrayList.get(position).get("Date"))));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The destination is the marker's actual position, not the matched row's stored
                // coordinates.
                destLat = marker.getPosition().latitude;
                destLong = marker.getPosition().longitude;
                // The route is fetched only when a nearby vehicle's row was matched.
                if (position>0)
                new JSONParser().execute();

                // Returning false keeps the map's default behaviour of centring on the marker and
                // showing its info window.
                return false;
            }

        });

    }

    /**
     * Installs an adapter whose content always comes from hashMap1, whichever marker is asked for.
     */
    private void setInfoWindow(final int markerNumber){

        map.setInfoWindowAdapter( new GoogleMap.InfoWindowAdapter(){

            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null here makes the map keep its default frame and call
                // getInfoContents for the inner content.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View v = getActivity().getLayoutInflater().inflate(R.layout.custome_map_infowindow, null);
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;


                TextView device_code = (TextView) v.findViewById(R.id.device_code);
                ImageView ignitionIcon = (ImageView) v.findViewById(R.id.ign);
                TextView gps_date = (TextView) v.findViewById(R.id.gps_date);
                TextView gps_time = (TextView) v.findViewById(R.id.gps_time);
                TextView lat_lng = (TextView) v.findViewById(R.id.lat_long);
                TextView locationText = (TextView) v.findViewById(R.id.location);
                TextView speedText = (TextView) v.findViewById(R.id.speed);

                device_code.setText(hashMap1.get("Device_Code"));
                ignitionIcon.setVisibility(View.GONE);
                gps_date.setText(hashMap1.get("Date"));
                gps_time.setVisibility(View.GONE);
                // Cuts each coordinate to five digits after the decimal point: for "12.3456789"
                // indexOf(".") is 2, so substring(0, 8) gives "12.34567".
                lat_lng.setText(hashMap1.get("LastLat").substring(0,hashMap1.get("LastLat").indexOf(".") + 6)+" , "+hashMap1.get("LastLong").substring(0,hashMap1.get("LastLong").indexOf(".") + 6));
                locationText.setText(hashMap1.get("LastLocation"));
                speedText.setVisibility(View.GONE);



                return v;
            }
        });

    }

    //creating direction api against latlongs
    public String makeURL (double sourcelat, double sourcelog, double destlat, double destlog ){
        // Builds the directions request with origin and destination as "lat,lng" pairs written by
        // Double.toString, in driving mode with alternatives requested.
        StringBuilder urlString = new StringBuilder();
        urlString.append("http://maps.googleapis.com/maps/api/directions/json");
        urlString.append("?origin=");// from
        urlString.append(Double.toString(sourcelat));
        urlString.append(",");
        urlString.append(Double.toString( sourcelog));
        urlString.append("&destination=");// to
        urlString.append(Double.toString( destlat));
        urlString.append(",");
        urlString.append(Double.toString(destlog));
        urlString.append("&sensor=false&mode=driving&alternatives=true");
        urlString.append("&key=YOUR_API_KEY");
        return urlString.toString();
    }

    //To draw polylines on map
    public class JSONParser extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {

            String stringUrl = null;
            try {
                // Reads the four coordinate fields at run time, so it uses whatever the last
                // marker tap stored.
                URL url = new URL(makeURL(sourceLat,sourceLong, destLat,destLong));
                Log.d("DirectionApi>>>",""+url.getHost()+url.getPath());
                HttpURLConnection conn;
                conn = (HttpURLConnection) url.openConnection();
                // The request is a POST with an empty body; the writer is flushed and closed
                // before the response is read.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestMethod("POST");
                OutputStreamWriter wr  = new OutputStreamWriter(conn.getOutputStream());
                wr.flush();
                wr.close();
                InputStreamReader in = new InputStreamReader(conn.getInputStream());
                BufferedReader reader = new BufferedReader(in);
                StringBuilder buf=new StringBuilder();
                String line = null;
                // Joins the response lines, each followed by a newline.
                while ((line = reader.readLine()) != null) {
                    buf.append(line + "\n");
                }
                stringUrl = buf.toString();
                System.out.println("RESPONSE... " + stringUrl);
                in.close();
                reader.close();
                return stringUrl;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return stringUrl;

        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // Runs on the main thread whether or not the fetch succeeded.
            Constants.cancelDialog();
            try {
                sourcelatLng = new LatLng(sourceLat,sourceLong);
                destlatLong = new LatLng(destLat,destLong);

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(sourcelatLng);
                builder.include(destlatLong);
                LatLngBounds bounds = builder.build();

                // The camera fits both points with 100 pixels of padding before the response is
                // parsed, so it moves even when parsing fails.
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                JSONObject jsonObject=new JSONObject(json);
                JSONArray array = jsonObject.getJSONArray("routes");
                // Only the first route and its first leg are used; the leg's distance text fills
                // the speed field.
                JSONObject routes = array.getJSONObject(0);
                JSONObject overviewPolylines = routes.getJSONObject("overview_polyline");
                String encodedString = overviewPolylines.getString("points");
                JSONArray legs = routes.getJSONArray("legs");
                JSONObject legs1 = legs.getJSONObject(0);
                JSONObject distance = legs1.getJSONObject("distance");
                legs1.getJSONObject("duration");
                speedText.setVisibility(View.VISIBLE);
                speedText.setText("Distance: "+distance.getString("text"));
                // The route's encoded overview points are decoded into the list of positions to
                // draw.
                List<LatLng> list = Constants.decodePoly(encodedString);

                // Removes the previously drawn route so that only one is shown at a time.
                if (backupLine != null) {
                    line.remove();
                }

                // Draws a 10-pixel geodesic line through the decoded points and remembers it for
                // the next replacement.
                line = map.addPolyline(new PolylineOptions()
                        .addAll( list )
                        .width(10)
                        .color(Color.parseColor("#05b1fb"))
                        .geodesic(true)
                );
                backupLine = line;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
