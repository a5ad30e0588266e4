/*
 * Shows one vehicle's latest tracked position on a Google map and refreshes it every 60 seconds.
 * onCreateView inflates and wires the views, then asks for the map asynchronously; onMapReady
 * stores the map and starts a single-thread scheduler. Each poll sends authId and deviceId from
 * preferences through Constants.apiCall and copies the first returned row into string fields.
 * setMarker then redraws one marker and calls setInfoWindow to fill the address strip. onStop
 * shuts the scheduler down and onStart builds a new one, while clicks toggle the address strip and
 * the map-type panel or open a date picker.
 */
package fragments;

import android.Manifest;
import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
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
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garvira.user.fleet_telematics.R;

import constants.Constants;

import interfaces.Arraylistlistner;
import interfaces.NoResult;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VehicleTrackingFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener {
    /**
     * Static, so it outlives a single fragment instance; onCreateView detaches it from any earlier
     * parent before replacing it.
     */
    private static View view;
    /**
     * Raw strings from the last poll's first row; lat, lng, speed and direction are parsed into
     * numbers only when the marker and strip are drawn.
     */
    private String deviceCode, ign, gpsDate, gpsTime, location, lat, lng, speed, direction, driverName, eventName, eventID;
    private FloatingActionButton floatingActionButton;
    private TextView locationText, gps_time, gps_date, device_code, speedText, lat_lng;
    private GoogleMap map;
    private SupportMapFragment mapFragment;
    private ScheduledExecutorService service;
private ImageView ignitionIcon;
    /**
     * Seconds between polls, passed to scheduleAtFixedRate with TimeUnit.SECONDS.
     */
    private long delayTime = 60;
    private ImageView cross;
    /**
     * The circle and direction bitmaps are made once at 30x30 in intializeView, while event_icon
     * and finalIcon are reassigned on every marker update.
     */
    private Bitmap directionIcon, green_circle, red_circle, grey_circle,event_icon, finalIcon;
    private RelativeLayout mapChangeLayout, addressStrip;
    private LinearLayout linear1, linear2, linear3, linear4;
    private ImageView hideShowIcon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the old one is removed first. If inflation below
        // throws InflateException, view still holds that detached earlier instance and the lookups
        // run on it.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.vehicle_tracking_fragment, container, false);
        } catch (InflateException e) {
        }

        floatingActionButton = view.findViewById(R.id.floating_button);
        floatingActionButton.setOnClickListener(this);
        // The map lives as a child fragment of this layout; getMapAsync later calls onMapReady,
        // which is where polling starts.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        intializeView();
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Flag "1" tells the next poll to show the progress dialog once; getData sets it to "2",
        // and restarts from onStart don't reset it, so later polls show no dialog.
        Constants.enterPrefrences(getActivity(), "progressFlag", "1");
        updateLocation();

    }

    private void intializeView() {
        device_code = view.findViewById(R.id.device_code);
        ignitionIcon=view.findViewById(R.id.ign);
        gps_date = view.findViewById(R.id.date);
        gps_time = view.findViewById(R.id.time);
        locationText = view.findViewById(R.id.location);
        speedText=view.findViewById(R.id.speed);
        mapChangeLayout = view.findViewById(R.id.map_change_layout);
        linear1 = view.findViewById(R.id.linear1);
        linear2 = view.findViewById(R.id.linear2);
        linear3 = view.findViewById(R.id.linear3);
        linear4 = view.findViewById(R.id.linear4);
        cross = view.findViewById(R.id.cross);
        hideShowIcon = view.findViewById(R.id.hide_show);
         hideShowIcon.setImageResource(R.drawable.down);
        addressStrip = view.findViewById(R.id.address_strip);
        // These resized bitmaps are for map markers only; the status dot in the strip uses the
        // drawable resources directly.
        directionIcon = Constants.resizeMapIcons(getActivity(),R.drawable.navigation , 30, 30);
        green_circle = Constants.resizeMapIcons(getActivity(),R.drawable.green_circle , 30, 30);
        red_circle = Constants.resizeMapIcons(getActivity(),R.drawable.red_circle , 30, 30);
        grey_circle = Constants.resizeMapIcons(getActivity(),R.drawable.grey_circle , 30, 30);

        //change map layout intialize
        mapChangeLayout.setVisibility(View.GONE);
        cross.setOnClickListener(this);
        linear1.setOnClickListener(this);
        linear2.setOnClickListener(this);
        linear3.setOnClickListener(this);
        linear4.setOnClickListener(this);
        hideShowIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The switch handles the floating button and the hide/show icon; the identity checks below
        // handle the cross and the four map-type rows. The parameter shadows the static view
        // field.
        switch (view.getId()) {
            case R.id.floating_button:
                datePicker();
                break;
            case R.id.hide_show:
                // Visibility flips at once, not when the 500 ms animation ends. Hiding slides the
                // strip and the cross down 210 px and moves the hide/show icon by the strip's
                // current height; showing puts all three back to 0.
                if (addressStrip.getVisibility() == View.VISIBLE) {
                    addressStrip.animate()
                            .translationY(210f)
                            .setDuration(500);
                    addressStrip.setVisibility(View.INVISIBLE);
                    hideShowIcon.animate()
                            .translationY(addressStrip.getHeight())
                            .setDuration(500);
                    hideShowIcon.setImageResource(R.drawable.up);
                    cross.animate()
                            .translationY(210f)
                            .setDuration(500);
                } else {
                    addressStrip.animate()
                            .translationY(0f)
                            .setDuration(500);
                    addressStrip.setVisibility(View.VISIBLE);
                    hideShowIcon.animate()
                            .translationY(0f)
                            .setDuration(500);
                    hideShowIcon.setImageResource(R.drawable.down);
                    cross.animate()
                            .translationY(0f)
                            .setDuration(500);
                }
                break;
        }
        // The cross toggles the map-type panel and dims the map to 0.3 alpha while it is open.
        // Each row then sets normal, terrain, satellite or hybrid and closes the panel just as the
        // cross does.
        if (view == cross) {
            if (mapChangeLayout.getVisibility() == View.VISIBLE) {
                cross.setImageResource(R.drawable.open);
                mapChangeLayout.setVisibility(View.GONE);
                mapFragment.getView().setAlpha(1f);
            } else {
                cross.setImageResource(R.drawable.cross);
                mapChangeLayout.setVisibility(View.VISIBLE);
                mapFragment.getView().setAlpha(0.3f);
            }
        } else if (view == linear1) {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mapChangeLayout.setVisibility(View.GONE);
            mapFragment.getView().setAlpha(1f);
            cross.setImageResource(R.drawable.open);
        } else if (view == linear2) {
            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            mapChangeLayout.setVisibility(View.GONE);
            mapFragment.getView().setAlpha(1f);
            cross.setImageResource(R.drawable.open);
        } else if (view == linear3) {
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            mapChangeLayout.setVisibility(View.GONE);
            mapFragment.getView().setAlpha(1f);
            cross.setImageResource(R.drawable.open);
        } else if (view == linear4) {
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            mapChangeLayout.setVisibility(View.GONE);
            mapFragment.getView().setAlpha(1f);
            cross.setImageResource(R.drawable.open);
        }
    }

    /**
     * The dialog starts on today's date; onDateSet writes the picked year, zero-based month and
     * day into myCalendar, which exists only inside this call.
     */
    private void datePicker() {
        // Get Current Date
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            }
        };
        new DatePickerDialog(getActivity(), dateSetListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void updateLocation() {
        // Each call makes a new executor; an initial delay of 0 runs the first poll at once. The
        // catch in run matters because scheduleAtFixedRate stops all later runs after a task
        // throws.
        service = Executors.newSingleThreadScheduledExecutor();
        service.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Log.d("tatata>>", "" + new Date().getTime());
                try {
                    getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, delayTime, TimeUnit.SECONDS);
    }

    private void getData() {
        // The dialog is a UI object, so the flag check and the dialog run on the UI thread while
        // the request is built on the scheduler thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Constants.getPrefrencesValues(getActivity(), "progressFlag").equalsIgnoreCase("1")) {
                    Constants.customProgressDailog(getActivity(), "Please Wait...");
                    Constants.enterPrefrences(getActivity(), "progressFlag", "2");
                }
            }
        });

        String url = Constants.url + "GetVehicleTrackingData";
        String authId = Constants.getPrefrencesValues(getActivity(), "authId");
        String deviceId = Constants.getPrefrencesValues(getActivity(), "deviceId");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("authId", authId);
        hashMap.put("strDeviceId", deviceId);
        Log.d("ids>>>>", deviceId);
        Constants.apiCall(getActivity(), hashMap, url, new Arraylistlistner() {
            @Override
            public void getResults(ArrayList<HashMap<String, String>> list) {
                // Only row 0 is used, so an empty list throws IndexOutOfBoundsException. Lat or
                // Long that is null or not numeric makes parseDouble throw before setMarker runs.
                Constants.cancelDialog();
                Log.d("Apple>>>", list.toString());
                HashMap<String, String> result = new HashMap<>();
                result= list.get(0);
                deviceCode = result.get("Device_Code");
                ign = result.get("Ign");
                gpsDate = result.get("GPSdate");
                gpsTime = result.get("GPStime");
                lat = result.get("Lat");
                lng = result.get("Long");
                location = result.get("Location");
                speed = result.get("Speed");
                direction = result.get("Heading");
                driverName=result.get("DriverName");
                eventID =result.get("EventId");
                eventName=result.get("EventName");

                setMarker(Double.parseDouble(lat), Double.parseDouble(lng));
            }

        }, new NoResult() {
            // With no result nothing changes: the fields, marker and strip keep the previous
            // poll's values.
            @Override
            public void noResult() {

            }
        });
    }

    /**
     * The status dot is red for "False", and green for "True" when speed rounds above 0. Anything
     * else is grey: "0.4" rounds to 0, while "0.5" rounds to 1 and gives green.
     */
    private void setInfoWindow() {
        // The field named device_code shows the driver name, not Device_Code.
        device_code.setText(driverName);
        if (ign.equalsIgnoreCase("False")) {
            ignitionIcon.setImageResource(R.drawable.red_circle);
        } else if (ign.equalsIgnoreCase("True") && Math.round(Float.valueOf(speed)) > 0) {
            ignitionIcon.setImageResource(R.drawable.green_circle);
        } else {
            ignitionIcon.setImageResource(R.drawable.grey_circle);
        }

        // Rewrites the server date from slash form to dash form with the same day, month and year
        // order. On ParseException the date view keeps its previous text.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        try {
            gps_date.setText(sdf1.format(sdf.parse(gpsDate)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        gps_time.setText(gpsTime);
        locationText.setText(location);
        // Built from roundOffNumber, so a speed of 12.3456 shows "Speed: 12.35 Kmph" and 40.0
        // shows "Speed: 40 Kmph".
        speedText.setText("Speed: "+roundOffNumber(Double.parseDouble(speed))+" Kmph");
    }

    /**
     * A result of 0 is PERMISSION_GRANTED, so either fine or coarse location permission lets the
     * map update. Without either, the map is left alone but the strip is still filled. The camera
     * moves to zoom 15 on every poll, which undoes any panning by the user.
     */
    private void setMarker(Double lat, Double lng) {

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == 0
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == 0) {
            LatLng vehicleLocation = new LatLng(lat, lng);

            map.moveCamera(CameraUpdateFactory.newLatLngZoom(vehicleLocation, 15));
            // A non-"0" event picks a drawable named after the event with whitespace removed and
            // lower-cased, so "Harsh Braking" looks up "harshbraking". getIdentifier returns 0
            // when no such drawable exists.
            if (!eventID.equalsIgnoreCase("0")) {
                Log.d("eventName>>>",eventName);
                int id = getResources().getIdentifier("com.garvira.user.fleet_telematics:drawable/" + eventName.replaceAll("\\s+","").toLowerCase(), null, null);
                // If resizing throws, event_icon is null and the default marker is shown.
                try {
                    event_icon = Constants.resizeMapIcons(getActivity(), id, 30, 30);
                }catch (Exception e){
                    e.printStackTrace();
                    event_icon = null;
                }
                finalIcon = event_icon;
            } else {
                // Same three-way choice as the status dot, except a moving vehicle gets the
                // navigation arrow, which the heading rotates.
                if (ign.equalsIgnoreCase("False")) {
                    finalIcon = red_circle;
                } else if (ign.equalsIgnoreCase("True") && Math.round(Float.valueOf(speed)) > 0) {
                    finalIcon = directionIcon;
                } else {
                    finalIcon = grey_circle;
                }
            }
            // Clearing first leaves exactly one marker on the map after each poll.
            map.clear();
            try{
                // If fromBitmap throws on a missing bitmap, the catch below still places a default
                // marker at the same position and heading.
                BitmapDescriptor bitmapDescriptor=BitmapDescriptorFactory.fromBitmap(finalIcon);
            if ( finalIcon != null && bitmapDescriptor!= null) {
                map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(finalIcon))
                .rotation(Float.valueOf(direction)).position(vehicleLocation));
                map.getUiSettings().setMapToolbarEnabled(false);  //hiding   map app opening icon on map marker tap
            } else {
                map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker())
                .rotation(Float.valueOf(direction)).position(vehicleLocation));
                map.getUiSettings().setMapToolbarEnabled(false);
            }
            }catch (Exception e){
                Log.d("dd",":::::Error "+ e.getMessage()) ;
                map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker())
                        .rotation(Float.valueOf(direction)).position(vehicleLocation));
                map.getUiSettings().setMapToolbarEnabled(false);
            }
        }
        setInfoWindow();
    }
    /**
     * "#.##" keeps at most two decimals and drops trailing zeros, and HALF_UP rounds a dropped 5
     * away from zero.
     */
    private  String roundOffNumber(Double speed){
        DecimalFormat df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(speed);
    }
    /** Coming back after onStop starts the polling again, with an immediate poll. */
    @Override
    public void onStart() {
        super.onStart();
        // A null service means the map has not been ready yet; onMapReady starts polling then, so
        // starting here too would create a second scheduler.
        if (service != null && service.isShutdown()) {
            updateLocation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("stop1> ", "scheduler stop");
        // the scheduler only exists once the map has been loaded
        if (service != null) {
            // shutdown lets a poll already running finish but cancels later runs, and it makes
            // isShutdown true, which onStart checks.
            service.shutdown();
        }
    }
}
