/*
 * Tests the vehicle selection screen for a signed-in user: the contents of its rows, the tap that
 * stores the chosen device and starts Dashboard on tracking, and logout from the popup menu. Each
 * test signs in with signedInWithVehicle and starts SelectVechile itself.
 */
package com.garvira.user.fleet_telematics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import constants.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectVehicleTest extends AppTest {

    @Test
    public void listsTheUsersVehiclesAndOpensDashboardOnTrackingForTheOneTapped() throws Exception {
        signedInWithVehicle("");
        SelectVechile select = start(SelectVechile.class, null).get();
        ListView list = select.findViewById(R.id.listView);
        // The adapter is set only after the vehicles arrive, so the test waits for it before
        // counting rows.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        // Today is formatted as dd-MM-yyyy with Locale.US, so the expected date time is today's
        // date, a hyphen between spaces, then the time.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        assertEquals("DL01AB1234", text(row, R.id.vehicle_name));
        assertEquals("Ravi Kumar", text(row, R.id.driver_name));
        assertEquals("Janpath, New Delhi", text(row, R.id.vehicle_location));
        assertEquals(today + " - 17:50:00", text(row, R.id.date_time));
        // ignition off: the red dot
        assertEquals(R.drawable.red_circle, shadowOf(((ImageView) row.findViewById(R.id.circle_img1)).getDrawable()).getCreatedFromResId());

        // Clicking position 1 must store DEV002 under deviceId before Dashboard is started.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        assertEquals("DEV002", Constants.getPrefrencesValues(app(), "deviceId"));
        // Dashboard is opened with the recorded intent, so it starts as the tap asked.
        Dashboard dashboard = open(Dashboard.class, next);
        assertTrue(screen(dashboard) instanceof fragments.VehicleTrackingFragment);
        assertEquals("Vehicle Tracking", text(dashboard.getWindow().getDecorView(), R.id.heading));
        // it idles: its marker shows the Idling icon, in the colour of the Idling legend
        fragments.VehicleTrackingFragment tracking = screen(dashboard);
        waitFor(() -> markers(tracking).size() == 1);
        // The bitmap is read through the map's markers, the first marker's icon and its bitmap,
        // and the pixel at (15, 15) must match the Idling legend colour.
        Bitmap icon = field(field(AppTest.<List<?>>field(map(tracking), "markers").get(0), "icon"), "bitmap");
        assertEquals(Color.parseColor("#DD4477"), icon.getPixel(15, 15));
    }

    @Test
    public void logOutFromTheMenuGoesBackToLogin() throws Exception {
        signedInWithVehicle("");
        SelectVechile select = start(SelectVechile.class, null).get();
        click(select.getWindow().getDecorView(), R.id.notification_icon);
        // The notification icon opens a popup window; its logout row opens a confirmation dialog,
        // and yes is clicked there.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.logout_linear).performClick();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.yes)).performClick();
        // The screen must finish, start Login and leave the stored userName cleared.
        waitFor(select::isFinishing);
        assertEquals("Logout Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Login.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Constants.getPrefrencesValues(app(), "userName"));
    }
}
