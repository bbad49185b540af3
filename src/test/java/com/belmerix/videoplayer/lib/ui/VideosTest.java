/*
 * Runs the video screens against a LoopbackServer that answers fixed JSON for the list, search and
 * info paths. The server reports how many times each path was hit and with which query.
 * Settle.until waits for views that background loads fill. V5 is one video record that tests vary
 * with String.replace to get a second id, a longer duration or another provider. Each server is
 * closed by try-with-resources when its test ends.
 */
package com.belmerix.videoplayer.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerix.launcher3.LoopbackServer;
import com.belmerix.launcher3.Settle;
import com.belmerix.videoplayer.lib.model.Video;
import com.google.gson.Gson;
import com.home.horoscope.libra.theme.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The videos list pages until none remain, a search that finds nothing says so, the player plays by provider. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /**
     * "v5" appears in both the id and the URL, so replacing it gives a second, distinct video;
     * "420" appears only as the duration.
     */
    private static final String V5 = "{\"id\":\"v5\",\"title\":\"Leo and Libra\",\"provider\":\"dailymotion\","
            + "\"url\":\"https://www.dailymotion.com/video/v5\",\"duration\":420,\"views\":\"9900\",\"user\":{\"name\":\"Love Signs\"}}";

    @Test
    public void listShowsThePageAndAsksNoMoreWhenNoneRemain() throws Exception {
        try (LoopbackServer server = new LoopbackServer(Map.of("/api.example/videos",
                "{\"remaining\":0,\"videos\":[" + V5 + "," + V5.replace("v5", "v6") + "]}"))) {
            VideosListActivity screen = Robolectric.buildActivity(VideosListActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            assertTrue("videos shown", Settle.until(() -> list.getAdapter().getItemCount() >= 2));
            // Exactly one request shows that the list did not ask for another page after the first
            // answer reported none remaining.
            assertEquals(1, server.hits("/api.example/videos"));
            // Paging starts at page 1.
            assertTrue(server.query("/api.example/videos").contains("page=1"));
        }
    }

    @Test
    public void aRowShowsAnHourLongDurationWithPaddedMinutes() throws Exception {
        try (LoopbackServer server = new LoopbackServer(Map.of("/api.example/videos",
                "{\"remaining\":0,\"videos\":[" + V5.replace("420", "3605") + "]}"))) {
            VideosListActivity screen = Robolectric.buildActivity(VideosListActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            assertTrue("video shown", Settle.until(() -> list.getChildCount() > 0));
            assertEquals("1:00:05", ((TextView) list.getChildAt(0).findViewById(R.id.video_duration)).getText().toString());
        }
    }

    @Test
    public void searchThatFindsNothingShowsNoResults() throws Exception {
        try (LoopbackServer server = new LoopbackServer(Map.of("/api.example/search",
                "{\"success\":true,\"error_msg\":\"\",\"videos\":[]}"))) {
            // The "query" extra is sent as the q parameter, and the whole query string must be
            // exactly "q=qwerty".
            VideosSearchActivity screen = Robolectric.buildActivity(VideosSearchActivity.class,
                    new Intent().putExtra("query", "qwerty")).setup().get();
            TextView empty = screen.findViewById(R.id.empty_text);
            // A successful answer with an empty videos array must reveal the empty text holding
            // the no-results string.
            assertTrue(Settle.until(() -> empty.getVisibility() == View.VISIBLE));
            assertEquals(screen.getString(R.string.vpl_no_results), empty.getText().toString());
            assertEquals("q=qwerty", server.query("/api.example/search"));
        }
    }

    @Test
    public void playerLoadsTheWebPageFillsTheInfoBarAndRefusesAnUnknownProvider() throws Exception {
        try (LoopbackServer server = new LoopbackServer(Map.of("/api.example/info",
                "{\"success\":true,\"error_msg\":\"\",\"video\":" + V5 + "}"))) {
            // The video is parsed with Gson from the same JSON and passed in as the "video" extra.
            Video video = new Gson().fromJson(V5, Video.class);
            VideoPlayerActivity screen = Robolectric.buildActivity(VideoPlayerActivity.class,
                    new Intent().putExtra("video", video)).setup().get();
            TextView channel = screen.findViewById(R.id.video_channel);
            // The channel text comes from the info answer's user name, so seeing it shows that the
            // info request has finished.
            assertTrue(Settle.until(() -> "Love Signs".contentEquals(channel.getText())));
            WebView web = screen.findViewById(R.id.video_view);
            // The web view must load the video's own URL.
            assertEquals("https://www.dailymotion.com/video/v5", shadowOf(web).getLastLoadedUrl());

            // The pattern ends with the closing quote and comma, so only the provider value
            // changes and the URL keeps its host.
            Video other = new Gson().fromJson(V5.replace("dailymotion\",", "rutube\","), Video.class);
            VideoPlayerActivity unknown = Robolectric.buildActivity(VideoPlayerActivity.class,
                    new Intent().putExtra("video", other)).setup().get();
            // An unsupported provider makes the screen finish during setup and show the
            // cannot-play toast.
            assertTrue(unknown.isFinishing());
            assertEquals(unknown.getString(R.string.vpl_toast_cannot_play_video), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aPlayerStartedWithoutAVideoSaysSoAndCloses() {
        // An intent without a "video" extra makes the player finish during setup.
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent()).setup();
        assertTrue(player.get().isFinishing());
        assertEquals("Invalid video resource", ShadowToast.getTextOfLatestToast());
        // destroy runs the rest of the lifecycle on the already finishing activity.
        player.destroy();
    }
}
