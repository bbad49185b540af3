/*
 * Checks the merged cursor RecentSearchProvider returns for typed text. It seeds one offer through
 * the CPA DAO and one recent query through the provider's insert. A LoopbackServer is given bodies
 * for a web-suggest path and a site-suggest path. Then it queries with a LIKE selection and
 * compares each row's suggest_type and suggest_text_1 in order. A second, longer query checks that
 * the site row is gone while the offer row stays. DAO and query calls run on a one-thread
 * executor, not the test thread.
 */
package com.belmerix.launcher3.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.belmerix.launcher3.HubApplication;
import com.belmerix.launcher3.LoopbackServer;
import com.belmerix.launcher3.cpa.AppCpa;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * One cursor per typed prefix with offers, own screens, site suggestions, recent queries and
 * web suggestions; site suggestions only for 3 to 7 letters.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentSearchProviderTest {

    @Test
    public void onePrefixGivesEveryKindOfRowAndALongerOneNoSites() throws Exception {
        // The map pairs request paths with bodies: the first lists two web suggestions for "hor",
        // the second one site ad that becomes the type 1 row.
        try (LoopbackServer server = new LoopbackServer(Map.of(
                "/suggestqueries.google.com/complete/search", "[\"hor\",[\"horoscope today\",\"horoscope weekly\"]]",
                "/horoscopes.launcher.example/api/v2/sitesuggest", "{\"ads\":{\"ad\":[{\"brand\":\"Horse Racing\","
                        + "\"rurl\":\"https://racing.launcher.example/\",\"iurl\":\"https://horoscopes.launcher.example/racing.png\"}]}}"))) {
            HubApplication app = HubApplication.getInstance();
            AppCpa offer = new AppCpa();
            offer.packageName = "com.example.horoscopequest";
            offer.title = "Horoscope Quest";
            offer.installUri = "https://offers.example/quest";
            offer.publisher = "AllTheApps";
            // As the app does, the database and the provider are used off the main thread.
            onWorker(() -> {
                app.getCpaDao().insertAll(Collections.singletonList(offer));
                return null;
            });
            ContentValues recent = new ContentValues();
            recent.put("display1", "horoscope weekly");
            recent.put("query", "horoscope weekly");
            recent.put("date", System.currentTimeMillis());
            // The recent entry is stored before any query, and its text contains "hor", so it must
            // come back as a type 0 row.
            app.getContentResolver().insert(RecentSearchProvider.CONTENT_URI, recent);

            // Expected order traced: type 4 offer, 3 own screen, 1 site ad, 0 recent, then 2 web.
            // "horoscope weekly" is listed once, as type 0, although the web body also names it;
            // "horoscope today" stays as type 2.
            List<String> rows = onWorker(() -> rows("hor"));
            assertEquals(List.of("4 Horoscope Quest", "3 Horoscope Launcher", "1 Horse Racing",
                    "0 horoscope weekly", "2 horoscope today"), rows);
            // The site request must start with keyword=hor; whatever follows the ampersand is not
            // checked.
            assertTrue(server.query("/horoscopes.launcher.example/api/v2/sitesuggest").startsWith("keyword=hor&"));

            List<String> longer = onWorker(() -> rows("horoscope"));
            // The whole list is the failure message, so a wrong result prints every row.
            assertFalse(longer.toString(), longer.contains("1 Horse Racing"));
            assertTrue(longer.toString(), longer.contains("4 Horoscope Quest"));
        }
    }

    /**
     * Each call makes its own executor and shuts it down; get() blocks until the work ends and
     * rethrows a failure inside an ExecutionException.
     */
    private static <T> T onWorker(Callable<T> work) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(work).get();
        } finally {
            worker.shutdown();
        }
    }

    /** "type text" of each row, as the search screen asks for the typed text. */
    private static List<String> rows(String typed) {
        List<String> rows = new ArrayList<>();
        // The typed text is wrapped in percent signs, so "hor" becomes the argument "%hor%".
        try (Cursor cursor = HubApplication.getInstance().getContentResolver().query(RecentSearchProvider.CONTENT_URI,
                null, "query LIKE ?", new String[]{"%" + typed + "%"}, null)) {
            // A null cursor would fail here, so the provider has to return a cursor even for this
            // query.
            while (cursor.moveToNext()) {
                // getColumnIndex gives -1 for a missing column and the reads then fail, so both
                // columns have to be in the cursor.
                rows.add(cursor.getInt(cursor.getColumnIndex("suggest_type")) + " "
                        + cursor.getString(cursor.getColumnIndex("suggest_text_1")));
            }
        }
        return rows;
    }
}
