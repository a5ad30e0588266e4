/*
 * Tests the map tools opened from the dashboard: nearest vehicle, locate my vehicle with its
 * background service and notification, point of interest search and share my location. phoneAt
 * feeds a GPS fix to the shadow LocationManager, and locate taps the drawer and runs the service
 * that the tap requested. failingLocateMyCar starts a local HttpServer that fails LocateMyCar with
 * HTTP 500 and forwards every other method to the backend URL that Constants.url held when the
 * server was created. Tests that use this server point Constants.url at it and stop it in a
 * finally block. That way the failing path runs against the same backend data as the other tests.
 */
package com.garvira.user.fleet_telematics;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import constants.Constants;
import fragments.LocateMyVehicleFragment;
import fragments.NearestVehicleFragment;
import fragments.PointOfInterestFragment;
import fragments.ShareMyLocationFragment;
import service.BackgroundService;
import volley.ApiCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapToolsTest extends AppTest {

    /**
     * Builds a GPS-provider fix at the given coordinates, stamped with the current time, and hands
     * it to the shadow location manager so the app's location requests receive it.
     */
    private static void phoneAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The backend behind a server on which LocateMyCar fails (HTTP 500). */
    private static HttpServer failingLocateMyCar() throws java.io.IOException {
        // Port 0 lets the system choose a free port, which callers read back with
        // getAddress().getPort(); a backlog of 0 means the system default.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Captured once, before any test points Constants.url at this server; forwarding to the
        // value current at request time would send requests back to this same server.
        String backendUrl = Constants.url;
        failing.createContext("/", exchange -> {
            // The path without its leading slash is the API method name, so /LocateMyCar gives
            // LocateMyCar; the same name is appended to backendUrl when forwarding.
            String method = exchange.getRequestURI().getPath().substring(1);
            byte[] body = new byte[0];
            int status = 500;
            if (!method.equals("LocateMyCar")) {
                // setDoOutput(true) makes the connection send a POST, and only the request body is
                // copied; no headers are copied from the incoming exchange.
                HttpURLConnection forward = (HttpURLConnection) new URL(backendUrl + method).openConnection();
                forward.setDoOutput(true);
                try (InputStream in = exchange.getRequestBody(); OutputStream out = forward.getOutputStream()) {
                    out.write(in.readAllBytes());
                }
                try (InputStream in = forward.getInputStream()) {
                    body = in.readAllBytes();
                }
                status = 200;
            }
            // A length of -1 declares that there is no response body, which is the case for the
            // empty 500 answer to LocateMyCar.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        return failing;
    }

    /** Taps Locate My Vehicle in the drawer and runs the service that the tap starts. */
    private static BackgroundService locate(String device) throws Exception {
        Dashboard dashboard = dashboard(device);
        drawer(dashboard, 3);
        // Under Robolectric the drawer tap only records the service intent; building
        // BackgroundService from that same intent and calling startCommand(0, 1) is what runs it,
        // and get returns the running instance.
        Intent started = shadowOf(dashboard).getNextStartedService();
        return Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1).get();
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Counts the entries of the polylines list read from the screen's map and uses that count as
     * the number of routes drawn.
     */
    private static int routes(android.support.v4.app.Fragment screen) {
        return AppTest.<List<?>>field(map(screen), "polylines").size();
    }

    @Test
    public void nearestMarksTheVehiclesWithinTheDistanceAndATapShowsTheRoute() throws Exception {
        // Stored before the screen opens so that the search uses a distance of 5; the two markers
        // expected are the user's own vehicle and one other vehicle.
        Constants.enterPrefrences(app(), "distance", "5");
        Dashboard dashboard = dashboard();
        tool(dashboard, R.id.show_nearest_vehicle);
        NearestVehicleFragment nearest = screen(dashboard);
        waitFor(() -> markers(nearest).size() == 2);
        assertEquals(Arrays.asList("Your Vechicle Location", "Nearest Vechile"), markers(nearest));
        tapMarker(nearest, "Nearest Vechile");
        waitFor(() -> routes(nearest) == 1);
        // After the tap draws the route, the info panel shows that vehicle's distance and driver.
        assertEquals("Distance: 2.2 km", text(nearest.getView(), R.id.speed));
        assertEquals("Amit Singh", text(nearest.getView(), R.id.device_code));

        // 150 km reach the other user's vehicle too, which is not listed
        Constants.enterPrefrences(app(), "distance", "150");
        // Leaving through drawer item 2 and opening the tool again creates a new screen that reads
        // the distance of 150.
        drawer(dashboard, 2);
        tool(dashboard, R.id.show_nearest_vehicle);
        NearestVehicleFragment wider = screen(dashboard);
        waitFor(() -> markers(wider).size() > 1);
        assertEquals(Arrays.asList("Your Vechicle Location", "Nearest Vechile", "Nearest Vechile"), markers(wider));
    }

    @Test
    public void locateMyVehiclePostsANotificationThatOpensTheVehicleThePhoneAndTheRoute() throws Exception {
        // The returned service is not needed here; the test waits until the preference
        // dataAvailable reads yes before it inspects notifications.
        locate("DEV001");
        waitFor(() -> Constants.getPrefrencesValues(app(), "dataAvailable").equals("yes"));
        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        // The notification's content intent must target Dashboard, and opening Dashboard with that
        // exact intent must lead to the Locate My Vehicle screen cast below.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(Dashboard.class.getName(), open.getComponent().getClassName());

        // The phone fix is placed before the screen opens, so that one route can be drawn between
        // the two markers.
        phoneAt(28.60, 77.20);
        Dashboard dashboard = open(Dashboard.class, open);
        LocateMyVehicleFragment locate = screen(dashboard);
        waitFor(() -> routes(locate) == 1);
        assertEquals(Arrays.asList("Your Location", "Vehicle Location"), markers(locate));
        assertEquals("Locate My Vehicle", text(dashboard.getWindow().getDecorView(), R.id.heading));
        assertEquals("Janpath, New Delhi", text(locate.getView(), R.id.location));
    }

    @Test
    public void whenLocateMyCarFailsTheScreenFallsBackToTheLastKnownPosition() throws Exception {
        HttpServer failing = failingLocateMyCar();
        try {
            signedInWithVehicle("DEV001");
            // Set after signedInWithVehicle, so whatever the sign-in sends goes to the usual
            // backend and only later calls pass through the failing server.
            Constants.url = "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
            // With dataAvailable preset to yes and a null intent, the dashboard is expected to
            // open on Locate My Vehicle, as the cast below requires.
            Constants.enterPrefrences(app(), "dataAvailable", "yes");
            phoneAt(28.60, 77.20);
            Dashboard dashboard = open(Dashboard.class, null);
            LocateMyVehicleFragment locate = screen(dashboard);
            // The vehicle marker and driver must appear even though LocateMyCar answered 500.
            waitFor(() -> markers(locate).contains("Vehicle Location"));
            assertEquals("Ravi Kumar", text(locate.getView(), R.id.device_code));
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void whenLocateMyCarFailsOrAnswersAnErrorTheServiceStopsWithoutANotification() throws Exception {
        HttpServer failing = failingLocateMyCar();
        try {
            // Here Constants.url points at the proxy before locate, so every call the dashboard
            // and service make passes through it and only LocateMyCar fails.
            Constants.url = "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
            BackgroundService service = locate("DEV001");
            // isStoppedBySelf holds only once the service has called stopSelf itself.
            waitFor(() -> shadowOf(service).isStoppedBySelf());
        } finally {
            failing.stop(0);
        }
        // Points Constants.url back at the local backend, because the proxy is already stopped.
        Constants.url = "http://127.0.0.1:" + backend.port() + "/";
        // not the demo user's vehicle: {"103":"Unknown vehicle"}
        BackgroundService refused = locate("DEV003");
        waitFor(() -> shadowOf(refused).isStoppedBySelf());
        // The checks cover both runs: neither posted a notification, and dataAvailable was left at
        // no.
        assertEquals(0, notifications().size());
        assertEquals("no", Constants.getPrefrencesValues(app(), "dataAvailable"));
    }

    @Test
    public void aFailedLocateMyCarFallsBackEvenWhenAnotherCallWentOutAfterIt() throws Exception {
        HttpServer failing = failingLocateMyCar();
        try {
            signedInWithVehicle("DEV001");
            Constants.url = "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
            List<String> calls = new ArrayList<>();
            // The listener given to initializeInterface records fallback, and the wait below
            // requires it even though GetAllVehiclesAlertsList was sent after LocateMyCar and
            // succeeded; the car callback is not required.
            ApiCall.getInstance().initializeInterface(() -> calls.add("fallback"));
            HashMap<String, String> car = new HashMap<>(), badge = new HashMap<>();
            car.put("authId", Constants.getPrefrencesValues(app(), "authId"));
            car.put("strDeviceId", "DEV001");
            badge.put("authId", car.get("authId"));
            badge.put("strTripDate", TODAY);
            ApiCall.getInstance().callingApi(Constants.url + "LocateMyCar", car, reply -> calls.add("car"));
            // as the badge's poll may go out while LocateMyCar is on its way
            ApiCall.getInstance().callingApi(Constants.url + "GetAllVehiclesAlertsList", badge, reply -> calls.add("badge"));
            waitFor(() -> calls.contains("badge") && calls.contains("fallback"));
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void pointOfInterestMarksTheVehicleAndASearchedPlaceBesideIt() throws Exception {
        Dashboard dashboard = dashboard();
        tool(dashboard, R.id.point_of_interest);
        PointOfInterestFragment poi = screen(dashboard);
        waitFor(() -> markers(poi).contains("Vehicle"));
        // The autocomplete fragment's view is used directly as the EditText, and IME_ACTION_DONE
        // submits the text as typed; a lat,lng string becomes a marker titled with that text.
        EditText search = (EditText) poi.getChildFragmentManager().findFragmentById(R.id.place_auto_complete).getView();
        search.setText("28.65,77.25");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Arrays.asList("Vehicle", "28.65,77.25"), markers(poi));
        LatLng centre = map(poi).getCameraPosition().target;
        // The camera target must be the midpoint of 28.613939,77.209021 and the searched point:
        // (28.613939 + 28.65) / 2 = 28.6319695 and (77.209021 + 77.25) / 2 = 77.2295105, within
        // 1e-6.
        assertEquals((28.613939 + 28.65) / 2, centre.latitude, 1e-6);
        assertEquals((77.209021 + 77.25) / 2, centre.longitude, 1e-6);

        search.setText("Atlantis");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A name that matches no place is reported in a toast quoting the search text.
        assertEquals("No place found for \"Atlantis\"", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareMyLocationShowsThePhonesPositionAndSharesItAsAMapLink() throws Exception {
        phoneAt(28.6, 77.2);
        Dashboard dashboard = dashboard();
        tool(dashboard, R.id.share_my_location);
        ShareMyLocationFragment share = screen(dashboard);
        waitFor(() -> markers(share).contains("Your Location"));
        // The label shows the fix as lat, lng with a space.
        assertEquals("28.6, 77.2", text(share.getView(), R.id.location));
        click(share.getView(), R.id.share);
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must end with the map link for 28.6,77.2, in which the coordinates have
        // no space.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://maps.google.com/?q=28.6,77.2"));
    }
}
