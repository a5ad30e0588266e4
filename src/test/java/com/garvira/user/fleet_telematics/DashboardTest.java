/*
 * Drives Dashboard and its screens for the demo user's vehicle DEV001 through the AppTest helpers,
 * waiting on the backend's replies instead of asserting right away. It covers the alert badge in
 * the toolbar, the Vehicle Tracking screen and its map-type panel, and refreshing when the app
 * returns to the foreground. It also covers the Dashboard screen's trip totals, date range and
 * fuel chart, two requests running at the same time through Constants.apiCall, and logging out
 * from the drawer.
 */
package com.garvira.user.fleet_telematics;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import constants.Constants;

import fragments.DashboardFragment;
import fragments.VehicleTrackingFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends AppTest {

    @Test
    public void theBadgeSumsTodaysGpsEcuAndDtcAlertsOfTheVehicle() throws Exception {
        Dashboard dashboard = dashboard();
        // 5 is the sum of today's GPS, ECU and DTC alerts for DEV001; waitFor is used because the
        // badge is filled only when the replies arrive.
        waitFor(() -> "5".equals(text(dashboard.getWindow().getDecorView(), R.id.notification_number)));
    }

    @Test
    public void trackingShowsTheLatestPositionAndTheMapTypePanelSwitchesTheType() throws Exception {
        Dashboard dashboard = dashboard();
        // Opened with the "selectvehicle" extra, Dashboard first shows Vehicle Tracking, so no
        // drawer tap is needed.
        VehicleTrackingFragment tracking = screen(dashboard);
        View view = tracking.getView();
        waitFor(() -> text(view, R.id.location).equals("Janpath, New Delhi"));
        assertEquals("Ravi Kumar", text(view, R.id.device_code));
        // The date is compared with the device's own today, so this passes only when the latest
        // record is dated today; the time is fixed by the backend data.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()), text(view, R.id.date));
        assertEquals("17:50:00", text(view, R.id.time));
        assertEquals("Speed: 0 Kmph", text(view, R.id.speed));
        // Only one marker is expected: the latest position, without a trail.
        assertEquals(1, markers(tracking).size());

        // The cross opens the map-type panel; picking linear3 must both switch the map to
        // satellite and hide the panel again.
        click(view, R.id.cross);
        assertEquals(View.VISIBLE, view.findViewById(R.id.map_change_layout).getVisibility());
        click(view, R.id.linear3);
        GoogleMap map = map(tracking);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals(View.GONE, view.findViewById(R.id.map_change_layout).getVisibility());
    }

    @Test
    public void comingBackToTheAppRefreshesTheBadgeAndTheVehiclePositionAgain() throws Exception {
        // The controller is kept so the test can take the activity through pause, stop and
        // restart.
        ActivityController<Dashboard> controller = dashboardController("DEV001");
        View bar = controller.get().getWindow().getDecorView();
        View tracking = screen(controller.get()).getView();
        waitFor(() -> text(bar, R.id.notification_number).equals("5") && text(tracking, R.id.location).equals("Janpath, New Delhi"));

        // the user switches to another app; what was shown is wiped, so that only a new fetch fills it
        controller.pause().stop();
        ((TextView) bar.findViewById(R.id.notification_number)).setText("");
        ((TextView) tracking.findViewById(R.id.location)).setText("");
        // Both fields were blanked while the app was away, so they can read their values again
        // only if returning to the foreground triggers new fetches.
        controller.restart().resume();
        waitFor(() -> text(bar, R.id.notification_number).equals("5") && text(tracking, R.id.location).equals("Janpath, New Delhi"));
    }

    @Test
    public void dashboardShowsTodaysTripsReloadsForARangeAndShowsTheFuelChart() throws Exception {
        Dashboard dashboard = dashboard();
        // Drawer row 4 opens the Dashboard screen, which loads today's trips on its own.
        drawer(dashboard, 4);
        DashboardFragment screen = screen(dashboard);
        View view = screen.getView();
        // Two trips today; the distance, duration and idle figures below are their totals as the
        // screen formats them.
        waitFor(() -> text(view, R.id.trip_number).equals("2"));
        assertEquals("DL01AB1234", text(view, R.id.vehicle_name));
        assertEquals("14.86", text(view, R.id.total_distance));
        assertEquals("01:35:00", text(view, R.id.total_duration));
        assertEquals("00:35:00", text(view, R.id.total_idle));
        assertEquals("2", text(view, R.id.dtc_count));

        click(view, R.id.floating_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(R.id.submit)).performClick();
        // Submitting with no dates is refused with this toast, whose leading and trailing spaces
        // are part of the text.
        assertEquals(" Please Select Date ", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.from_edit)).setText(YESTERDAY);
        ((EditText) dialog.findViewById(R.id.to_edit)).setText(TODAY);
        ((Button) dialog.findViewById(R.id.submit)).performClick();
        // The range from yesterday to today adds one trip from yesterday, so the count goes from 2
        // to 3.
        waitFor(() -> text(view, R.id.trip_number).equals("3"));

        click(view, R.id.fuelUtilization);
        settle();
        // The chart is the first child of the fuel_hide container; it is read only after the click
        // and the extra settle have run.
        BarChart chart = (BarChart) ((android.view.ViewGroup) view.findViewById(R.id.fuel_hide)).getChildAt(0);
        assertEquals(View.VISIBLE, view.findViewById(R.id.fuel_hide).getVisibility());
        assertEquals(2, chart.getData().getDataSetByIndex(0).getEntryCount());
        // The second bar must be above zero, so the fuel values are plotted and not just entries
        // created.
        assertTrue(chart.getData().getDataSetByIndex(0).getEntryForIndex(1).getY() > 0);
    }

    @Test
    public void requestsMadeAtOnceEachCarryTheirOwnParameters() throws Exception {
        // as Vehicle Tracking's poll and the badge's poll go out together when Dashboard opens
        signedInWithVehicle("DEV001");
        HashMap<String, String> tracking = new HashMap<>(), badge = new HashMap<>();
        tracking.put("authId", Constants.getPrefrencesValues(app(), "authId"));
        tracking.put("strDeviceId", "DEV001");
        badge.put("authId", tracking.get("authId"));
        badge.put("strTripDate", TODAY);
        List<String> replies = new ArrayList<>();
        // The failure callback adds "none", so a failed request still counts toward the two
        // replies, and the assertion message then shows which one failed.
        Constants.apiCall(app(), tracking, Constants.url + "GetVehicleTrackingData", list -> replies.add(list.get(0).get("Location")), () -> replies.add("none"));
        Constants.apiCall(app(), badge, Constants.url + "GetAllVehiclesAlertsList", list -> replies.add(list.get(0).get("Device_Code")), () -> replies.add("none"));
        waitFor(() -> replies.size() == 2);
        // contains is used because the two replies can arrive in either order; each must carry its
        // own request's data and not the other's.
        assertTrue(replies.toString(), replies.contains("Janpath, New Delhi") && replies.contains("DEV001"));
    }

    @Test
    public void logOutFromTheDrawerGoesBackToLogin() throws Exception {
        Dashboard dashboard = dashboard();
        // Drawer row 11 is Log Out, which asks for confirmation in a dialog before acting.
        drawer(dashboard, 11);
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.yes)).performClick();
        waitFor(dashboard::isFinishing);
        // The activity started on the way out must be Login.
        assertEquals(Login.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }
}
