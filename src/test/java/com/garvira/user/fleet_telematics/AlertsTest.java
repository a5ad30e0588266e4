/*
 * Opens the Alerts screen from drawer row 5 and checks each tab page against the backend's data.
 * It counts rows through each page's ListView adapter, waiting for the replies to arrive. It also
 * checks that an empty date range clears one tab without affecting another, and how a date picked
 * in the picker is written into the range dialog.
 */
package com.garvira.user.fleet_telematics;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import fragments.AlertsFragment;

import static org.junit.Assert.assertEquals;

public class AlertsTest extends AppTest {

    /**
     * Returns -1 when no adapter is set, so a page that was cleared can be told apart from one
     * holding an empty list.
     */
    private static int rows(Fragment page) {
        ListView list = page.getView().findViewById(R.id.listView);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void theGpsEcuAndDtcTabsListTheVehiclesAlertsAndAnEmptyRangeShowsNoData() throws Exception {
        Dashboard dashboard = dashboard();
        drawer(dashboard, 5);
        AlertsFragment alerts = screen(dashboard);
        Fragment gps = page(alerts, 0);
        // Polls until the reply has filled the list; the tabs' counts of 2, 1 and 2 come from the
        // backend data for DEV001.
        waitFor(() -> rows(gps) == 2);
        // Builds the first row straight from the adapter, so the check does not depend on the
        // ListView having laid out its children.
        View row = ((ListView) gps.getView().findViewById(R.id.listView)).getAdapter().getView(0, null, null);
        assertEquals("Over Speed", text(row, R.id.eventName));
        assertEquals("Daryaganj, New Delhi", text(row, R.id.location));
        Fragment ecu = page(alerts, 1);
        waitFor(() -> rows(ecu) == 1);
        Fragment dtc = page(alerts, 2);
        waitFor(() -> rows(dtc) == 2);

        range(dtc.getView(), R.id.floating_button, "01/01/2020", "01/02/2020");
        waitFor(() -> dtc.getView().findViewById(R.id.nodatamsg).getVisibility() == View.VISIBLE);
        // -1 rather than 0: after an empty range the list is left with no adapter at all.
        assertEquals(-1, rows(dtc));

        // The GPS tab still lists 2 alerts, so the range chosen on the DTC tab did not carry over
        // to it.
        Fragment gpsAgain = page(alerts, 0);
        waitFor(() -> rows(gpsAgain) == 2);
    }

    @Test
    public void aDatePickedForEcuAlertsIsSentWithItsFourDigitYear() throws Exception {
        Dashboard dashboard = dashboard();
        drawer(dashboard, 5);
        Fragment ecu = page(screen(dashboard), 1);
        click(ecu.getView(), R.id.floating_button);
        Dialog range = ShadowDialog.getLatestDialog();
        range.findViewById(R.id.from_edit).performClick();
        // Tapping the from-field opens a DatePickerDialog, which becomes the latest dialog in
        // place of the range dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so (2026, 0, 5) is 5 January and should read "01/05/2026" in
        // MM/dd/yyyy.
        picker.updateDate(2026, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("01/05/2026", ((EditText) range.findViewById(R.id.from_edit)).getText().toString());
    }
}
