/*
 * Tests the maintenance schedule and service history screens opened from drawer items 8 and 9.
 * list finds the listView of the current screen, and rows counts its adapter entries, treating a
 * null adapter as 0 so that waitFor can poll before loading ends. The second test edits a record
 * on the details screen, saves it, goes back and checks that the list shows the change.
 */
package com.garvira.user.fleet_telematics;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import fragments.MaintenanceScheduleFragment;
import fragments.ServiceHistoryDetailsFragment;
import fragments.ServiceHistoryFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ServiceTest extends AppTest {

    /**
     * Called again after each navigation, because the dashboard then shows a different fragment
     * with its own list.
     */
    private static ListView list(Dashboard dashboard) {
        return screen(dashboard).getView().findViewById(R.id.listView);
    }

    private static int rows(ListView list) {
        // A list whose adapter is not yet set counts as empty instead of throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void maintenanceListsTheScheduleAndARowOpensServiceHistory() throws Exception {
        Dashboard dashboard = dashboard();
        drawer(dashboard, 8);
        assertTrue(screen(dashboard) instanceof MaintenanceScheduleFragment);
        ListView schedule = list(dashboard);
        waitFor(() -> rows(schedule) == 2);
        View row = schedule.getAdapter().getView(1, null, schedule);
        assertEquals("Air Filter", text(row, R.id.service_type));
        assertTrue(text(row, R.id.due).startsWith("Due "));

        // Clicking a schedule row must replace the screen with service history; settle lets that
        // change complete before the check.
        schedule.performItemClick(row, 1, 1);
        settle();
        assertTrue(screen(dashboard) instanceof ServiceHistoryFragment);
        waitFor(() -> rows(list(dashboard)) == 2);
    }

    @Test
    public void aServiceRecordIsEditedAndSavedAndTheListShowsTheChange() throws Exception {
        Dashboard dashboard = dashboard();
        drawer(dashboard, 9);
        ListView history = list(dashboard);
        waitFor(() -> rows(history) == 2);
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("Oil Change", text(row, R.id.display_name));
        assertEquals("Total job cost: 2000", text(row, R.id.total_job_cost));

        history.performItemClick(row, 0, 0);
        settle();
        ServiceHistoryDetailsFragment details = screen(dashboard);
        View view = details.getView();
        assertEquals("2000", text(view, R.id.total_job_cost));
        // The first edit click lets the fields be changed, and the second click sends them, which
        // the update toast confirms.
        click(view, R.id.edit);
        ((EditText) view.findViewById(R.id.total_job_cost)).setText("2150");
        ((EditText) view.findViewById(R.id.maintenancetype)).setText("Oil and Filter Change");
        click(view, R.id.edit);
        waitForToast("Service History Updated");

        // Going back must return to the history list, which is looked up again and must show the
        // saved cost and name in row 0.
        dashboard.onBackPressed();
        settle();
        ListView updated = list(dashboard);
        waitFor(() -> rows(updated) == 2);
        View edited = updated.getAdapter().getView(0, null, updated);
        assertEquals("Total job cost: 2150", text(edited, R.id.total_job_cost));
        assertEquals("Oil and Filter Change", text(edited, R.id.display_name));
    }
}
