/*
 * Exercises the trip screens reached from Dashboard under Robolectric. It covers the tabbed trip
 * report, the analysis totals behind its icon, the TripReportFragment that the drawer icon leads
 * back to, and what picking a date range changes. Tab titles are compared as one string built by
 * tabs, and waitFor is used wherever a screen fills in later.
 */
package com.garvira.user.fleet_telematics;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;


import fragments.TripAnalysisFragment;
import fragments.TripReportFragment;
import fragments.TripReportandAnalysisFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TripReportTest extends AppTest {

    /**
     * Joins every tab title, each followed by a semicolon: two tabs give "TRIP 1;TRIP 2;" and no
     * tabs give an empty string. The host's view must already exist, because getView() is
     * dereferenced.
     */
    private static String tabs(Fragment host) {
        TabLayout tabs = host.getView().findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(tabs.getTabAt(i).getText()).append(';');
        return titles.toString();
    }

    @Test
    public void tripReportHasATabPerTripWithItsFiguresAlsoOnASecondVisit() throws Exception {
        Dashboard dashboard = dashboard();
        // Both passes call drawer with 4 and then 6 and must show the same two tabs and figures,
        // so a second visit may neither lose nor repeat trips.
        for (int visit = 0; visit < 2; visit++) {
            drawer(dashboard, 4);
            drawer(dashboard, 6);
            TripReportandAnalysisFragment report = screen(dashboard);
            waitFor(() -> tabs(report).equals("TRIP 1;TRIP 2;"));
            View first = page(report, 0).getView();
            assertEquals("7.42 Km", text(first, R.id.distance));
            assertEquals("00:45:00", text(first, R.id.ign_time));
            assertEquals("Janpath, New Delhi", text(first, R.id.starting_point));
            assertEquals("Shastri Park, New Delhi", text(first, R.id.end_point));
            View second = page(report, 1).getView();
            assertEquals("7.44 Km", text(second, R.id.distance));
            assertEquals("Shastri Park, New Delhi", text(second, R.id.starting_point));
        }
    }

    @Test
    public void aDayWithoutTripsShowsNoDataUntilARangeWithTripsIsPicked() throws Exception {
        // DEV004 shows no_data and no tabs at first; only the range from YESTERDAY to TODAY brings
        // one trip, after which no_data is GONE.
        Dashboard dashboard = dashboard("DEV004");
        drawer(dashboard, 6);
        TripReportandAnalysisFragment report = screen(dashboard);
        waitFor(() -> report.getView().findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals("", tabs(report));

        range(report.getView(), R.id.floating_button, YESTERDAY, TODAY);
        waitFor(() -> tabs(report).equals("TRIP 1;"));
        assertEquals(View.GONE, report.getView().findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void aTripReportReplyThatComesAfterTheScreenIsGoneIsDropped() throws Exception {
        ActivityController<Dashboard> controller = dashboardController("DEV001");
        drawer(controller.get(), 6);
        TripReportandAnalysisFragment report = screen(controller.get());
        waitFor(() -> tabs(report).equals("TRIP 1;TRIP 2;"));
        View bar = controller.get().getWindow().getDecorView();
        click(bar, R.id.trip_reporter);
        // back opens Trip Report, whose activity is gone before the reply comes
        bar.findViewById(R.id.drawer_icon).performClick();
        while (!(screen(controller.get()) instanceof TripReportFragment)) shadowOf(Looper.getMainLooper()).runOneTask();
        controller.pause().stop().destroy();
        // The sleep leaves time for the late reply, and settle is called afterwards; with no
        // asserts, the test passes as long as nothing throws.
        Thread.sleep(1000);
        settle();
    }

    @Test
    public void theTripAnalysisIconSumsTheTripsAndBackOpensTripReportWithItsTrips() throws Exception {
        Dashboard dashboard = dashboard();
        drawer(dashboard, 6);
        TripReportandAnalysisFragment report = screen(dashboard);
        waitFor(() -> tabs(report).equals("TRIP 1;TRIP 2;"));
        View bar = dashboard.getWindow().getDecorView();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.trip_reporter).getVisibility());
        click(bar, R.id.trip_reporter);
        TripAnalysisFragment analysis = screen(dashboard);
        View view = analysis.getView();
        assertEquals("2", text(view, R.id.trip_number));
        // The total is the two trips added together: 7.42 + 7.44 = 14.86 Km, and 14.86 / 1.24
        // gives the 11.98 Km/Ltr shown below.
        assertEquals("14.86 Km", text(view, R.id.total_distance));
        assertEquals("1.24 Ltr", text(view, R.id.fuel_used));
        assertEquals("11.98 Km/Ltr", text(view, R.id.mileage));
        assertEquals("2861.23 g", text(view, R.id.total_co2));
        assertEquals(TODAY + " - " + TODAY, text(view, R.id.date_info));

        click(bar, R.id.drawer_icon);
        TripReportFragment trips = screen(dashboard);
        // Waits for the starting point as well as the tabs; on this screen the place names break
        // onto a new line after the comma, unlike on the report tabs.
        waitFor(() -> tabs(trips).equals("TRIP 1;TRIP 2;") && text(trips.getView(), R.id.starting_point).startsWith("Janpath"));
        assertEquals("Janpath,\nNew Delhi", text(trips.getView(), R.id.starting_point));
        assertEquals("Shastri Park,\nNew Delhi", text(trips.getView(), R.id.end_point));
        View firstTrip = page(trips, 0).getView();
        waitFor(() -> text(firstTrip, R.id.distance).equals("7.42 Km"));
        // Per-trip mileage is not rounded: 7.42 Km over 0.62 Ltr gives 11.967742, while the
        // analysis shows two decimals. The 1428.24 g here leaves 1432.99 g of the 2861.23 g total
        // for the second trip.
        assertEquals("11.967742 Km/Ltr", text(firstTrip, R.id.mileage));
        assertEquals("1428.24 g/cm2", text(firstTrip, R.id.co2));
        assertEquals("Trip Report", text(bar, R.id.heading));

        range(trips.getView(), R.id.linear_from, YESTERDAY, TODAY);
        waitFor(() -> tabs(trips).equals("TRIP 1;TRIP 2;TRIP 3;"));
        // its first trip is yesterday's, shown when the page's reply closes the progress dialog
        View firstOfRange = page(trips, 0).getView();
        waitFor(() -> text(firstOfRange, R.id.distance).equals("6.80 Km"));
        click(bar, R.id.trip_reporter);
        View wider = ((TripAnalysisFragment) screen(dashboard)).getView();
        // The wider range adds the 6.80 Km trip to the earlier two: 6.80 + 14.86 = 21.66 Km over
        // three trips.
        assertEquals("3", text(wider, R.id.trip_number));
        assertEquals("21.66 Km", text(wider, R.id.total_distance));
    }
}
