/*
 * Two tests drive LauncherSearchActivity against a LoopbackServer. The first waits until the feed
 * list holds both served articles and counts one request to the sponsored path. It then calls
 * reset on the feed fragment's SearchFeedViewModel and expects no second request, then lays out
 * the list and clicks the first row to check the URL it opens. The second serves nothing for that
 * path, fires the pull-to-refresh listener by hand and expects the spinner to stop.
 */
package com.belmerix.launcher3.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belmerix.launcher3.LoopbackServer;
import com.belmerix.launcher3.Settle;
import com.belmerix.launcher3.Singletons;
import com.belmerix.launcher3.search.feed.SearchFeedViewModel;
import com.home.horoscope.libra.theme.R;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The search screen's feed shows the sponsored articles, a refresh within the rate limit asks
 * the server no more, and an article opens its link.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFeedTest {

    /**
     * One path, used both as the key of the served body and for counting hits.
     */
    private static final String SPONSORED = "/horoscopes.launcher.example/api/v2/sponsored";

    @Test
    public void articlesShowRefreshStaysWithinTheLimitAndAClickOpensTheLink() throws Exception {
        try (LoopbackServer server = new LoopbackServer(Map.of(SPONSORED, "{\"articles\":["
                + "{\"affiliate\":\"standin\",\"headline\":\"Warm boots\",\"link\":\"https://shop.launcher.example/boots\",\"uid\":\"sp1\",\"brand\":\"Shoe Shop\"},"
                + "{\"affiliate\":\"standin\",\"headline\":\"Star map\",\"link\":\"https://shop.launcher.example/map\",\"uid\":\"sp2\",\"brand\":\"Poster Co\"}]}"))) {
            LauncherSearchActivity screen = Robolectric.buildActivity(LauncherSearchActivity.class).setup().get();
            RecyclerView articles = screen.findViewById(R.id.articles_recycler_view);
            // Two articles are served; the check allows the adapter more rows than that.
            assertTrue("articles shown", Settle.until(() -> articles.getAdapter().getItemCount() >= 2));
            assertEquals(1, server.hits(SPONSORED));

            Fragment feed = screen.getSupportFragmentManager().findFragmentById(R.id.search_feed);
            // reset is called on the view model held by the feed fragment's store; the hit count
            // must then stay at 1 while Settle.until waits.
            ViewModelProviders.of(feed).get(SearchFeedViewModel.class).reset();
            assertFalse("no new request within the rate limit", Settle.until(() -> server.hits(SPONSORED) > 1));

            // Measuring and laying out the list makes its row views; without them
            // findViewHolderForAdapterPosition(0) can return null.
            articles.measure(0, 0);
            articles.layout(0, 0, 1080, 1920);
            articles.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent open = shadowOf(screen).getNextStartedActivity();
            // Either article may sit at position 0, so only the prefix both links share is
            // checked.
            assertTrue(String.valueOf(open), open.getStringExtra("extra.url").startsWith("https://shop.launcher.example/"));
        }
    }

    @Test
    public void aPullToRefreshThatBringsNoArticlesStopsItsSpinner() throws Exception {
        // Clearing singletons first keeps shared objects from the earlier test out of this one.
        Singletons.forget();
        // The empty map leaves the sponsored path with no body, so the pull brings no articles.
        try (LoopbackServer server = new LoopbackServer(Map.of())) {
            LauncherSearchActivity screen = Robolectric.buildActivity(LauncherSearchActivity.class).setup().get();
            // Waiting for exactly one hit means the first load's request has gone out before the
            // pull.
            assertTrue(Settle.until(() -> server.hits(SPONSORED) == 1));
            SwipeRefreshLayout refresh = screen.findViewById(R.id.refresh_layout);
            // A finger's pull: the spinner shows and the layout's listener runs.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // setRefreshing(true) only shows the spinner and does not call the listener, so the
            // listener is read from the private mListener field and run by hand.
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
            assertTrue("spinner stopped", Settle.until(() -> !refresh.isRefreshing()));
        }
    }
}
