package com.garvira.user.fleet_telematics;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import backend.FleetBackend;
import constants.Constants;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once on a free port and points the app at it; helpers that drive
 * the app as a user does and wait for the replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static FleetBackend backend;
    protected static final String TODAY = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
    protected static final String YESTERDAY = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L));
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startBackend() throws IOException {
        if (backend == null) {
            backend = new FleetBackend(0, "stubs/server/fleet-data.txt");
            backend.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        }
        Constants.url = "http://127.0.0.1:" + backend.port() + "/";
        Constants.lmvFlag = 0;
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Stops what the test opened, as leaving the app does: Dashboard and Vehicle Tracking poll the
     * backend from their own threads until they stop, and a later test's requests would meet them.
     */
    @After
    public void stopActivities() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) controller.pause().stop();
        }
        opened.clear();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in on the backend as the user would and stores what Login and SelectVechile store. */
    static void signedInWithVehicle(String device) throws IOException {
        String reply = post("CheckLoginNew", "strUserId=demo&strUserPassword=demo123");
        Constants.enterPrefrences(app(), "userName", "demo");
        Constants.enterPrefrences(app(), "authId", reply.replaceAll(".*\"authId\":\"([^\"]+)\".*", "$1"));
        Constants.enterPrefrences(app(), "deviceId", device);
        Constants.enterPrefrences(app(), "latitude", "28.613939");
        Constants.enterPrefrences(app(), "longitude", "77.209021");
    }

    static String post(String method, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(Constants.url + method).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Dashboard as SelectVechile opens it for the demo user's first vehicle. */
    static Dashboard dashboard() throws IOException {
        return dashboard("DEV001");
    }

    static Dashboard dashboard(String device) throws IOException {
        return dashboardController(device).get();
    }

    /** The same, with its controller, to send the app away and bring it back. */
    static ActivityController<Dashboard> dashboardController(String device) throws IOException {
        signedInWithVehicle(device);
        ActivityController<Dashboard> controller = start(Dashboard.class, new Intent(app(), Dashboard.class).putExtra("fleetminder", "selectvehicle"));
        settle();
        return controller;
    }

    /** Taps that row of the drawer (0 is the photo in its header). */
    static void drawer(Dashboard dashboard, int position) {
        RecyclerView list = dashboard.findViewById(R.id.recycler_view);
        list.scrollToPosition(position);
        settle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (position == 0 ? row.findViewById(R.id.user_image) : row).performClick();
        settle();
    }

    /** Taps that row of the tools popup that the toolbar's menu icon opens on Vehicle Tracking. */
    static void tool(Dashboard dashboard, int row) {
        click(dashboard.getWindow().getDecorView(), R.id.notification_icon);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
        settle();
    }

    /** Taps that tab of a screen and gives the page that its pager then shows there. */
    static Fragment page(Fragment host, int position) {
        View pager = host.getView().findViewById(R.id.pager);
        ((TabLayout) host.getView().findViewById(R.id.tabs)).getTabAt(position).select();
        settle();
        List<Fragment> fragments = new ArrayList<>(host.getChildFragmentManager().getFragments());
        fragments.addAll(host.getFragmentManager().getFragments());
        for (Fragment fragment : fragments) {
            View view = fragment.getView();
            if (view != null && view.getParent() == pager && AppTest.<Integer>field(view.getLayoutParams(), "position") == position) {
                return fragment;
            }
        }
        throw new AssertionError("the pager shows no page at " + position);
    }

    /** Picks that range in the date dialog that the view with that id opens, and submits it. */
    static void range(View root, int id, String from, String to) {
        click(root, id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.from_edit)).setText(from);
        ((EditText) dialog.findViewById(R.id.to_edit)).setText(to);
        dialog.findViewById(R.id.submit).performClick();
        settle();
    }

    /** The screen Dashboard shows. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T screen(Dashboard dashboard) {
        return (T) dashboard.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    /** Opens the activity as that intent starts it, and lets its first screen settle. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = start(type, intent).get();
        settle();
        return activity;
    }

    /** Runs what is due on the main thread, lets 300 ms pass (screens change after 200 ms). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Runs the main thread until the condition holds, while the backend's replies come in. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    /** Every text shown under root, in order. */
    static List<String> texts(View root) {
        List<String> list = new ArrayList<>();
        if (root instanceof TextView && root.isShown()) list.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) list.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return list;
    }

    /** A private field as a screen left it, such as its map or what a map stand-in holds. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The map of a screen, as its map fragment handed it out. */
    static com.google.android.gms.maps.GoogleMap map(Fragment screen) {
        return field(screen.getChildFragmentManager().findFragmentById(R.id.map), "map");
    }

    /** Taps the marker with that title on a screen's map, where the map's camera shows it. */
    static void tapMarker(Fragment screen, String title) {
        com.google.android.gms.maps.GoogleMap map = map(screen);
        View view = screen.getChildFragmentManager().findFragmentById(R.id.map).getView();
        com.google.android.gms.maps.model.CameraPosition camera = map.getCameraPosition();
        double degreesPerPixel = 360.0 / (256 * Math.pow(2, camera.zoom));
        for (Object item : AppTest.<List<?>>field(map, "markers")) {
            com.google.android.gms.maps.model.Marker marker = (com.google.android.gms.maps.model.Marker) item;
            if (!title.equals(marker.getTitle())) continue;
            float x = (float) (view.getWidth() / 2.0 + (marker.getPosition().longitude - camera.target.longitude) / degreesPerPixel);
            float y = (float) (view.getHeight() / 2.0 - (marker.getPosition().latitude - camera.target.latitude) / degreesPerPixel);
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
            settle();
            return;
        }
        fail("no marker " + title);
    }

    /** The titles of the markers on a screen's map. */
    static List<String> markers(Fragment screen) {
        List<String> titles = new ArrayList<>();
        for (Object marker : AppTest.<List<?>>field(map(screen), "markers")) {
            titles.add(((com.google.android.gms.maps.model.Marker) marker).getTitle());
        }
        return titles;
    }
}
