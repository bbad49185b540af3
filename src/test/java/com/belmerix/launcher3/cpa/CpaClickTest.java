/*
 * Drives AppCpaClickHandler against a local HTTP server that the app reaches through the
 * ServerUrls system property, logging every request URI so the test can check the query the
 * handler builds. The first click gets two 302 redirects that end in a market: link, and the
 * handler must start that link as the store intent. The second click gets an HTML page with no
 * redirect, so only the handler's timeout fallback can open the offer's store page. The main
 * looper's clock moves only when the test advances it, so the fallback runs only once time is let
 * pass.
 */
package com.belmerix.launcher3.cpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.network.ServerUrls;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import device.DeviceWebView;

/** A click on an offer suggestion goes through the tracking redirects to the store. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWebView.class)
public class CpaClickTest {

    private HttpServer server;
    /**
     * Written from the server's thread and read from the test thread, so a copy-on-write list is
     * used.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestURI().toString());
            if (path.equals("/track.example/click")) {
                // A relative Location: resolved against /track.example/click, it gives
                // /track.example/hop, which the next branch answers.
                exchange.getResponseHeaders().add("Location", "/hop");
                exchange.sendResponseHeaders(302, -1);
            } else if (path.equals("/track.example/hop")) {
                exchange.getResponseHeaders().add("Location", "market://details?id=com.example.tarot&referrer=hop");
                exchange.sendResponseHeaders(302, -1);
            } else {
                // Any other path, such as the landing page, gets a plain 200 page with no
                // redirect.
                byte[] page = "<html>offer</html>".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, page.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(page);
                }
            }
            // Ends the exchange in every branch. The redirect branches never open the body stream
            // whose closing would otherwise end it.
            exchange.close();
        });
        server.start();
        // Set before any click so the handler's requests reach this server, and cleared again
        // after each test.
        System.setProperty(ServerUrls.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty(ServerUrls.PROPERTY);
        server.stop(0);
    }

    /** The row the search screen hands over for a picked offer suggestion. */
    private static AppCpa suggestion(String title, String pkg, String installUri, String publisher) {
        AppCpa cpa = new AppCpa();
        cpa.title = title;
        cpa.packageName = pkg;
        cpa.installUri = installUri;
        cpa.publisher = publisher;
        return cpa;
    }

    /**
     * Polls up to 200 times for the next started activity. Each round sleeps 20 ms of real time so
     * the server thread can answer, then moves the main looper's clock by step. With a step of 500
     * ms the clock can advance up to 100 s, while a zero step runs only tasks that are already
     * due.
     */
    private static Intent nextStarted(FragmentActivity activity, Duration step) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        return null;
    }

    @Test
    public void clickFollowsTheRedirectsToTheStoreOrFallsBackToTheDetailsPage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SharedPreferences prefs = Utilities.getPrefs(activity);
        // The stored advertising id, which must come back as gaid-1 in the tracking query.
        prefs.edit().putString("google_advertising_id", "gaid-1").apply();
        AppCpaClickHandler handler = new AppCpaClickHandler(activity);

        handler.handleClick(suggestion("Tarot Daily", "com.example.tarot", "https://track.example/click?o=1", "LeadId"), 0);
        // The clock stands still, so only the redirects can end this click.
        Intent store = nextStarted(activity, Duration.ZERO);
        assertNotNull(store);
        assertEquals("market://details?id=com.example.tarot&referrer=hop", store.getDataString());
        // For publisher LeadId the handler appends sub4 and sub5, and sub5 carries the stored id.
        // The Laddez click below gets aff_sub2 and google_aid instead.
        assertEquals("/track.example/click?o=1&sub4=com.home.horoscope.libra.theme&sub5=gaid-1", requests.get(0));
        // After the redirects reach the store, the test expects 1 stored under the offer's
        // package. After the fallback below it expects 0.
        assertEquals(1, prefs.getInt("com.example.tarot", -1));

        // A landing page that sends nowhere: after 3.5 s the offer's own store page opens.
        handler.handleClick(suggestion("Moon Calendar", "com.example.moon", "https://track.example/landing", "Laddez"), 1);
        // Waits until the landing request, the third logged after click and hop, has reached the
        // server. The looper is idled without moving its clock.
        for (int i = 0; i < 200 && requests.size() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Nothing has started yet, because the page sent no redirect and no time has passed.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With half-second steps, the 3.5 s fallback comes due on about the seventh step.
        Intent fallback = nextStarted(activity, Duration.ofMillis(500));
        assertNotNull(fallback);
        assertEquals("market://details?id=com.example.moon", fallback.getDataString());
        assertEquals("/track.example/landing?aff_sub2=com.home.horoscope.libra.theme&google_aid=gaid-1", requests.get(2));
        assertEquals(0, prefs.getInt("com.example.moon", -1));
    }
}
