/*
 * Replays a vehicle's recorded track on a Google map. It asks the server for one day's breadcrumb
 * points, or for a range picked in a dialog, and stores each point's fields in parallel lists.
 * getLatLongs fills those lists, draws the start, end and optional per-point markers, then calls
 * callAsynchronousTask. That method's Timer ticks post to a Handler that animates one moving
 * marker and updates the address strip. Shared fields such as flag, period, playPauseFlag and
 * modeFlag carry the position, speed, pause state and mode between click handlers and ticks, and
 * every control that restarts playback cancels the running timer first.
 */
package fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garvira.user.fleet_telematics.R;

import constants.Constants;

import interfaces.Arraylistlistner;
import interfaces.NoResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosts the map through a child SupportMapFragment and acts as the click listener for every
 * control, so onClick dispatches first on view id and then on view identity for the map-type rows.
 */
public class ReplayADayFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback {
    private ImageView replay, backward, play, forword, stop, floatingActionButton, cross;
    private Button singlePoint, multiPoint;
    private GoogleMap map;
    private SupportMapFragment mapFragment;
    /**
     * Positions of the fetched points; each string list below is filled from the same response
     * rows in the same order, so index k in every list describes the same point.
     */
    private List<LatLng> list = new ArrayList<>();
    private List<String> deviceCodeList = new ArrayList<>();
    private List<String> speedList = new ArrayList<>();
    private List<String> ignList = new ArrayList<>();
    private List<String> addressList = new ArrayList<>();
    private List<String> dateList = new ArrayList<>();
    private List<String> timeList = new ArrayList<>();
    private List<String> driveList = new ArrayList<>();
    private List<String> directionList = new ArrayList<>();
    /**
     * An event id of "0" marks a point with no event; any other value selects an event icon during
     * playback.
     */
    private List<String> eventID = new ArrayList<>();
    private List<String> eventName = new ArrayList<>();
    /**
     * Holds the response row currently being copied during the fetch loop.
     */
    private HashMap<String, String> latMap = new HashMap<>();
    /**
     * Icon of the moving marker when ignition is on and the rounded speed is above 0; allPoints is
     * the smaller icon used for breadcrumb markers.
     */
    private Bitmap stopPoints;
    private Bitmap allPoints;
    /**
     * Breadcrumb markers, one per point, filled only in multipoint mode, so allMarker.get(k)
     * belongs to list.get(k).
     */
    private List<Marker> allMarker = new ArrayList<>();
    /**
     * Index of the point the current tick shows.
     */
    private int k = 0;
    /**
     * The single marker moved from point to point during playback.
     */
    private Marker marker;
    /**
     * Index of the next point after the last one shown; it is 0 before the first tick and again
     * after the last point, and the playback controls act only while it is above 0.
     */
    private int flag = 0;
    private SimpleDateFormat sdf;
    private TextView device_code, gps_time, gps_date, locationText, speedText;
    private ImageView ignitionIcon;
    /**
     * Today's date in MM/dd/yyyy, computed once in initializeViews and sent when apiFlag is 0.
     */
    private String currentDateandTime;
    /**
     * 0 fetches today's whole day, 1 fetches the range submitted in the date dialog.
     */
    private int apiFlag = 0;
    private Timer timer;
    /**
     * Milliseconds between ticks, kept between 1000 and 5000 by the forward and backward controls.
     */
    private long period = 5000;
    /**
     * 1 is multipoint mode, which draws a breadcrumb marker for every point; 0 is single-point
     * mode.
     */
    private int modeFlag = 0;
    /**
     * 1 while paused and 0 while playing.
     */
    private int playPauseFlag = 0;
    /**
     * 0 until the first tick of a fetch has zoomed the camera to level 19, then 1.
     */
    private int zoomFlag = 0;
    private ImageView hideShowIcon;
    private RelativeLayout addressStrip, mapChangeLayout;
    private Bitmap startingIcon, endIcon;
    private LinearLayout linear1, linear2, linear3, linear4;

    // Add Dialog
    private Dialog dialog;
    /**
     * Values read from the dialog on submit; getLatLongs sends them only while apiFlag is 1.
     */
    private String fromDate, toDate, fTime, tTime;
    private EditText fromEdit, toEdit, fromTime, toTime;
    /**
     * Tells the shared picker callbacks which field to fill: 0 for the from field, 1 for the to
     * field.
     */
    private int dateFlag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.replay_a_day, container, false);
        // The map is looked up in the child manager because it is nested in this fragment's
        // layout; getMapAsync reports back through onMapReady.
        mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        initializeViews(view);
        return view;
    }

    @Override
    public void onStop() {
        // Cancelling here stops ticks from posting UI updates after the fragment stops. Nothing in
        // this class restarts the timer on return; a control press or a new fetch does.
        super.onStop();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        // The ids handled in this switch and the map-type rows checked after it are different
        // views, so at most one of the two parts acts on a click.
        switch (view.getId()) {
            case R.id.floating_button:
                dateSelectorDialog();
                break;

            case R.id.from_edit:
                // dateFlag must be set before the picker opens, because the picker's callback
                // reads it to choose the target field.
                dateFlag = 0;
                datePicker();
                break;

            case R.id.to_edit:
                dateFlag = 1;
                datePicker();
                break;

            case R.id.multipoint:
                // The selected button gets a white fill and black text. The other gets the dark
                // fill, which the bordered background set next replaces.
                singlePoint.setBackgroundColor(Color.parseColor("#4F4B67"));
                multiPoint.setBackgroundColor(Color.WHITE);
                multiPoint.setTextColor(Color.BLACK);
                singlePoint.setBackgroundResource(R.drawable.white_border);
                // Switching mode also sets apiFlag to 0, so the refetch returns to today's whole
                // day even after a custom range was submitted.
                modeFlag = 1;
                period = 5000;
                apiFlag = 0;
                flag = 0;
                // Clearing the map removes the moving, start, end and breadcrumb markers; the
                // fetch below draws a new set.
                map.clear();
                timer.cancel();
                getLatLongs();
                break;

            case R.id.stop:
                // Acts like play: resuming restarts the timer from flag at the current period, and
                // pausing only cancels it.
                if (flag > 0) {
                    if (playPauseFlag == 1) {
                        play.setImageResource(R.drawable.pause);
                        playPauseFlag = 0;
                        timer.cancel();
                        callAsynchronousTask(list, period);
                    } else {
                        play.setImageResource(R.drawable.play);
                        playPauseFlag = 1;
                        timer.cancel();
                    }
                    Constants.customToast(getActivity(), "Stop");
                }
                break;

            case R.id.cross:
                // An open map-type panel dims the map to 0.3 alpha and hides the date button;
                // closing restores both and swaps the cross icon back to the open icon.
                if (mapChangeLayout.getVisibility() == View.VISIBLE) {
                    mapChangeLayout.setVisibility(View.GONE);
                    mapFragment.getView().setAlpha(1f);
                    floatingActionButton.setVisibility(View.VISIBLE);
                    cross.setImageResource(R.drawable.open);
                } else {
                    mapChangeLayout.setVisibility(View.VISIBLE);
                    mapFragment.getView().setAlpha(0.3f);
                    floatingActionButton.setVisibility(View.GONE);
                    cross.setImageResource(R.drawable.cross);
                }
                break;

            case R.id.hide_show:
                // Hiding moves the strip and the cross down 210 pixels over 500 ms and moves the
                // toggle icon down by the strip's measured height; showing returns all three to
                // offset 0.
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

            case R.id.single_point:
                singlePoint.setBackgroundColor(Color.WHITE);
                multiPoint.setBackgroundColor(Color.parseColor("#4F4B67"));
                singlePoint.setTextColor(Color.BLACK);
                multiPoint.setBackgroundResource(R.drawable.white_border);
                // modeFlag 0 makes the fetch skip the breadcrumb markers, so only the start, end
                // and moving markers are drawn.
                modeFlag = 0;
                period = 5000;
                flag = 0;
                apiFlag = 0;
                timer.cancel();
                map.clear();
                getLatLongs();
                break;

            // Resetting flag before the new fetch makes replay start again from the first point;
            // the fetch draws its markers anew on a cleared map.
            case R.id.replay:
                // apiFlag is left unchanged, so replay refetches the same range as before, whether
                // that is today or the dialog's range.
                flag = 0;
                timer.cancel();
                map.clear();
                getLatLongs();
                Constants.customToast(getActivity(), "Replay");
                break;

            case R.id.backward:
                if (flag > 0) {
                    // Backward slows playback by adding 1000 ms per press up to 5000; from 3000
                    // one press gives 4000.
                    // While paused only the speed changes; play resumes at it.
                    if (period < 5000) {
                        period = period + 1000;
                        timer.cancel();
                        if (playPauseFlag == 0) callAsynchronousTask(list, period);
                        Constants.customToast(getActivity(), " Backward ");
                    } else {
                        Constants.customToast(getActivity(), "This is maximum limit");
                    }
                }
                break;

            case R.id.play:
                // A paused playback resumes at flag, the next point not yet shown, because
                // callAsynchronousTask starts k from there.
                if (flag > 0) {
                    if (playPauseFlag == 1) {
                        play.setImageResource(R.drawable.pause);
                        playPauseFlag = 0;
                        timer.cancel();
                        Constants.customToast(getActivity(), "Play");
                        callAsynchronousTask(list, period);
                    } else {
                        play.setImageResource(R.drawable.play);
                        playPauseFlag = 1;
                        Constants.customToast(getActivity(), "Pause");
                        timer.cancel();
                    }
                }
                break;

            case R.id.forword:
                if (flag > 0) {
                    // Forward shortens the tick by 1000 ms down to 1000; from the default 5000,
                    // four presses reach the limit.
                    if (period > 1000) {
                        period = period - 1000;
                        timer.cancel();
                        if (playPauseFlag == 0) callAsynchronousTask(list, period);
                        Constants.customToast(getActivity(), " Fast Forword ");
                    } else {
                        Constants.customToast(getActivity(), " This is maximum limit ");
                    }
                }
                break;

            case R.id.from_time:
                dateFlag = 0;
                timePicker();
                break;

            case R.id.to_time:
                dateFlag = 1;
                timePicker();
                break;

        }
        // Each row sets one map type and closes the panel with the same restore steps as the cross
        // toggle.
        if (view == linear1) {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mapChangeLayout.setVisibility(View.GONE);
            mapFragment.getView().setAlpha(1f);
            cross.setImageResource(R.drawable.open);
            floatingActionButton.setVisibility(View.VISIBLE);
        } else if (view == linear2) {
            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            mapChangeLayout.setVisibility(View.GONE);
            mapFragment.getView().setAlpha(1f);
            cross.setImageResource(R.drawable.open);
            floatingActionButton.setVisibility(View.VISIBLE);
        } else if (view == linear3) {
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            mapChangeLayout.setVisibility(View.GONE);
            mapFragment.getView().setAlpha(1f);
            cross.setImageResource(R.drawable.open);
            floatingActionButton.setVisibility(View.VISIBLE);

        } else if (view == linear4) {
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            mapChangeLayout.setVisibility(View.GONE);
            mapFragment.getView().setAlpha(1f);
            cross.setImageResource(R.drawable.open);
            floatingActionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the screen in multipoint mode at the default 5000 ms, starting from the first point,
     * before the first fetch. Its button styling replaces the single-point styling set in
     * initializeViews.
     */
    private void initialSettings() {
        singlePoint.setBackgroundColor(Color.parseColor("#4F4B67"));
        multiPoint.setBackgroundColor(Color.WHITE);
        multiPoint.setTextColor(Color.BLACK);
        singlePoint.setBackgroundResource(R.drawable.white_border);
        modeFlag = 1;
        period = 5000;
        apiFlag = 0;
        flag = 0;
        map.clear();
    }

    /**
     * Binds the fragment's own views and registers this fragment as their click listener; the
     * dialog's date and time fields are bound later, in dateSelectorDialog.
     */
    private void initializeViews(View view) {

        // Initialize Id Accordingly
        singlePoint = (Button) view.findViewById(R.id.single_point);
        multiPoint = (Button) view.findViewById(R.id.multipoint);

        // Enabling Click Listeners
        singlePoint.setOnClickListener(this);
        multiPoint.setOnClickListener(this);

        //Initializing the Views
        replay = (ImageView) view.findViewById(R.id.replay);
        backward = (ImageView) view.findViewById(R.id.backward);
        play = (ImageView) view.findViewById(R.id.play);
        forword = (ImageView) view.findViewById(R.id.forword);
        stop = (ImageView) view.findViewById(R.id.stop);
        floatingActionButton = (ImageView) view.findViewById(R.id.floating_button);
        // MM/dd/yyyy is the format the picked dialog dates are written in, matching the format of
        // the default date sent to the server.
        sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        cross = (ImageView) view.findViewById(R.id.cross);
        device_code = (TextView) view.findViewById(R.id.device_code);
        ignitionIcon = (ImageView) view.findViewById(R.id.ign);
        gps_date = (TextView) view.findViewById(R.id.date);
        gps_time = (TextView) view.findViewById(R.id.time);
        locationText = (TextView) view.findViewById(R.id.location);
        speedText = (TextView) view.findViewById(R.id.speed);
        hideShowIcon = (ImageView) view.findViewById(R.id.hide_show);
        hideShowIcon.setImageResource(R.drawable.down);
        addressStrip = (RelativeLayout) view.findViewById(R.id.address_strip);
        mapChangeLayout = (RelativeLayout) view.findViewById(R.id.map_change_layout);
        linear1 = (LinearLayout) view.findViewById(R.id.linear1);
        linear2 = (LinearLayout) view.findViewById(R.id.linear2);
        linear3 = (LinearLayout) view.findViewById(R.id.linear3);
        linear4 = (LinearLayout) view.findViewById(R.id.linear4);

        // Enabling Listeners
        floatingActionButton.setOnClickListener(this);
        replay.setOnClickListener(this);
        backward.setOnClickListener(this);
        play.setOnClickListener(this);
        forword.setOnClickListener(this);
        stop.setOnClickListener(this);
        cross.setOnClickListener(this);
        linear1.setOnClickListener(this);
        linear2.setOnClickListener(this);
        linear3.setOnClickListener(this);
        linear4.setOnClickListener(this);

        // By Defualt sing point mode is selected
        singlePoint.setBackgroundColor(Color.WHITE);
        multiPoint.setBackgroundColor(Color.parseColor("#4F4B67"));
        singlePoint.setTextColor(Color.BLACK);
        multiPoint.setBackgroundResource(R.drawable.white_border);
        mapChangeLayout.setVisibility(View.GONE);
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        // Computed once, so the default fetch keeps asking for the day the views were created.
        currentDateandTime = df.format(new Date());
        hideShowIcon.setOnClickListener(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setMapToolbarEnabled(false);
        // The first fetch waits for the loaded callback, so its newLatLngBounds camera update runs
        // after the map has been laid out, which that update needs.
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                initialSettings();
                getLatLongs();
            }
        });

    }

    // Method to hit Server
    private void getLatLongs() {
        // Resetting zoomFlag makes the first tick of this fetch zoom in to level 19.
        zoomFlag = 0;
        Constants.customProgressDailog(getActivity(), "Please Wait...");
        String apiName = "GetVehicleTrackingBreadcrumbData";
        String url = Constants.url + apiName;
        String authId = Constants.getPrefrencesValues(getActivity(), "authId");
        String deviceId = Constants.getPrefrencesValues(getActivity(), "deviceId");
        HashMap<String, String> serverParams = new HashMap<>();
        serverParams.put("authId", authId);
        serverParams.put("strDeviceId", deviceId);
        // The default request covers today from 00:01:00 to 23:59:00; a submitted range sends the
        // dialog's dates and times as typed.
        if (apiFlag == 0) {
            serverParams.put("strTripStartDate", currentDateandTime);
            serverParams.put("strTripEndDate", currentDateandTime);
            serverParams.put("strTripStartTime", "00:01:00");
            serverParams.put("strTripEndTime", "23:59:00");
        } else {
            serverParams.put("strTripStartDate", fromDate);
            serverParams.put("strTripEndDate", toDate);
            serverParams.put("strTripStartTime", fTime);
            serverParams.put("strTripEndTime", tTime);
        }

        // The lists are emptied before the call, so the response fills them from index 0 and
        // indexes stay aligned across the lists.
        list.clear();
        addressList.clear();
        deviceCodeList.clear();
        speedList.clear();
        ignList.clear();
        dateList.clear();
        timeList.clear();
        driveList.clear();
        directionList.clear();
        eventID.clear();
        eventName.clear();
        Constants.apiCall(getActivity(), serverParams, url, new Arraylistlistner() {
            @Override
            public void getResults(ArrayList<HashMap<String, String>> arrayList) {

                Log.d("response Size>>>", arrayList.size() + "  " + arrayList.toString());

                // Lat and Long are parsed from strings; Double.parseDouble throws on a missing or
                // non-numeric value, and the exception leaves this callback at that row.
                for (int i = 0; i < arrayList.size(); i++) {
                    latMap = arrayList.get(i);
                    addressList.add(latMap.get("Location"));
                    list.add(new LatLng(Double.parseDouble(latMap.get("Lat")), Double.parseDouble(latMap.get("Long"))));
                    deviceCodeList.add(latMap.get("Device_Code"));
                    speedList.add(latMap.get("Speed"));
                    ignList.add(latMap.get("Ign"));
                    dateList.add(latMap.get("GPSdate"));
                    timeList.add(latMap.get("GPStime"));
                    driveList.add(latMap.get("DriverName"));
                    directionList.add(latMap.get("Heading"));
                    eventID.add(latMap.get("EventId"));
                    eventName.add(latMap.get("EventName"));
                }

                Log.d("time>>>", timeList.toString() + " " + timeList.size());

                // Icons are scaled to square sizes: 30 for the moving marker, 25 for breadcrumbs
                // and 40 for the start and end markers.
                stopPoints = Constants.resizeMapIcons(getActivity(), R.drawable.navicon, 30, 30);
                allPoints = Constants.resizeMapIcons(getActivity(), R.drawable.navigation, 25, 25);
                startingIcon = Constants.resizeMapIcons(getActivity(), R.drawable.start, 40, 40);
                endIcon = Constants.resizeMapIcons(getActivity(), R.drawable.end, 40, 40);
                // Only the first and last points set the bounds, with 170 pixels of padding, so a
                // middle point outside that box can fall outside the first view.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                builder.include(list.get(0));
                builder.include(list.get(list.size() - 1));

                LatLngBounds bounds = builder.build();

                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 170));

                // The moving marker starts on the first point; the playback ticks reposition it
                // and change its icon.
                marker = map.addMarker(new MarkerOptions().title("Starting Point").snippet("Address").icon(BitmapDescriptorFactory.fromBitmap(stopPoints)).position(list.get(0)));

                map.addMarker(new MarkerOptions().title(addressList.get(0)).position(list.get(0)).icon(BitmapDescriptorFactory.fromBitmap(startingIcon)));
                map.addMarker(new MarkerOptions().title(addressList.get(addressList.size() - 1)).position(list.get(list.size() - 1)).icon(BitmapDescriptorFactory.fromBitmap(endIcon)));

                // In multipoint mode each breadcrumb marker is rotated by its point's Heading
                // parsed as a float, and allMarker is cleared first so that index i matches
                // list.get(i).
                if (modeFlag == 1) {
                    allMarker.clear();
                    for (int i = 0; i < list.size(); i++) {
                        Marker allMarkers = map.addMarker(new MarkerOptions().title(addressList.get(i)).snippet(addressList.get(i)).rotation(Float.valueOf(directionList.get(i))).icon(BitmapDescriptorFactory.fromBitmap(allPoints)).position(list.get(i)));
                        allMarker.add(allMarkers);
                    }
                }
                callAsynchronousTask(list, period);
            }
        }, new NoResult() {
            @Override
            public void noResult() {
                // A fresh timer with no task scheduled gives the later cancel calls an object to
                // act on when the fetch returns no rows.
                timer = new Timer();
            }
        });
    }

    /**
     * Starts playback over toPosition, one point per tick every timePeriod milliseconds, from
     * index 0 or from flag when a playback was interrupted. Each tick runs on the Timer's own
     * thread and posts its work to a Handler bound to the thread that called this method.
     */
    public void callAsynchronousTask(final List<LatLng> toPosition, final long timePeriod) {
        final Handler handler = new Handler();
        Log.d("vttttt>>>>>flag>>55", flag + "  " + timePeriod);
        timer = new Timer();
        // Resume from the last shown point if playback was interrupted, otherwise start over
        if (flag > 0) {
            k = flag;
        } else {
            k = 0;
        }

        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The move from the marker's current position to point k takes about
                            // one second, so at the 1000 ms period the next tick begins as the
                            // animation ends.
                            new MarkerAnimation().animateMarkerToGB(marker, toPosition.get(k), new LatLngInterpolator.Linear());
                            marker.setTitle(addressList.get(k));
                            marker.setSnippet(addressList.get(k));
                            marker.setRotation(Float.valueOf(directionList.get(k)));
                            Log.d("eventID>>>", eventID.get(k) + "  time>>>" + timeList.get(k) + " eventName>> " + eventName.get(k).replaceAll("\\s+", "").toLowerCase() + " speed>>> " + speedList.get(k));
                            Log.d("K>>>", k + "");
                            // An event point shows the drawable named by its event name in
                            // lowercase with whitespace removed, so "Harsh Braking" looks up
                            // "harshbraking". Any exception while loading it is caught here, so
                            // the tick continues.
                            if (!eventID.get(k).equalsIgnoreCase("0")) {
                                int image;
                                image = getResources().getIdentifier("com.garvira.user.fleet_telematics:drawable/" + eventName.get(k).replaceAll("\\s+", "").toLowerCase(), null, null);
                                try {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(Constants.resizeMapIcons(getActivity(), image, 30, 30)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(stopPoints));
                                Bitmap red_circle = Constants.resizeMapIcons(getActivity(), R.drawable.red_circle, 30, 30);
                                Bitmap grey_circle = Constants.resizeMapIcons(getActivity(), R.drawable.grey_circle, 30, 30);
                                // Ignition off shows red, and ignition on with a rounded speed
                                // above 0 shows the moving icon. Anything else shows grey: speed
                                // "0.4" rounds to 0 and gives grey, while "0.5" rounds to 1 and
                                // gives the moving icon.
                                if (ignList.get(k).equalsIgnoreCase("False")) {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(red_circle));
                                } else if ((ignList.get(k).equalsIgnoreCase("True")) && (Math.round(Float.valueOf(speedList.get(k))) > 0)) {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(stopPoints));
                                } else {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(grey_circle));
                                }
                            }
                            // GPSdate is read day first with slashes and shown with dashes; a date
                            // in any other shape throws, and the outer catch then stops the
                            // playback.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                            SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            device_code.setText(driveList.get(k));
                            // Shows at most the first four characters of the speed text, so
                            // "45.678" becomes "45.6" and "0" stays "0".
                            speedText.setText("Speed: " + speedList.get(k).substring(0, Math.min(4, speedList.get(k).length())));
                            gps_date.setText(targetFormat.format(dateFormat.parse(dateList.get(k))));
                            gps_time.setText(timeList.get(k));
                            locationText.setText(addressList.get(k));
                            // The strip's ignition dot follows the same rule as the marker icon,
                            // with green for moving.
                            if (ignList.get(k).equalsIgnoreCase("False")) {
                                ignitionIcon.setImageResource(R.drawable.red_circle);
                            } else if ((ignList.get(k).equalsIgnoreCase("True")) && (Math.round(Float.valueOf(speedList.get(k))) > 0)) {
                                ignitionIcon.setImageResource(R.drawable.green_circle);
                            } else {
                                ignitionIcon.setImageResource(R.drawable.grey_circle);
                            }
                            // The breadcrumb marker under the moving marker is hidden so the point
                            // is not drawn twice, and the previous one is shown again once the
                            // moving marker has left it.
                            // Only multipoint mode fills allMarker.
                            if (modeFlag == 1) allMarker.get(k).setVisible(false);
                            Log.d("value of k>>>111", k + "");
                            if (modeFlag == 1 && k > 0) {
                                Log.d("value of k>>>", k + "");
                                allMarker.get(k - 1).setVisible(true);
                            }
                            // At the last point the timer stops and flag returns to 0, so the
                            // playback controls do nothing until a new fetch.
                            if (k == toPosition.size() - 1) {
                                Log.d("timer>>>", "timer canceled");
                                timer.cancel();
                                flag = 0;
                            } else {
                                // Only the first tick forces zoom 19; later ticks move to the
                                // point at whatever zoom the map has, so a zoom the user sets is
                                // kept.
                                if (zoomFlag == 0) {
                                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(toPosition.get(k), 19.0f));
                                    zoomFlag = 1;
                                }
                                map.moveCamera(CameraUpdateFactory.newLatLngZoom(toPosition.get(k), map.getCameraPosition().zoom));
                                Log.d("vttttt1589", String.valueOf(toPosition.get(k)) + k + "  toposition> " + toPosition.size());
                                // flag holds the next index, so a pause or speed change restarts
                                // from the point after the one just shown.
                                ++k;
                                flag = k;
                            }

                        } catch (Exception e) {
                            // A point that can't be shown stops the playback instead of
                            // retrying it on every tick.
                            e.printStackTrace();
                            timer.cancel();
                        }
                    }
                });
            }
        };
        // The first run has no delay, so the first point appears as soon as playback starts, and
        // further runs follow every timePeriod milliseconds.
        timer.schedule(doAsynchronousTask, 0, timePeriod);
    }

    /**
     * Slides a marker to a new position over about one second in frames posted to a Handler,
     * easing in and out.
     */
    public class MarkerAnimation {
        void animateMarkerToGB(final Marker marker, final LatLng finalPosition, final LatLngInterpolator latLngInterpolator) {

            // The start position is read once, so every frame interpolates between the same two
            // points.
            final LatLng startPosition = marker.getPosition();
            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();
            final Interpolator interpolator = new AccelerateDecelerateInterpolator();

            handler.post(new Runnable() {
                long elapsed;
                float t;
                float v;

                @Override
                public void run() {
                    // Elapsed time is scaled to one second. At 500 ms, t is 0.5, the
                    // accelerate-decelerate curve gives 0.5 and the marker is halfway. Frames
                    // repeat every 16 ms until the first frame with t of at least 1.
                    elapsed = SystemClock.uptimeMillis() - start;
                    t = elapsed / 1000f;
                    v = interpolator.getInterpolation(t);
                    marker.setPosition(latLngInterpolator.interpolate(v, startPosition, finalPosition));
                    if (t < 1) {
                        handler.postDelayed(this, 16);
                    }
                }
            });


        }
    }

    /**
     * Maps a fraction between 0 and 1 to a position between two points; the marker animation uses
     * it for every frame.
     */
    public interface LatLngInterpolator {
        LatLng interpolate(float fraction, LatLng a, LatLng b);

        class Linear implements LatLngInterpolator {

            @Override
            public LatLng interpolate(float fraction, LatLng a, LatLng b) {
                // Latitude and longitude are each blended straight between a and b: fraction 0.25
                // from latitude 10 to 14 gives 11.
                double lat = (b.latitude - a.latitude) * fraction + a.latitude;
                double lngDelta = b.longitude - a.longitude;
                double lng = (lngDelta * fraction) + a.longitude;
                return new LatLng(lat, lng);
            }
        }
    }

    // Method to set/show date Dialog
    private void datePicker() {
        // Opens on today's date and writes the choice through the fragment's MM/dd/yyyy formatter
        // into the field chosen by dateFlag.
        final Calendar myCalendar = Calendar.getInstance();
        final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based, as is Calendar.MONTH, so it is stored
                // unchanged; picking March yields 03 as the first part of the text.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if (dateFlag == 0) {
                    fromEdit.setText(ReplayADayFragment.this.sdf.format(myCalendar.getTime()));
                } else {
                    toEdit.setText(ReplayADayFragment.this.sdf.format(myCalendar.getTime()));
                }
            }
        };

        new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    // Method to set/show time Dialog
    private void timePicker() {
        // Opens a 24-hour picker on the current time and writes HH:mm:ss into the from or to time
        // field chosen by dateFlag.
        final Calendar myCalendar = Calendar.getInstance();
        final SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.US);
        TimePickerDialog.OnTimeSetListener time = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // The picked time has seconds 0, like the defaults 00:00:00 and 23:59:00.
                myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                myCalendar.set(Calendar.MINUTE, minute);
                myCalendar.set(Calendar.SECOND, 0);
                if (dateFlag == 0) {
                    fromTime.setText(df.format(myCalendar.getTime()));
                } else {
                    toTime.setText(df.format(myCalendar.getTime()));
                }
            }

        };
        new TimePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, time, myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE), true).show();
    }

    /**
     * Shows a title-less dialog for picking a from and to date and time. Its fields reuse the
     * fragment's onClick to open the pickers, and submit starts a fetch for the chosen range.
     */
    private void dateSelectorDialog() {
        dialog = new Dialog(getActivity());
        final Dialog dialog = new Dialog(getActivity());
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.replay_a_day_date_time_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be dismissed with back or an outside touch; only the close icon or a
        // complete submit dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(mView);
        dialog.show();

        fromEdit = (EditText) dialog.findViewById(R.id.from_edit);
        toEdit = (EditText) dialog.findViewById(R.id.to_edit);
        fromTime = (EditText) dialog.findViewById(R.id.from_time);
        toTime = (EditText) dialog.findViewById(R.id.to_time);
        Button submit = (Button) dialog.findViewById(R.id.submit);
        ImageView cancelDialog = (ImageView) dialog.findViewById(R.id.imageView_close);

        // By Default Time Setting
        fromTime.setText("00:00:00");
        toTime.setText("23:59:00");

        // These fields route through the fragment's onClick, which sets dateFlag from the field's
        // id before opening a picker.
        fromEdit.setOnClickListener(this);
        toEdit.setOnClickListener(this);
        fromTime.setOnClickListener(this);
        toTime.setOnClickListener(this);

        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDate = fromEdit.getText().toString();
                toDate = toEdit.getText().toString();
                fTime = fromTime.getText().toString();
                tTime = toTime.getText().toString();
                // From date and both times are required; an empty to date falls back to the from
                // date, giving a single-day range. Only a complete range stops the playback shown.
                if ((!TextUtils.isEmpty(fromDate)) && (!TextUtils.isEmpty(fTime)) && (!TextUtils.isEmpty(tTime))) {
                    // apiFlag 1 makes this fetch and any later replay use the submitted range,
                    // until a mode button sets it back to 0.
                    apiFlag = 1;
                    period = 5000;
                    flag = 0;
                    map.clear();
                    timer.cancel();
                    if (TextUtils.isEmpty(toDate)) {
                        toDate = fromDate;
                    }
                    getLatLongs();
                    dialog.dismiss();
                } else {
                    Constants.customToast(getActivity()," Please Select Both Date and Time");
                }
            }
        });
    }
}
