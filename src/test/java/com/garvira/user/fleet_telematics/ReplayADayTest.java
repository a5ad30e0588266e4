/*
 * Tests the Replay a Day screen, which loads a vehicle's points for a day and steps a moving
 * marker through them on a timer. The tests read the fragment's own fields through field. flag is
 * above 0 once points are loaded and drops to 0 when playback ends. list holds the loaded points,
 * period is the step interval in milliseconds, and k grows as playback advances. open waits for
 * the first load, range reloads today for a chosen time window, and fastest sets the step to one
 * second so that playback ends quickly.
 */
package com.garvira.user.fleet_telematics;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import fragments.ReplayADayFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReplayADayTest extends AppTest {

    private static ReplayADayFragment open() throws Exception {
        Dashboard dashboard = dashboard();
        tool(dashboard, R.id.replay_a_day);
        ReplayADayFragment replay = screen(dashboard);
        // Waits until the first day's load has finished, so that no test acts on an empty screen.
        waitFor(() -> AppTest.<Integer>field(replay, "flag") > 0);
        return replay;
    }

    /** Today from that time to the hour and minute picked in the time picker. */
    private static void range(ReplayADayFragment replay, String from, int toHour, int toMinute) {
        click(replay.getView(), R.id.floating_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.from_edit)).setText(TODAY);
        ((EditText) dialog.findViewById(R.id.from_time)).setText(from);
        // Tapping to_time opens a TimePickerDialog, which is now the latest dialog, while the
        // range dialog itself is kept in dialog.
        dialog.findViewById(R.id.to_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(toHour, toMinute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After OK the field must read HH:mm:00, so 8 and 35 give 08:35:00.
        assertEquals(String.format("%02d:%02d:00", toHour, toMinute), text(dialog.getWindow().getDecorView(), R.id.to_time));
        ((Button) dialog.findViewById(R.id.submit)).performClick();
        // Waits for a non-empty list and a positive flag, which means the reloaded window is
        // ready.
        waitFor(() -> AppTest.<List<?>>field(replay, "list").size() > 0 && AppTest.<Integer>field(replay, "flag") > 0);
    }

    /** Forward until a step takes one second. */
    private static void fastest(ReplayADayFragment replay) {
        // One press lowers period by 1000 ms; the first test sees 4000 after one forward press and
        // 5000 after one back press. Four presses therefore take a fresh screen from 5000 to 1000.
        for (int i = 0; i < 4; i++) click(replay.getView(), R.id.forword);
        assertEquals(1000L, (long) AppTest.<Long>field(replay, "period"));
    }

    @Test
    public void todaysBreadcrumbsAreDrawnAndPlayedAndTheControlsAct() throws Exception {
        ReplayADayFragment replay = open();
        // the moving marker, start, end and one breadcrumb a point
        assertEquals(3 + 10, markers(replay).size());
        assertEquals("Ravi Kumar", text(replay.getView(), R.id.device_code));
        assertEquals("Janpath, New Delhi", text(replay.getView(), R.id.location));

        click(replay.getView(), R.id.forword);
        assertEquals(" Fast Forword ", ShadowToast.getTextOfLatestToast());
        assertEquals(4000L, (long) AppTest.<Long>field(replay, "period"));
        click(replay.getView(), R.id.backward);
        assertEquals(5000L, (long) AppTest.<Long>field(replay, "period"));
        click(replay.getView(), R.id.play);
        assertEquals("Pause", ShadowToast.getTextOfLatestToast());
        // k is read while paused; after Play it must grow, which shows that the timer resumed.
        int paused = field(replay, "k");
        click(replay.getView(), R.id.play);
        assertEquals("Play", ShadowToast.getTextOfLatestToast());
        waitFor(() -> AppTest.<Integer>field(replay, "k") > paused);

        click(replay.getView(), R.id.replay);
        assertEquals("Replay", ShadowToast.getTextOfLatestToast());
        // After Replay, flag must come back to 1, meaning playback restarted from the loaded
        // points.
        waitFor(() -> AppTest.<Integer>field(replay, "flag") == 1);
    }

    @Test
    public void aDayWithoutPointsShowsNoRecordAlsoWhenReplayed() throws Exception {
        Dashboard dashboard = dashboard("DEV004");
        tool(dashboard, R.id.replay_a_day);
        ReplayADayFragment replay = screen(dashboard);
        waitForToast("No Record Found");
        int toasts = ShadowToast.shownToastCount();
        click(replay.getView(), R.id.replay);
        // Replaying a day without points must raise exactly two more toasts, and the last one must
        // read No Record Found.
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("No Record Found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, markers(replay).size());
    }

    @Test
    public void aTimeRangeReloadsAndPlaybackStopsAtItsEndWithTheBreadcrumbsBehindShown() throws Exception {
        ReplayADayFragment replay = open();
        range(replay, "08:00:00", 8, 35);
        List<String> titles = markers(replay);
        // The window from 08:00 to 08:35 yields five breadcrumbs in addition to the three fixed
        // markers.
        assertEquals(3 + 5, titles.size());
        assertEquals("Janpath, New Delhi", titles.get(1));
        assertEquals("Kashmere Gate, New Delhi", titles.get(2));

        fastest(replay);
        // flag 0 means playback reached the window's last point, whose place the location label
        // then shows.
        waitFor(() -> AppTest.<Integer>field(replay, "flag") == 0);
        assertEquals("Kashmere Gate, New Delhi", text(replay.getView(), R.id.location));
        List<Marker> crumbs = field(replay, "allMarker");
        // The first four breadcrumbs must be visible and the fifth must not be.
        for (int i = 0; i < 4; i++) assertTrue("breadcrumb " + i, crumbs.get(i).isVisible());
        assertFalse(crumbs.get(4).isVisible());
        // the moving marker shows the Sharp Turn there, in the colour of its legend
        Bitmap icon = field(field(field(replay, "marker"), "icon"), "bitmap");
        // The bitmap is read through marker, then icon, then bitmap, and the pixel at (15, 15)
        // must match the legend colour.
        assertEquals(Color.parseColor("#0099C6"), icon.getPixel(15, 15));
        int stoppedAt = field(replay, "k");
        settle();
        // 1500 ms is longer than the 1000 ms step, so an unchanged k shows that the timer stopped,
        // not merely that it sat between two steps.
        Thread.sleep(1500);
        settle();
        assertEquals(stoppedAt, (int) AppTest.<Integer>field(replay, "k"));
    }

    @Test
    public void singlePointModePlaysAListLongerThanTheLastMultipointOne() throws Exception {
        ReplayADayFragment replay = open();
        range(replay, "08:00:00", 8, 45);
        click(replay.getView(), R.id.single_point);
        // Switching to single point reloads the data; ten points are expected, more than the five
        // of the earlier multipoint window.
        waitFor(() -> AppTest.<List<?>>field(replay, "list").size() == 10 && AppTest.<Integer>field(replay, "flag") > 0);
        // Single point mode draws only the three fixed markers and no breadcrumbs.
        assertEquals(3, markers(replay).size());
        fastest(replay);
        waitFor(() -> AppTest.<Integer>field(replay, "flag") == 0);
        assertEquals("Janpath, New Delhi", text(replay.getView(), R.id.location));
        assertEquals("17:50:00", text(replay.getView(), R.id.time));
    }
}
