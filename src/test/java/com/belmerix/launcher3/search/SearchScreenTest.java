package com.belmerix.launcher3.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.belmerix.launcher3.HoroscopeHubLauncher;
import com.belmerix.launcher3.LoopbackServer;
import com.belmerix.launcher3.Settle;
import com.belmerix.launcher3.view.HubSearchView;
import com.home.horoscope.libra.theme.R;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import device.DeviceSearchManager;

/**
 * A query typed into the home search bar opens the results page, and typing part of it there
 * later offers it as a recent query.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSearchManager.class)
public class SearchScreenTest {

    @Test
    public void homeBarQueryOpensTheResultsPageAndIsListedAsRecent() throws Exception {
        try (LoopbackServer server = new LoopbackServer(Map.of())) {
            homeBarQuery();
        }
    }

    private void homeBarQuery() {
        Application app = RuntimeEnvironment.getApplication();
        HoroscopeHubLauncher home = Robolectric.buildActivity(HoroscopeHubLauncher.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        HubSearchView bar = home.findViewById(R.id.hub_search_view);

        bar.getSearchView().setQuery("libra love", true);
        Intent search = shadowOf(app).getNextStartedActivity();
        assertNotNull("the home bar sends its query to the search screen", search);
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals(LauncherSearchActivity.class.getName(), search.getComponent().getClassName());

        LauncherSearchActivity screen = Robolectric.buildActivity(LauncherSearchActivity.class, search).setup().get();
        // No Custom Tabs browser on this device: the app's own web view gets the results URL.
        Intent results = shadowOf(screen).getNextStartedActivity();
        String url = results.getStringExtra("extra.url");
        assertTrue(url, url.contains("api.searchportal.example/search?q=libra%20love&"));

        // Typing part of it into the home bar later offers it again: the bar's SearchView asks the
        // search service for the suggestions of its searchable, off the main thread.
        SearchManager searchManager = (SearchManager) home.getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo searchable = searchManager.getSearchableInfo(home.getComponentName());
        assertTrue("the query is offered again as a recent one, and a pick searches it", Settle.until(() -> {
            try (Cursor cursor = onWorker(() -> searchManager.getSuggestions(searchable, "love"))) {
                while (cursor != null && cursor.moveToNext()) {
                    if ("libra love".equals(cursor.getString(cursor.getColumnIndex("suggest_text_1")))) {
                        // a pick there searches what the row's standard query column holds
                        return "libra love".equals(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)));
                    }
                }
                return false;
            }
        }));
    }

    private static <T> T onWorker(Callable<T> work) {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(work).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            worker.shutdown();
        }
    }
}
