/*
 * Tests the settings screen opened from drawer item 10: the nearest-vehicle distance dialog and
 * the switches. setting reads the preference whose key is the stored authId followed by the given
 * name, so switch values are kept per user. The second test signs in again to check that a changed
 * switch is still as it was left.
 */
package com.garvira.user.fleet_telematics;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import constants.Constants;

import static org.junit.Assert.assertEquals;

public class SettingsTest extends AppTest {

    /**
     * For an authId of A, setting("gpssetting") reads the key Agpssetting.
     */
    private static String setting(String name) {
        return Constants.getPrefrencesValues(app(), Constants.getPrefrencesValues(app(), "authId") + name);
    }

    @Test
    public void theNearestVehicleDistanceIsSavedAndAnEmptyOneRefused() throws Exception {
        Dashboard dashboard = dashboard();
        drawer(dashboard, 10);
        View view = screen(dashboard).getView();
        click(view, R.id.distance_setting_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(R.id.submit)).performClick();
        // Submitting with no distance must be refused with a toast; the same dialog reference is
        // then filled and submitted again.
        assertEquals("Please Enter Distance", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.user_name_edit)).setText("25");
        ((Button) dialog.findViewById(R.id.submit)).performClick();
        assertEquals("Setting Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("25 KM", text(view, R.id.km));
        assertEquals("Custom Setting", text(view, R.id.setting_type));
        // The distance is also stored under the plain key distance, the key the nearest-vehicle
        // test sets.
        assertEquals("25", Constants.getPrefrencesValues(app(), "distance"));
    }

    @Test
    public void aToggleChangeIsStoredAndSentAndOpeningTheScreenSendsNothing() throws Exception {
        Dashboard dashboard = dashboard();
        drawer(dashboard, 10);
        View view = screen(dashboard).getView();
        assertEquals(true, ((Switch) view.findViewById(R.id.gps_switch)).isChecked());
        // No toast yet shows that setting the switch when the screen opened sent no update.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        ((Switch) view.findViewById(R.id.gps_switch)).setChecked(false);
        // The value is stored at once when the switch changes, before the update toast confirms
        // the call to the server.
        assertEquals("No", setting("gpssetting"));
        waitForToast("Setting update successfully");
        ((Switch) view.findViewById(R.id.notification_sound)).setChecked(true);
        assertEquals("yes", setting("notisound"));

        // signed in again, the settings are the user's as they were left
        Dashboard again = dashboard();
        drawer(again, 10);
        // A fresh dashboard with its own settings screen must show the GPS switch off, as it was
        // left.
        assertEquals(false, ((Switch) screen(again).getView().findViewById(R.id.gps_switch)).isChecked());
    }
}
