/*
 * A Robolectric test with an embedded HttpServer that answers the news endpoint two stories per
 * page: page p holds ids 2p-1 and 2p, and has_more is true only on page 1. It records each
 * requested page to check that the activity fetches pages 1 and 2 and no third. It then checks
 * that tapping a row opens its link and that a feed_item extra opens its link at once.
 */
package com.belmerix.launcher3.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmerix.launcher3.Settle;
import com.belmerix.launcher3.api.news.model.FeedItem;
import com.belmerix.launcher3.network.ServerUrls;
import com.google.gson.Gson;
import com.home.horoscope.libra.theme.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Stories page by page until the server says there are no more; a story opens its link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TopStoriesTest {

    private static String story(int id) {
        return "{\"id\":" + id + ",\"ui\":\"https://news.example/a/" + id + "\",\"t\":\"Story " + id + "\",\"b\":\"b\",\"fn\":\"Desk\"}";
    }

    /**
     * Appends every title TextView's text in pre-order, so the list matches display order.
     */
    private static void titles(View view, List<String> out) {
        if (view.getId() == R.id.title && view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) titles(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void loadsPagesUntilTheLastAndOpensAStory() throws Exception {
        List<String> pages = new ArrayList<>();
        // Port 0 lets the system pick a free port, which the system property picks up below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/horoscopes.launcher.example/api/v2/news", exchange -> {
            // Keeps only the digits of the p parameter, so a query of "x=1&p=2" yields "2".
            // Without a p parameter the query stays unchanged and parseInt throws.
            String p = exchange.getRequestURI().getQuery().replaceAll(".*\\bp=(\\d+).*", "$1");
            pages.add(p);
            int page = Integer.parseInt(p);
            // Page 1 gives stories 1 and 2 with has_more true; page 2 gives stories 3 and 4 with
            // has_more false.
            String body = "{\"items\":[" + story(page * 2 - 1) + "," + story(page * 2) + "],\"has_more\":" + (page < 2) + "}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty(ServerUrls.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            TopStoriesActivity stories = Robolectric.buildActivity(TopStoriesActivity.class).setup().get();
            View root = stories.getWindow().getDecorView();
            List<String> shown = new ArrayList<>();
            // shown is cleared on each poll so it holds only the titles present at that moment.
            assertTrue(Settle.until(() -> {
                shown.clear();
                titles(root, shown);
                return shown.size() == 4;
            }));
            // This waits briefly for a third request and ignores the outcome; the next assertion
            // then requires that only pages 1 and 2 were fetched.
            Settle.until(() -> pages.size() > 2);
            assertEquals(List.of("1", "2"), pages);
            assertEquals(List.of("Story 1", "Story 2", "Story 3", "Story 4"), shown);

            ((View) root.findViewById(R.id.title).getParent()).performClick();
            assertEquals("https://news.example/a/1", shadowOf(stories).getNextStartedActivity().getDataString());

            // a story handed over in the start intent opens at once
            Intent intent = new Intent().putExtra("feed_item", new Gson().fromJson(story(9), FeedItem.class));
            TopStoriesActivity direct = Robolectric.buildActivity(TopStoriesActivity.class, intent).setup().get();
            assertEquals("https://news.example/a/9", shadowOf(direct).getNextStartedActivity().getDataString());
        } finally {
            System.clearProperty(ServerUrls.PROPERTY);
            // A delay of 0 stops the server without waiting for open exchanges.
            server.stop(0);
        }
    }
}
