/*
 * Serves canned horoscope JSON to the app during tests and provides helpers that the tests share.
 * The constructor binds a JDK HttpServer to loopback, records every request path, starts the
 * server and points ServerUrls.PROPERTY at its port. stop ends the server, and callers clear the
 * property themselves. settle and texts let tests poll the UI while the app's background threads
 * talk to this server, and forgetStatics resets framework singletons between tests.
 */
package com.belmerix.launcher3.custom;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmerix.launcher3.network.ServerUrls;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * The horoscope server for tests, on a free loopback port: GET .../api/horoscope/{sign} answers the
 * three days for a known sign, each text naming sign, day and section (e.g. "aries today health"),
 * and 404 for any other sign. The app is pointed at it through the launcher.server property.
 */
final class HoroscopeServer {

    /**
     * Lower-case names; a request's last path segment is lower-cased before lookup, so Pisces also
     * matches.
     */
    private static final List<String> SIGNS = java.util.Arrays.asList("aries", "taurus", "gemini", "cancer", "leo",
            "virgo", "libra", "scorpio", "sagittarius", "capricorn", "aquarius", "pisces");

    /**
     * Synchronized because the server's handler thread appends while the test thread reads.
     */
    final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    HoroscopeServer() throws IOException {
        // Port 0 asks the system for a free port; a backlog of 0 leaves the queue length to the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            // The sign is the last path segment: /horoscopes.launcher.example/api/horoscope/Pisces
            // gives pisces.
            String sign = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
            // A 200 needs both a known sign and the API path; any other request gets an empty
            // body.
            byte[] body = SIGNS.contains(sign) && path.contains("/horoscopes.launcher.example/api/horoscope/")
                    ? json(sign).getBytes(StandardCharsets.UTF_8) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // A length of -1 tells HttpServer that there is no body, which goes with the 404;
            // writing the empty array afterwards sends nothing.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            // Closing the body stream completes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Set only after start, when the bound port is known.
        System.setProperty(ServerUrls.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    void stop() {
        // A delay of 0 stops the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    /**
     * Yesterday, today and tomorrow each get a day object, built with offsets -1, 0 and 1.
     */
    private static String json(String sign) {
        return "{\"sunSign\":\"" + sign + "\",\"yesterday\":" + day(sign, "yesterday", -1)
                + ",\"today\":" + day(sign, "today", 0) + ",\"tomorrow\":" + day(sign, "tomorrow", 1) + "}";
    }

    private static String day(String sign, String name, int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        // The date uses the default time zone and locale, formatted as day-month-year.
        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(calendar.getTime());
        StringBuilder prediction = new StringBuilder();
        // Six sections, each valued as sign, day name and section; for pisces today, the last one
        // is pisces today travel.
        for (String section : new String[]{"health", "emotions", "profession", "luck", "personal_life", "travel"}) {
            // A comma goes before every entry except the first, which keeps the object valid JSON.
            prediction.append(prediction.length() == 0 ? "" : ",")
                    .append('"').append(section).append("\":\"").append(sign).append(' ').append(name)
                    .append(' ').append(section).append('"');
        }
        // Strings are joined without escaping, which works because signs, day names and sections
        // are plain words.
        return "{\"status\":true,\"sun_sign\":\"" + sign + "\",\"prediction_date\":\"" + date
                + "\",\"prediction_day\":\"" + name + "\",\"prediction\":{" + prediction + "}}";
    }

    /** Runs the main looper, and lets the app's threads work, until the condition holds (at most 10 s). */
    static boolean settle(BooleanSupplier condition) {
        // 200 rounds with a 50 ms sleep bound the wait at about 10 s, plus the time the condition
        // and the looper take.
        for (int i = 0; i < 200; i++) {
            // The looper runs first, so tasks posted by background threads are handled before the
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    /** The texts of all TextViews under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // Recurses depth first, so a parent's text comes before its children's.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * PrefsManager androidx's AndroidViewModelFactory and WorkManager keep the first app's
     * preferences and Application in static fields, which outlive one test's app: let the next test start afresh.
     */
    static void forgetStatics() {
        try {
            // Each field is set to null through reflection, so the next getInstance call builds a
            // fresh instance for the new Application.
            java.lang.reflect.Field prefs = com.belmerix.launcher3.settings.PrefsManager.class.getDeclaredField("instance");
            prefs.setAccessible(true);
            prefs.set(null, null);
            java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class
                    .getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
            // WorkManagerImpl keeps two static instances, and both are cleared.
            for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
                java.lang.reflect.Field workManager = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(name);
                workManager.setAccessible(true);
                workManager.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test rather than leaving a stale instance in place.
            throw new AssertionError(e);
        }
    }
}
