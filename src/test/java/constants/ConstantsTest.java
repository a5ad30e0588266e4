/*
 * Runs Constants.apiCall against a local HttpServer that answers any path with whatever body holds
 * when the request arrives. Each call opens a fresh activity with a progress dialog and resets
 * dataAvailable. It then passes two callbacks that record the outcome, pumps the main looper until
 * one of them fires, and checks that the dialog was closed.
 */
package constants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The rule of Constants.apiCall that no screen's test reaches, against a server that answers a given body. */
@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {
    private HttpServer server;
    /**
     * Set before each request and read on the server's own thread when that request arrives.
     */
    private String body;
    private final List<ArrayList<HashMap<String, String>>> results = new ArrayList<>();
    private int noResults;

    @Before
    public void answerTheGivenBody() throws Exception {
        // Port 0 lets the system pick a free port, which call reads back to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void call(String reply) throws InterruptedException {
        body = reply;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constants.customProgressDailog(activity, "Please Wait...");
        // Reset to -1 so that the later check for 0 shows that apiCall itself set the value.
        Constants.dataAvailable = -1;
        Constants.apiCall(activity, new HashMap<String, String>(), "http://127.0.0.1:" + server.getAddress().getPort() + "/GetAlertDetail",
                list -> results.add(list), () -> noResults++);
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && noResults == 0 && System.currentTimeMillis() < end) {
            // The looper is idled in short steps with real sleeps in between, so the reply coming
            // over the socket can be posted and run; after 10 seconds with no callback, the call
            // fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        if (results.isEmpty() && noResults == 0) fail("no answer");
        assertFalse("the progress dialog is closed", ((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
    }

    @Test
    public void anEmptyArrayGoesToNoResultWithoutAMessage() throws Exception {
        call("[]");
        assertEquals(0, Constants.dataAvailable);
        assertEquals(1, noResults);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
