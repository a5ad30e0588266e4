/*
 * Opens Driving Analysis from drawer row 7 and checks its Economic and Safety pages: the counts,
 * score, legend and pie chart each page builds from the backend's reply. A page counts as loaded
 * once its frame holds a chart. The tests also check that a range is refused without dates, that a
 * range reply arriving while the app is stopped still shows on return, and two cases for DEV004: a
 * day with no data and a day with data but no events.
 */
package com.garvira.user.fleet_telematics;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fragments.DrivingAnalysisFragment;

import static org.junit.Assert.assertEquals;

public class DrivingAnalysisTest extends AppTest {

    /**
     * Returns null while the frame holds no chart yet; the tests use this as the sign that a page
     * has loaded.
     */
    private static PieDataSet chart(View page) {
        ViewGroup frame = page.findViewById(R.id.frame);
        return frame.getChildCount() == 0 ? null : ((PieChart) frame.getChildAt(0)).getData().getDataSet();
    }

    @Test
    public void theEconomicAndSafetyTabsShowCountsScoreLegendAndPieChart() throws Exception {
        Dashboard dashboard = dashboard();
        drawer(dashboard, 7);
        DrivingAnalysisFragment analysis = screen(dashboard);
        View economic = page(analysis, 0).getView();
        waitFor(() -> chart(economic) != null);
        // The expected strings match the app's formatting exactly, including the double and
        // trailing spaces.
        assertEquals("Grade: C Score: 70", text(economic, R.id.user_name));
        assertEquals("DL01AB1234", text(economic, R.id.vehicle_number));
        assertEquals("Hard Acceleration  (1)  ", text(economic, R.id.hard_acc));
        assertEquals("Idling (1)  ", text(economic, R.id.idling));
        assertEquals(View.VISIBLE, economic.findViewById(R.id.legendLayout).getVisibility());
        PieDataSet slices = chart(economic);
        // The Economic page plots six event types; the first slice's label and colour are checked
        // as the app sets them.
        assertEquals(6, slices.getEntryCount());
        assertEquals("countHardAcceleratio", slices.getEntryForIndex(0).getLabel());
        assertEquals(Color.parseColor("#3366CC"), slices.getColor(0));
        // a range without a from-date is refused, and the page still loads today when shown again
        click(economic, R.id.floating_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.submit).performClick();
        assertEquals(" Please Select Date ", ShadowToast.getTextOfLatestToast());
        // The dialog is closed without a range, so the page must keep loading today's data.
        dialog.findViewById(R.id.imageView_close).performClick();

        View safety = page(analysis, 1).getView();
        waitFor(() -> chart(safety) != null);
        assertEquals("Idling (0)  ", text(safety, R.id.idling));
        assertEquals("OverSpeed  (1)  ", text(safety, R.id.over_speed));
        assertEquals(5, chart(safety).getEntryCount());

        page(analysis, 0);
        // Waits for a different data set object, which appears only if showing the tab again
        // reloaded the page.
        waitFor(() -> chart(economic) != slices);
        assertEquals(View.GONE, economic.findViewById(R.id.no_data_text).getVisibility());
        // The reload is for today again, not for a range, so the count is unchanged at 1.
        assertEquals("Hard Acceleration  (1)  ", text(economic, R.id.hard_acc));
    }

    @Test
    public void aRangeWhoseReplyComesWhileTheAppIsAwayIsShownOnReturn() throws Exception {
        // The controller is kept so the test can stop and restart the activity while the request
        // is still open.
        ActivityController<Dashboard> controller = dashboardController("DEV001");
        drawer(controller.get(), 7);
        View safety = page(screen(controller.get()), 1).getView();
        waitFor(() -> chart(safety) != null);
        click(safety, R.id.floating_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.from_edit)).setText(YESTERDAY);
        ((EditText) dialog.findViewById(R.id.to_edit)).setText(TODAY);
        dialog.findViewById(R.id.submit).performClick();
        // the user switches to another app before the reply comes
        controller.pause().stop();
        // Real time passes so the reply can arrive while the activity is stopped, and settle then
        // runs the callbacks on the main thread before the app comes back.
        Thread.sleep(1000);
        settle();
        controller.restart().resume();
        // OverSpeed reads 2 for yesterday to today, against 1 for today alone, so it is the range
        // reply that was shown.
        waitFor(() -> text(safety, R.id.over_speed).equals("OverSpeed  (2)  "));
        assertEquals(5, chart(safety).getEntryCount());
    }

    @Test
    public void aDayWithoutPointsShowsNoDataAndADayWithoutEventsAnEmptyChartWithoutLegend() throws Exception {
        // DEV004 has no points today, which makes the page show its no-data text and the toast.
        Dashboard dashboard = dashboard("DEV004");
        drawer(dashboard, 7);
        View economic = page(screen(dashboard), 0).getView();
        waitFor(() -> economic.findViewById(R.id.no_data_text).getVisibility() == View.VISIBLE);
        assertEquals("No Record Found", ShadowToast.getTextOfLatestToast());

        // Yesterday has points but no events, so the page gets a chart with no slices and hides
        // the legend instead of showing no data.
        range(economic, R.id.floating_button, YESTERDAY, YESTERDAY);
        waitFor(() -> chart(economic) != null);
        assertEquals(0, chart(economic).getEntryCount());
        assertEquals(View.GONE, economic.findViewById(R.id.legendLayout).getVisibility());
        assertEquals("Idling (0)  ", text(economic, R.id.idling));
    }
}
