/*
 * Drives the geofence screen through a full round trip: taps on the map draw a polygon and then a
 * circle, the save dialog is filled and submitted, and the saved list is checked, edited, assigned
 * and deleted. The helpers act on whatever is current at the time. tap touches the map view, save
 * fills the latest dialog, and shape reads which drawable a row's icon came from. The steps must
 * keep their order, because list positions follow the order of the saves.
 */
package com.garvira.user.fleet_telematics;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import constants.Constants;

import fragments.GeofenceFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GeofenceTest extends AppTest {

    /**
     * Sends one ACTION_UP at view coordinates (x, y) to the view of the mapFragment field, with
     * down time, event time and meta state all 0. settle lets the fragment handle each tap before
     * the next is sent, so the markers are added in tap order.
     */
    private static void tap(GeofenceFragment geofence, float x, float y) {
        View map = AppTest.<Fragment>field(geofence, "mapFragment").getView();
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /**
     * Fills ShadowDialog.getLatestDialog(), so it must follow the action that opened the save
     * dialog; after a refused input, calling save again refills whatever dialog is then latest.
     * The exit address is always the same; only name, entry e-mail and mobile vary.
     */
    private static void save(String name, String entry, String mobile, String toast) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.geofence_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.entry_email)).setText(entry);
        ((EditText) dialog.findViewById(R.id.exit_email)).setText("exit@example.com");
        ((EditText) dialog.findViewById(R.id.mobile)).setText(mobile);
        ((Button) dialog.findViewById(R.id.save_geofence)).performClick();
        waitForToast(toast);
    }

    /**
     * Builds a fresh row view for the position, with no recycled view, and returns the resource id
     * the geo_image drawable was created from, so a test can tell which shape icon a row shows.
     */
    private static int shape(ListView list, int position) {
        ImageView icon = list.getAdapter().getView(position, null, list).findViewById(R.id.geo_image);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void shapesDrawnByTapsAreSavedListedEditedAssignedAndDeleted() throws Exception {
        Dashboard dashboard = dashboard();
        tool(dashboard, R.id.geofence);
        GeofenceFragment geofence = screen(dashboard);
        View view = geofence.getView();
        // a polygon of three corners, closed on its first marker
        click(view, R.id.multipoint);
        tap(geofence, 60, 60);
        tap(geofence, 160, 60);
        tap(geofence, 110, 160);
        // The corners are (60,60), (160,60) and (110,160); this fourth tap repeats the first
        // corner, and save relies on it having opened the dialog.
        tap(geofence, 60, 60);
        save("Depot", "entry@example.com", "9876543210", "Geofence Added Successfully");
        // a corner of the saved shape, tapped again
        tap(geofence, 160, 60);
        // then a circle: its centre and a point on its edge
        click(view, R.id.circular);
        // A centre at (100,100) and an edge point at (140,100) give a radius of 40 pixels in view
        // coordinates.
        tap(geofence, 100, 100);
        tap(geofence, 140, 100);
        // The first two saves must be refused with the given toasts and only the third accepted;
        // each call refills all four fields.
        save("Office", "not an e-mail", "9876543210", "Please Enter Valid Email Address");
        save("Office", "entry@example.com", "98 76", "Please Enter Valid Phone Number");
        save("Office", "entry@example.com", "9876543210", "Geofence Added Successfully");

        click(view, R.id.saved);
        ListView list = view.findViewById(R.id.listView);
        // The adapter may still be null while the list loads, so it is checked before counting;
        // two rows means both shapes were stored.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Depot", text(list.getAdapter().getView(0, null, list), R.id.geofence_name));
        // Row 0 is the polygon saved first, so its icon is polygen_geofence, and row 1, the
        // circle, shows geofence.
        assertEquals(R.drawable.polygen_geofence, shape(list, 0));
        assertEquals(R.drawable.geofence, shape(list, 1));

        list.getAdapter().getView(1, null, list).findViewById(R.id.update_geofence).performClick();
        save("Head Office", "entry@example.com", "9876543210", "Geofence Updated Successfully");
        // Rebuilds row 1 from the adapter current at each poll, so a replaced adapter after the
        // update is still seen.
        waitFor(() -> text(list.getAdapter().getView(1, null, list), R.id.geofence_name).equals("Head Office"));

        list.getAdapter().getView(1, null, list).findViewById(R.id.assign).performClick();
        waitForToast("Geofence Assign Successfully to Device");

        // Depot, deleted meanwhile from another phone, can't be deleted here; the list shows what is left
        Object shown = list.getAdapter();
        // Reads the GEOAREACODE of row 0 from the adapter's arrayList, so the post below removes
        // exactly that geofence on the backend.
        String depot = AppTest.<List<Map<String, String>>>field(shown, "arrayList").get(0).get("GEOAREACODE");
        // Calls DeleteGeofence directly with the stored authId, DEV001 and that id, so the app's
        // own delete that follows targets a geofence already gone.
        post("DeleteGeofence", "authId=" + Constants.getPrefrencesValues(app(), "authId") + "&strDeviceId=DEV001&GEOID=" + depot);
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete_geofence).performClick();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.yes)).performClick();
        waitForToast("Geofence Can't Delete");
        // The adapter must differ from the one kept in shown, which proves the list was reloaded
        // after the refused delete.
        waitFor(() -> list.getAdapter() != shown && list.getChildCount() == 1 && text(list.getChildAt(0), R.id.geofence_name).equals("Head Office"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.delete_geofence).performClick();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.yes)).performClick();
        waitForToast("Geofence deleted Successfully");
        // Once the last geofence is deleted, the adapter then in place must report no rows.
        assertEquals(0, list.getAdapter().getCount());
    }
}
