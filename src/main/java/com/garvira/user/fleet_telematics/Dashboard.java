/*
 * Runs the main screen of the fleet app: a toolbar, a side drawer and one frame in which feature
 * fragments are swapped. Drawer rows arrive through onItemClick by position, while toolbar icons
 * and popup rows arrive through onClick by view id. Both paths call changeFragment and
 * actionBarHeading, change the toolbar icons, and set the two mode fields flag and backButtonFlag.
 * Those fields later decide what the notification icon, the drawer icon and the back key do. An
 * executor polls the alerts endpoint and writes the total count into the toolbar badge; it is
 * replaced whenever a screen calls updateNotifications and is shut down in onStop. The drawer's
 * first row picks a profile photo, which onActivityResult rounds, shows and saves, and its last
 * row logs out through a confirm dialog.
 */
package com.garvira.user.fleet_telematics;

import adapters.MyRecyclerView;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import constants.Constants;

import fragments.AlertsFragment;
import fragments.AllNotifications;
import fragments.DashboardFragment;
import fragments.DrivingAnalysisFragment;
import fragments.GeofenceFragment;
import fragments.LocateMyVehicleFragment;
import fragments.MaintenanceScheduleFragment;
import fragments.NearestVehicleFragment;
import fragments.PointOfInterestFragment;
import fragments.ReplayADayFragment;
import fragments.ServiceHistoryDetailsFragment;
import fragments.ServiceHistoryFragment;
import fragments.SettingsFragments;
import fragments.ShareMyLocationFragment;
import fragments.TripAnalysisFragment;
import fragments.TripReportFragment;
import fragments.TripReportandAnalysisFragment;
import fragments.VehicleTrackingFragment;

import imageRounder.ImageRounder;

import interfaces.InstanceListner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import service.BackgroundService;

import volley.ApiCall;

/**
 * Serves as the drawer adapter's row listener through ClickListner and as the click handler for
 * the toolbar icons and popup rows, so drawer, toolbar and popup clicks are all routed through
 * this one activity.
 */
public class Dashboard extends AppCompatActivity implements ClickListner, View.OnClickListener {

    public Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * tripReoprter is the toolbar icon that opens Trip Analysis; handlers show it when moving to
     * the Trip Report screen and hide it on the other screens.
     */
    private ImageView drawerIcon, notificationIcon, tripReoprter, virtuoso_icon;
    private CharSequence drawerTitle;
    private String[] drawerMenu;
    private CharSequence title;
    /**
     * notificationNumber is the badge whose text getNotifications sets; it is hidden while Vehicle
     * Tracking is in view.
     */
    private TextView heading, notificationNumber;
    private PopupWindow popupWindow;
    private View view;
    private LinearLayout replyADay, shareMyLocation, geofence, showNearestVehicle,
            pointOfInterest, locateMyVehicle, gpsLayout, dtcLayout, ecuLayout;
    private TextView subject1, subject2, subject3, noti1, noti2, noti3;
    private AppBarLayout appBarLayout;
    private LinearLayout tool_linear;
    private Dialog dialog;
    /**
     * flag decides what the notification icon does: 0 opens Alerts directly, and any other value
     * opens the popup of map tools. backButtonFlag decides what the drawer icon does: 0 toggles
     * the drawer, and 1 acts as the back key. Screen changes set both fields alongside the icons
     * they show.
     */
    private int flag = 0, backButtonFlag = 0;
    /**
     * service is the poller currently running, and service1 holds the same reference so onStop and
     * onRestart can tell whether a poller was ever made. updateNotifications replaces both each
     * time it runs.
     */
    private ScheduledExecutorService service, service1;
    /**
     * Poll period for updateNotifications, read in seconds, so 300 means one fetch every five
     * minutes after the first immediate one.
     */
    private long delayTime = 300;
    /**
     * Formats today's date as two-digit month, two-digit day and four-digit year for the alerts
     * request. It is created in intializeViews, so getNotifications needs that call to have run
     * first.
     */
    private SimpleDateFormat sdf;
    /**
     * Rows for the notification popup, each map read by the keys Heading and notiMsg. The popup
     * fills its three rows from this list only when it holds more than three entries.
     */
    private ArrayList<HashMap<String, String>> notificationList = new ArrayList<>();
    private HashMap<String, String> notificationMap;
    Camera myCameraPreview;
    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int SELECT_PICTURE = 1999;
    RecyclerView recyclerView;
    Menu menu;
    /**
     * Icons indexed by drawer position, in step with the drawer_menu string array given to the
     * same adapter. The cases in onItemClick use the same positions, so position 0 is the photo
     * row and position 11 is logout.
     */
    int[] drawableMenuIcons = {R.drawable.dashboard, R.drawable.select_vehicle, R.drawable.vehicle_tracking,
            R.drawable.locate_my_vehicle, R.drawable.dashboard, R.drawable.alert, R.drawable.trip_report,
            R.drawable.driving_analysis, R.drawable.maintanacne_schedule, R.drawable.service_history, R.drawable.setting, R.drawable.log_out};


    /**
     * Sets up the screen only when Constants.checkInternet passes; otherwise no views are bound
     * and no poller starts. The launching intent chooses the first screen: an fcm extra equal to
     * fcm opens Alerts, and a fleetminder extra equal to selectvehicle opens Vehicle Tracking in
     * popup mode. Otherwise a stored dataAvailable of yes opens Locate My Vehicle, and anything
     * else shows the dashboard.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the toolbar overlay the content; this must come before setContentView, because
        // window features cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.dashboard);
        // Publishes this activity through the static Constants.context field for other code to
        // use.
        Constants.context = this;
        if (Constants.checkInternet(Dashboard.this)) {
            String fcm = getIntent().getStringExtra("fcm");
            String sVehicle = getIntent().getStringExtra("fleetminder");
            if (fcm != null && fcm.equalsIgnoreCase("fcm")) {
                // intializeViews must run before a branch touches notificationIcon, tripReoprter
                // or notificationNumber, since it binds those views and also starts the poller.
                intializeViews();
                changeFragment(new AlertsFragment());
                actionBarHeading(1, "Alerts");
                notificationIcon.setImageResource(R.drawable.notification);
                tripReoprter.setVisibility(View.GONE);
                flag = 0;
            } else if (sVehicle != null && sVehicle.equalsIgnoreCase("selectvehicle")) {
                intializeViews();
                changeFragment(new VehicleTrackingFragment());
                actionBarHeading(1, "Vehicle Tracking");
                notificationIcon.setImageResource(R.drawable.dot_menu);
                tripReoprter.setVisibility(View.GONE);
                notificationNumber.setVisibility(View.GONE);
                // With flag set to 1, the notification icon, now showing the dot menu, opens the
                // map tools popup instead of Alerts.
                flag = 1;
            } else if (Constants.getPrefrences(Dashboard.this).contains("dataAvailable")
                    && Constants.getPrefrencesValues(Dashboard.this, "dataAvailable").equalsIgnoreCase("yes")) {
                intializeViews();
                // Sets imvData to no before showing Locate My Vehicle; dataAvailable itself is
                // left as yes here.
                Constants.enterPrefrences(Dashboard.this, "imvData", "no");
                changeFragment(new LocateMyVehicleFragment());
                actionBarHeading(1, "Locate My Vehicle");
                notificationIcon.setImageResource(R.drawable.notification);
                tripReoprter.setVisibility(View.GONE);
                flag = 0;
            } else {
                intializeViews();
                // The default dashboard is committed at once, not after changeFragment's 200 ms
                // delay, and its fragment carries the tag dashboard.
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                DashboardFragment dashboardFragment = new DashboardFragment();
                fragmentTransaction.replace(R.id.frameLayout, dashboardFragment, "dashboard");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Handles a drawer row by position. The drawer closes first in every case, and the rest runs
     * only with internet. Most screen cases shut the current poller down and call
     * updateNotifications, which starts a new poller that fetches at once, so switching screens
     * also refreshes the badge.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
        if (Constants.checkInternet(Dashboard.this)) {
            // Any row other than 2 shows the badge again; rows 1 and 2 hide it in their own cases.
            if (position != 2)
                notificationNumber.setVisibility(View.VISIBLE);

            switch (position) {
                case 9:
                    changeFragment(new ServiceHistoryFragment());
                    actionBarHeading(1, "Service History");
                    notificationIcon.setImageResource(R.drawable.notification);
                    tripReoprter.setVisibility(View.GONE);
                    // shutdown stops later runs of the old executor, and updateNotifications then
                    // assigns a new one to service. The two calls must stay in this order, or the
                    // new poller would be the one shut down.
                    service.shutdown();
                    updateNotifications();
                    flag = 0;
                    break;

                case 8:
                    changeFragment(new MaintenanceScheduleFragment());
                    actionBarHeading(1, "Maintenance");
                    notificationIcon.setImageResource(R.drawable.notification);
                    tripReoprter.setVisibility(View.GONE);
                    service.shutdown();
                    updateNotifications();
                    flag = 0;
                    break;

                // Unlike the neighbouring cases, Driving Analysis keeps the running poller as it
                // is.
                case 7:
                    changeFragment(new DrivingAnalysisFragment());
                    actionBarHeading(1, "Driving Analysis");
                    notificationIcon.setImageResource(R.drawable.notification);
                    tripReoprter.setVisibility(View.GONE);
                    flag = 0;
                    break;

                case 6:
                    changeFragment(new TripReportandAnalysisFragment());
                    actionBarHeading(1, "Trip Report");
                    notificationIcon.setImageResource(R.drawable.notification);
                    tripReoprter.setVisibility(View.VISIBLE);
                    service.shutdown();
                    updateNotifications();
                    flag = 0;
                    break;

                case 5:
                    changeFragment(new AlertsFragment());
                    actionBarHeading(1, "Alerts");
                    notificationIcon.setImageResource(R.drawable.notification);
                    tripReoprter.setVisibility(View.GONE);
                    flag = 0;
                    // These stored entries are cleared before the Alerts fragment is attached,
                    // because changeFragment posts its transaction to run 200 ms after these
                    // lines.
                    Constants.cleanPrefrences(Dashboard.this, "fragmentECU");
                    Constants.cleanPrefrences(Dashboard.this, "fragmentGPS");
                    service.shutdown();
                    updateNotifications();
                    break;

                case 4:
                    changeFragment(new DashboardFragment());
                    actionBarHeading(1, "Dashboard");
                    notificationIcon.setImageResource(R.drawable.notification);
                    tripReoprter.setVisibility(View.GONE);
                    service.shutdown();
                    updateNotifications();
                    flag = 0;
                    break;

                // Row 3 does not switch screens. It marks dataAvailable as no, stops
                // BackgroundService and starts it again, and tells the user that a notification
                // will follow.
                case 3:
                    Constants.enterPrefrences(Dashboard.this, "dataAvailable", "no");
                    stopService(new Intent(Dashboard.this, BackgroundService.class));
                    notificationIcon.setImageResource(R.drawable.notification);
                    tripReoprter.setVisibility(View.GONE);
                    service.shutdown();
                    updateNotifications();
                    flag = 0;
                    Constants.customToast(Dashboard.this, "Location requested and a notification will be sent shortly.");
                    Intent intent = new Intent(Dashboard.this, BackgroundService.class);
                    startService(intent);
                    Log.d("servicehit", ">>>>>>>>>0");
                    break;

                // Vehicle Tracking puts the toolbar into popup mode: the dot menu icon, no badge
                // and flag set to 1. The poller keeps running.
                case 2:
                    changeFragment(new VehicleTrackingFragment());
                    actionBarHeading(1, "Vehicle Tracking");
                    notificationIcon.setImageResource(R.drawable.dot_menu);
                    tripReoprter.setVisibility(View.GONE);
                    notificationNumber.setVisibility(View.GONE);
                    flag = 1;
                    break;

                // Opens SelectVechile and finishes this activity, so the dashboard does not stay
                // in the task behind it.
                case 1:
                    Intent intent1 = new Intent(Dashboard.this, SelectVechile.class);
                    startActivity(intent1);
                    notificationNumber.setVisibility(View.GONE);
                    finish();
                    break;

                case 10:
                    changeFragment(new SettingsFragments());
                    actionBarHeading(1, "Settings");
                    notificationIcon.setImageResource(R.drawable.notification);
                    tripReoprter.setVisibility(View.GONE);
                    service.shutdown();
                    updateNotifications();
                    flag = 0;
                    break;

                // Row 11 asks for confirmation before logging out, and row 0 opens the camera or
                // gallery chooser for the profile photo.
                case 11:
                    logouteAlertDialog();
                    break;

                case 0:
                    imageOptionDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles toolbar icons and popup rows by view id, again only with internet. The popup rows
     * dismiss the popup, set backButtonFlag and flag to 1 and show a back arrow, so the drawer
     * icon then leads through onBackPressed. popupWindow is already set whenever a popup row can
     * be clicked, because those rows are wired only in intializePopupWindowViews, which runs while
     * the popup is being built.
     */
    @Override
    public void onClick(View v) {
        if (Constants.checkInternet(Dashboard.this)) {
            switch (v.getId()) {
                case R.id.replay_a_day:
                    changeFragment(new ReplayADayFragment());
                    actionBarHeading(1, "Replay A Day");
                    popupWindow.dismiss();
                    drawerIcon.setImageResource(R.drawable.back);
                    tripReoprter.setVisibility(View.GONE);
                    // Clears the stored fragmentTripOne and fragmentTripTwo entries before Replay
                    // A Day loads.
                    Constants.cleanPrefrences(Dashboard.this, "fragmentTripOne");
                    Constants.cleanPrefrences(Dashboard.this, "fragmentTripTwo");
                    backButtonFlag = 1;
                    flag = 1;
                    break;
                case R.id.share_my_location:
                    changeFragment(new ShareMyLocationFragment());
                    actionBarHeading(1, "Share My Location");
                    popupWindow.dismiss();
                    drawerIcon.setImageResource(R.drawable.back);
                    tripReoprter.setVisibility(View.GONE);
                    backButtonFlag = 1;
                    flag = 1;
                    break;
                case R.id.geofence:
                    changeFragment(new GeofenceFragment());
                    actionBarHeading(1, "Geofence");
                    popupWindow.dismiss();
                    drawerIcon.setImageResource(R.drawable.back);
                    tripReoprter.setVisibility(View.GONE);
                    backButtonFlag = 1;
                    flag = 1;
                    break;
                case R.id.show_nearest_vehicle:
                    changeFragment(new NearestVehicleFragment());
                    actionBarHeading(1, "Nearest Vehicle");
                    popupWindow.dismiss();
                    drawerIcon.setImageResource(R.drawable.back);
                    tripReoprter.setVisibility(View.GONE);
                    backButtonFlag = 1;
                    flag = 1;
                    break;
                case R.id.point_of_interest:
                    changeFragment(new PointOfInterestFragment());
                    actionBarHeading(1, "Point Of Interest");
                    popupWindow.dismiss();
                    drawerIcon.setImageResource(R.drawable.back);
                    tripReoprter.setVisibility(View.GONE);
                    backButtonFlag = 1;
                    flag = 1;
                    break;
                // Makes the same location request as drawer row 3, but from the popup. The screen
                // stays the same, yet the drawer icon still turns into a back arrow.
                case R.id.locate_my_vehicle:
                    Constants.enterPrefrences(Dashboard.this, "dataAvailable", "no");
                    stopService(new Intent(Dashboard.this, BackgroundService.class));
                    popupWindow.dismiss();
                    drawerIcon.setImageResource(R.drawable.back);
                    tripReoprter.setVisibility(View.GONE);
                    backButtonFlag = 1;
                    flag = 1;
                    Constants.customToast(Dashboard.this, "Location requested and a notification will be sent shortly.");
                    Intent intent = new Intent(Dashboard.this, BackgroundService.class);
                    startService(intent);
                    break;
                // With backButtonFlag at 0 the icon toggles the left drawer. With 1 it acts as the
                // back key, and onBackPressed resets the flag to 0 on the screens it handles.
                case R.id.drawer_icon:
                    if (backButtonFlag == 0) {
                        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                            drawerLayout.closeDrawer(Gravity.LEFT);
                        } else {
                            drawerLayout.openDrawer(Gravity.LEFT);
                        }
                    } else {
                        onBackPressed();
                    }
                    break;
                // With flag at 0 this goes straight to Alerts, using the same steps as drawer row
                // 5; any other value shows the map tools popup anchored at this icon.
                case R.id.notification_icon:
                    if (flag == 0) {
                        changeFragment(new AlertsFragment());
                        actionBarHeading(1, "Alerts");
                        notificationIcon.setImageResource(R.drawable.notification);
                        tripReoprter.setVisibility(View.GONE);
                        flag = 0;
                        Constants.cleanPrefrences(Dashboard.this, "fragmentECU");
                        Constants.cleanPrefrences(Dashboard.this, "fragmentGPS");
                        service.shutdown();
                        updateNotifications();
                    } else {
                        popupWindow(v);
                    }
                    break;
                // The back arrow set here makes onBackPressed go from Trip Analysis to a new
                // TripReportFragment.
                case R.id.trip_reporter:
                    changeFragment(new TripAnalysisFragment());
                    actionBarHeading(1, "Trip Analysis");
                    backButtonFlag = 1;
                    drawerIcon.setImageResource(R.drawable.back);
                    tripReoprter.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Builds a new focusable PopupWindow, 400 pixels wide, on every call, with a layout chosen by
     * flag: 0 gives the notification summary, and any other value gives the map tools menu. It is
     * shown as a dropdown under the notification icon, and then showAtLocation is called with
     * top-right gravity and the left and right screen edges of v from locateView.
     */
    private void popupWindow(View v) {
        popupWindow = new PopupWindow(Dashboard.this);

        LayoutInflater inflater = (LayoutInflater) Dashboard.this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        if (flag == 0) {
            view = inflater.inflate(R.layout.notification_popup, null);
            intializeNotificationWindowViews(view);
        } else {
            view = inflater.inflate(R.layout.notification_popup2, null);
            intializePopupWindowViews(view);
        }
        popupWindow.setFocusable(true);
        popupWindow.setWidth(400);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(notificationIcon);
        popupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT,
                locateView(v).left, locateView(v).right);
    }

    /**
     * Returns the bounds of v in screen coordinates, or null when v is null or getLocationOnScreen
     * throws. For a view 60 wide and 50 high whose top-left corner sits at (900, 40), the result
     * has left 900, top 40, right 960 and bottom 90.
     */
    public static Rect locateView(View v) {
        int[] loc_int = new int[2];
        Rect location = null;
        if (v != null) {
            try {
                //Get the position of the view on the screen
                v.getLocationOnScreen(loc_int);
            } catch (NullPointerException npe) {
                return location;
            }
            location = new Rect();
            location.left = loc_int[0];
            location.top = loc_int[1];
            location.right = location.left + v.getWidth();
            location.bottom = location.top + v.getHeight();
        }
        return location;
    }

    /**
     * Replaces the frame's content with the given fragment 200 ms later, through a Handler on the
     * calling thread's looper, and adds each change to the back stack. Because of this delay, code
     * written after a call, such as heading updates, icon changes or preference clears, runs
     * before the new fragment is attached.
     */
    private void changeFragment(final Fragment fragment) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        }, 200);

    }

    /**
     * Mode 1 shows the title text in place of the virtuoso_icon image, and any other mode hides
     * the text and shows the image. Every call in this file passes 1.
     */
    public void actionBarHeading(int mode, String title) {
        if (mode == 1) {
            heading.setVisibility(View.VISIBLE);
            virtuoso_icon.setVisibility(View.GONE);
            heading.setText(title);
        } else {
            heading.setVisibility(View.GONE);
            virtuoso_icon.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Binds the six map tool rows of notification_popup2 and sends their clicks to onClick, which
     * tells them apart by id.
     */
    private void intializePopupWindowViews(View view) {
        replyADay = (LinearLayout) view.findViewById(R.id.replay_a_day);
        shareMyLocation = (LinearLayout) view.findViewById(R.id.share_my_location);
        geofence = (LinearLayout) view.findViewById(R.id.geofence);
        showNearestVehicle = (LinearLayout) view.findViewById(R.id.show_nearest_vehicle);
        pointOfInterest = (LinearLayout) view.findViewById(R.id.point_of_interest);
        locateMyVehicle = (LinearLayout) view.findViewById(R.id.locate_my_vehicle);

        replyADay.setOnClickListener(this);
        shareMyLocation.setOnClickListener(this);
        geofence.setOnClickListener(this);
        showNearestVehicle.setOnClickListener(this);
        pointOfInterest.setOnClickListener(this);
        locateMyVehicle.setOnClickListener(this);
    }

    /**
     * Binds the notification popup: three subject and message rows, the GPS, DTC and ECU category
     * rows, and a view-all button. Each category stores its type under notiType, and view-all
     * stores an empty value; all four then open AllNotifications, reset flag to 0 and restart the
     * poller.
     */
    private void intializeNotificationWindowViews(View view) {
        subject1 = (TextView) view.findViewById(R.id.subject1);
        subject2 = (TextView) view.findViewById(R.id.subject2);
        subject3 = (TextView) view.findViewById(R.id.subject3);
        noti1 = (TextView) view.findViewById(R.id.msg1);
        noti2 = (TextView) view.findViewById(R.id.msg2);
        noti3 = (TextView) view.findViewById(R.id.msg3);
        gpsLayout = (LinearLayout) view.findViewById(R.id.gps_layout);
        dtcLayout = (LinearLayout) view.findViewById(R.id.dtc_layout);
        ecuLayout = (LinearLayout) view.findViewById(R.id.ecu_layout);
        Button viewAll = (Button) view.findViewById(R.id.view_all);
        // With three or fewer entries the rows keep their layout text. With more, entries 0, 1 and
        // 2 fill rows 1, 2 and 3 in that order.
        if (notificationList.size() > 3) {
            for (int i = 0; i < 3; i++) {
                HashMap<String, String> map = notificationList.get(i);
                if (i == 0) {
                    subject1.setText(map.get("Heading"));
                    noti1.setText(map.get("notiMsg"));
                }
                if (i == 1) {
                    subject2.setText(map.get("Heading"));
                    noti2.setText(map.get("notiMsg"));
                }
                if (i == 2) {
                    subject3.setText(map.get("Heading"));
                    noti3.setText(map.get("notiMsg"));
                }
            }
        }

        gpsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                changeFragment(new AllNotifications());
                actionBarHeading(1, "GPS Notifications");
                tripReoprter.setVisibility(View.GONE);
                flag = 0;
                // notiType is written while changeFragment's 200 ms delay is still running, so the
                // value is stored by the time AllNotifications is attached.
                Constants.enterPrefrences(Dashboard.this, "notiType", "GPS");
                service.shutdown();
                updateNotifications();
            }
        });

        dtcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                changeFragment(new AllNotifications());
                actionBarHeading(1, "DTC Notifications");
                tripReoprter.setVisibility(View.GONE);
                flag = 0;
                Constants.enterPrefrences(Dashboard.this, "notiType", "DTC");
                service.shutdown();
                updateNotifications();

            }
        });

        ecuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                changeFragment(new AllNotifications());
                actionBarHeading(1, "ECU Notifications");
                tripReoprter.setVisibility(View.GONE);
                flag = 0;
                Constants.enterPrefrences(Dashboard.this, "notiType", "ECU");
                service.shutdown();
                updateNotifications();
            }
        });

        viewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                changeFragment(new AllNotifications());
                actionBarHeading(1, "All Notifications");
                tripReoprter.setVisibility(View.GONE);
                flag = 0;
                Constants.enterPrefrences(Dashboard.this, "notiType", "");
                service.shutdown();
                updateNotifications();
            }
        });

    }

    /**
     * Binds the toolbar, the drawer and the badge, fills the drawer list from the icons and
     * drawer_menu, wires the click listeners and shows the Dashboard heading. It ends by fetching
     * the badge count once and starting the poller, whose first run also fetches at once.
     */
    private void intializeViews() {
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar has run, so these
        // calls must follow it.
        getSupportActionBar().setShowHideAnimationEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        virtuoso_icon = (ImageView) findViewById(R.id.virtuoso_icon);
        heading = (TextView) findViewById(R.id.heading);
        notificationNumber = (TextView) findViewById(R.id.notification_number);
        notificationNumber.setVisibility(View.VISIBLE);
        drawerMenu = getResources().getStringArray(R.array.drawer_menu);
        drawerLayout = (DrawerLayout) findViewById(R.id.navigation_drawer);
        drawerIcon = (ImageView) findViewById(R.id.drawer_icon);
        // sdf must be set before the getNotifications call at the end of this method reads it.
        sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        // These two icons are looked up inside the toolbar view rather than in the whole layout.
        notificationIcon = (ImageView) toolbar.findViewById(R.id.notification_icon);
        tripReoprter = (ImageView) toolbar.findViewById(R.id.trip_reporter);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        MyRecyclerView myRecyclerView = new MyRecyclerView(Dashboard.this, drawableMenuIcons, drawerMenu);
        recyclerView.setAdapter(myRecyclerView);
        myRecyclerView.setListner(this);

        drawerIcon.setOnClickListener(this);
        notificationIcon.setOnClickListener(this);
        tripReoprter.setOnClickListener(this);
        actionBarHeading(1, "Dashboard");

        getNotifications();
        updateNotifications();
    }

    /**
     * Starts a new single-thread executor that calls getNotifications at once and then every
     * delayTime seconds, and stores it in both service and service1. It does not stop an older
     * executor; callers in this file shut service down first, except intializeViews and onRestart,
     * where no poller is running or the old one was already stopped in onStop.
     */
    private void updateNotifications() {
        service = Executors.newSingleThreadScheduledExecutor();
        service.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Log.d("tatata>>", "" + new Date().getTime());
                try {
                    getNotifications();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, delayTime, TimeUnit.SECONDS);
        service1 = service;

    }

    /**
     * Chooses the back action from the fragment currently in the frame, and super.onBackPressed is
     * not called, so the fragment back stack is not popped here. Map tool screens, Locate My
     * Vehicle and the drawer's main screens all go to Vehicle Tracking. Trip Analysis returns to
     * Trip Report, service history details return to Service History, and Vehicle Tracking closes
     * the activity.
     */
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        if (fragment instanceof ReplayADayFragment || fragment instanceof GeofenceFragment ||
                fragment instanceof ShareMyLocationFragment || fragment instanceof NearestVehicleFragment ||
                fragment instanceof PointOfInterestFragment) {
            backButtonActiontwo();
        }
        if (fragment instanceof AlertsFragment || fragment instanceof TripReportandAnalysisFragment ||
                fragment instanceof DashboardFragment || fragment instanceof DrivingAnalysisFragment ||
                fragment instanceof MaintenanceScheduleFragment || fragment instanceof ServiceHistoryFragment ||
                fragment instanceof SettingsFragments) {
            backButtonActiontwo();
        }
        if (fragment instanceof TripAnalysisFragment) {
            changeFragment(new TripReportFragment());
            backButtonFlag = 0;
            drawerIcon.setImageResource(R.drawable.drawer_icon);
            tripReoprter.setVisibility(View.VISIBLE);
            actionBarHeading(1, "Trip Report");
        }
        if (fragment instanceof ServiceHistoryDetailsFragment) {
            changeFragment(new ServiceHistoryFragment());
            backButtonFlag = 0;
            drawerIcon.setImageResource(R.drawable.drawer_icon);
            tripReoprter.setVisibility(View.GONE);
            actionBarHeading(1, "Service History");
        }
        if (fragment instanceof VehicleTrackingFragment) {
            // On Vehicle Tracking, back ends the activity instead of going to another screen.
            finish();
        }

        if (fragment instanceof LocateMyVehicleFragment) {
            if (flag == 1) {
                backButtonActiontwo();
            } else {
                backButtonActiontwo();
            }
        }
    }

    /**
     * Switches to Vehicle Tracking and puts the toolbar in popup mode: the drawer icon with
     * backButtonFlag at 0, the dot menu icon, no badge and flag set to 1. The poller keeps
     * running.
     */
    private void backButtonActiontwo() {
        changeFragment(new VehicleTrackingFragment());
        backButtonFlag = 0;
        drawerIcon.setImageResource(R.drawable.drawer_icon);
        tripReoprter.setVisibility(View.GONE);
        notificationIcon.setImageResource(R.drawable.dot_menu);
        notificationNumber.setVisibility(View.GONE);
        flag = 1;
        actionBarHeading(1, "Vehicle Tracking");
    }


    /**
     * Returns to the dashboard with the drawer icon, the bell icon and a visible badge. flag is
     * not changed here.
     */
    private void backButtonAction() {
        changeFragment(new DashboardFragment());
        backButtonFlag = 0;
        drawerIcon.setImageResource(R.drawable.drawer_icon);
        tripReoprter.setVisibility(View.GONE);
        actionBarHeading(1, "Dashboard");
        notificationNumber.setVisibility(View.VISIBLE);
        notificationIcon.setImageResource(R.drawable.notification);
    }

    /**
     * Handles both photo sources: for a camera result, the bitmap in the data extra; for a gallery
     * pick, an image decoded from its content URI. Each image received is saved to external
     * storage and shown in user_image as a 120 by 120 bitmap passed through ImageRounder with 100.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ImageView userPhoto = (ImageView) findViewById(R.id.user_image);
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            // When no output URI is given, ACTION_IMAGE_CAPTURE returns only a thumbnail bitmap
            // under the data extra.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            SaveImage(photo);
            userPhoto.setImageBitmap(ImageRounder.getRoundedCornerBitmap(Bitmap.createScaledBitmap(photo, 120, 120, false), 100));
        }

        if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            InputStream imageStream = null;
            try {
                imageStream = getContentResolver().openInputStream(selectedImage);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Only logs the resolved file path; the image itself is read through the stream opened
            // above.
            Log.d("Uripath>>", String.valueOf(getRealPathFromURI(selectedImage)));
            Bitmap yourSelectedImage = BitmapFactory.decodeStream(imageStream);
            try {
                // The stream is closed as soon as decodeStream has read it, whether or not
                // decoding succeeded.
                if (imageStream != null) imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A picture that could not be opened or decoded leaves the photo as it was.
            if (yourSelectedImage != null) {
                SaveImage(yourSelectedImage);
                userPhoto.setImageBitmap(ImageRounder.getRoundedCornerBitmap(Bitmap.createScaledBitmap(yourSelectedImage, 120, 120, false), 100));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into a virtuoso folder at the root of external
     * storage. The file is named after the stored userName with all whitespace removed, so a user
     * name of fleet admin gives fleetadmin.jpg. Any existing file with that name is deleted first,
     * and write failures are only logged.
     */
    private void SaveImage(Bitmap finalBitmap) {

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/virtuoso");
        // The result of mkdirs is ignored; it is also false when the folder already exists, and a
        // real failure surfaces as an exception from the write below.
        myDir.mkdirs();
        String fname = Constants.getPrefrencesValues(Dashboard.this, "userName").replaceAll("\\s+", "") + ".jpg";
        File file = new File(myDir, fname);
        if (file.exists()) file.delete();
        try (FileOutputStream out = new FileOutputStream(file)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows a chooser without a title bar, with camera, gallery and close buttons. Camera and
     * gallery each start an activity for a result with their own request code and then dismiss the
     * dialog. It uses a local Dialog, separate from the dialog field that the logout prompt uses.
     */
    private void imageOptionDialog() {
        final Dialog dialog = new Dialog(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.image_options_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(promptView);
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, 450);
        ImageView camera = (ImageView) dialog.findViewById(R.id.camera);
        ImageView gallery = (ImageView) dialog.findViewById(R.id.gallery);
        ImageView cancelDialog = (ImageView) dialog.findViewById(R.id.imageView_close);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
                dialog.dismiss();
            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, SELECT_PICTURE);
                dialog.dismiss();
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
     * Looks up a file path for a content URI from the DATA column of the first row. When the query
     * returns no cursor, no row or no DATA column, the URI's own path is used.
     */
    private String getRealPathFromURI(Uri contentURI) {
        String result;
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : contentURI.getPath();
            cursor.close();
        }
        return result;
    }

    // synchronized: the main thread and the poller both call this, and they share sdf.
    private synchronized void getNotifications() {
        // Posts authId and today's date to GetAllVehiclesAlertsList. When the reply is a JSON
        // array, it looks for entries whose Device_Code matches the stored deviceId, ignoring
        // case, and sets the badge to GPSCount plus ECUCount plus DTCCount, so counts of 2, 0 and
        // 5 show 7. A reply with no matching entry leaves the badge as it was.
        String url = Constants.url + "GetAllVehiclesAlertsList";
        String authId = Constants.getPrefrencesValues(Dashboard.this, "authId");
        final String deviceId = Constants.getPrefrencesValues(Dashboard.this, "deviceId");
        final String currentDate = sdf.format(new Date());
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("authId", authId);
        hashMap.put("strTripDate", currentDate);
        ApiCall.getInstance().callingApi(url, hashMap, new InstanceListner<String>() {
            @Override
            public void getResult(String response) {
                try {
                    // nextValue checks the reply's type first, so any reply other than a JSON
                    // array is ignored instead of being parsed as one.
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONArray) {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Log.d("Device Code>>>>", jsonObject.getString("Device_Code") + ">>>>" + deviceId);
                            // When several entries match, the badge ends up with the total of the
                            // last one.
                            if (jsonObject.getString("Device_Code").equalsIgnoreCase(deviceId)) {
                                Log.d("Device Code enter>>", "" + deviceId);
                                int totalCount = (Integer.valueOf(jsonObject.getString("GPSCount"))) + Integer.valueOf(jsonObject.getString("ECUCount")) +
                                        Integer.valueOf(jsonObject.getString("DTCCount"));
                                Log.d("total count>>>", totalCount + " >>> ");
                                notificationNumber.setText(String.valueOf(totalCount));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Sends a logout request with authId, the stored deviceToken as AppId, and fixed OSType and
     * AppName values. Only an IsOK value of 1 clears the saved userName, passWord and deviceId,
     * stops the poller and replaces this activity with Login. Any other reply, or JSON that cannot
     * be parsed, shows an error toast and leaves the stored credentials in place.
     */
    private void Logout() {
        String url = Constants.url + "CheckLogout";
        String authId = Constants.getPrefrencesValues(Dashboard.this, "authId");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("authId", authId);
        hashMap.put("OSType", "android");
        hashMap.put("AppId", Constants.getPrefrencesValues(Dashboard.this, "deviceToken"));
        hashMap.put("AppName", "secure selematics");
        ApiCall.getInstance().callingApi(url, hashMap, new InstanceListner<String>() {
            @Override
            public void getResult(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // has is checked first, so a reply without IsOK goes to the error toast
                    // instead of throwing.
                    if (jsonObject.has("IsOK") && jsonObject.getString("IsOK").equalsIgnoreCase("1")) {
                        Constants.cleanPrefrences(Dashboard.this, "userName");
                        Constants.cleanPrefrences(Dashboard.this, "passWord");
                        Constants.cleanPrefrences(Dashboard.this, "deviceId");
                        service.shutdown();
                        Intent intent = new Intent(Dashboard.this, Login.class);
                        startActivity(intent);
                        finish();
                        Constants.customToast(Dashboard.this, "Logout Successfully");
                    } else {
                        Constants.customToast(Dashboard.this, "Some Technical Problem");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Constants.customToast(Dashboard.this, "Some Technical Problem");
                }
            }
        });


    }


    @Override
    protected void onStop() {
        super.onStop();
        // the executor is only created once the views were set up
        if (service1 != null) {
            service1.shutdown();
        }

    }

    /** Coming back after onStop starts the badge poller again, with an immediate fetch. */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (service1 != null) {
            updateNotifications();
        }
    }

    /**
     * Asks for confirmation in a dialog that cannot be cancelled with the back key or by touching
     * outside it, so the user must choose yes, no or close. Yes starts Logout and dismisses the
     * dialog at once, without waiting for the server's reply.
     */
    public void logouteAlertDialog() {
        dialog = new Dialog(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.geofence_alert, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(promptView);
        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        msg.setText("Are your sure you want to logout?");
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Button yes = (Button) dialog.findViewById(R.id.yes);
        Button no = (Button) dialog.findViewById(R.id.no);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logout();
                dialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ImageView close = (ImageView) dialog.findViewById(R.id.imageView_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

}
