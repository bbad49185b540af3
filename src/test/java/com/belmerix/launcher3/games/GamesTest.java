/*
 * Robolectric tests of the games section, driven by a LoopbackServer that serves one catalogue
 * JSON. The first test chains list, category, start page and game activity, building each one from
 * the intent the previous one recorded. The favourite set on the start page has to be visible to a
 * newly built list activity. The game page's JavaScript bridge and the exit dialog are checked
 * directly. texts and webView are depth-first searches over the view tree.
 */
package com.belmerix.launcher3.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belmerix.launcher3.LoopbackServer;
import com.belmerix.launcher3.Settle;
import com.home.horoscope.libra.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Catalogue, category, favourite, start page and the game's page bridge. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    /**
     * The catalogue holds three games: two Arcade games rated 0 and one Cards game rated 1, listed
     * with Zeta Jump before Alpha Blocks.
     */
    private static final String CATALOGUE = "{\"GameData\":["
            + game("Zeta Jump", "Arcade", 0, "Horizontal") + ","
            + game("Alpha Blocks", "Arcade", 0, "Vertical") + ","
            + game("Hidden Poker", "Cards", 1, "Vertical") + "]}";

    /**
     * Builds one game object in which only title, category, rating and orientation vary; every
     * game shares the same image and page URLs and starts as not favourite.
     */
    private static String game(String title, String category, int rating, String orientation) {
        return "{\"Title\":\"" + title + "\",\"ImageURL\":\"http://games.launcher.example/i.png\",\"URL\":"
                + "\"http://games.launcher.example/g.html\",\"Categories\":[\"" + category + "\"],\"Rating\":" + rating
                + ",\"Orientation\":\"" + orientation + "\",\"Description\":\"d\",\"Favorite\":false}";
    }

    /**
     * Collects the text of every TextView with the given id in pre-order, so the list follows the
     * on-screen order that the assertions compare against.
     */
    private static List<String> texts(View view, int id) {
        List<String> out = new ArrayList<>();
        if (view.getId() == id && view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i), id));
        }
        return out;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void catalogueCategoryFavouriteAndGameStart() throws Exception {
        // The server map's key joins the catalogue host and path, and try-with-resources shuts the
        // server down even when an assertion fails.
        try (LoopbackServer server = new LoopbackServer(Map.of("/games.launcher.example/gamedata-v3.json", CATALOGUE))) {
            GamesListActivity list = open(GamesListActivity.class, new Intent());
            View root = list.getWindow().getDecorView();
            assertTrue(Settle.until(() -> !texts(root, R.id.category_title).isEmpty()));
            // the rated game (and so its category) is left out
            assertEquals(List.of("Arcade"), texts(root, R.id.category_title));

            // Only one category is shown, so the first view_more is the Arcade one.
            root.findViewById(R.id.view_more).performClick();
            GamesCategoryActivity category = open(GamesCategoryActivity.class, shadowOf(list).getNextStartedActivity());
            View categoryRoot = category.getWindow().getDecorView();
            assertTrue(Settle.until(() -> texts(categoryRoot, R.id.title).size() == 2));
            // Alpha Blocks comes first even though the catalogue lists Zeta Jump first, so the
            // category is expected to show titles in alphabetical order.
            assertEquals(List.of("Alpha Blocks", "Zeta Jump"), texts(categoryRoot, R.id.title));

            // Zeta Jump: favourite, then start in landscape
            ((ViewGroup) category.<ViewGroup>findViewById(R.id.games_recycler_view)).getChildAt(1).performClick();
            // Child 1 is Zeta Jump because of that alphabetical order.
            GameStartActivity start = open(GameStartActivity.class, shadowOf(category).getNextStartedActivity());
            start.findViewById(R.id.favorite_button).performClick();
            start.findViewById(R.id.start_button).performClick();
            Intent play = shadowOf(start).getNextStartedActivity();
            // Zeta Jump's orientation is Horizontal, which is expected to start the landscape game
            // activity.
            assertEquals(GameActivityLandscape.class.getName(), play.getComponent().getClassName());

            // the list's favourites button now lists it
            GamesListActivity again = open(GamesListActivity.class, new Intent());
            List<ArrayList<Game>> shown = new ArrayList<>();
            // The favourite may be saved asynchronously, so the button is clicked again on each
            // poll until it hands over a non-empty list. Each attempt is recorded, and the last
            // one is checked.
            assertTrue(Settle.until(() -> {
                again.findViewById(R.id.favorites_button).performClick();
                ArrayList<Game> games = shadowOf(again).getNextStartedActivity().getParcelableArrayListExtra("GAMES");
                shown.add(games);
                return games != null && !games.isEmpty();
            }));
            assertEquals("Zeta Jump", shown.get(shown.size() - 1).get(0).title);

            // the page's Android.closeWindow() asks before leaving the game
            GameActivity game = open(GameActivityLandscape.class, play);
            // The WebView is found by searching the content view rather than by id.
            WebView web = webView(game.findViewById(android.R.id.content));
            ((GameActivity.JsBridge) shadowOf(web).getJavascriptInterface("Android")).closeWindow();
            // The result is ignored; if no dialog appears, the next line fails on null.
            Settle.until(() -> ShadowDialog.getLatestDialog() != null);
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals("Exit game?", message.getText().toString());
        }
    }

    @Test
    public void confirmingTheExitDialogLeavesWithoutAskingAgain() {
        // A minimal game with only a title and URL is enough to open the portrait activity without
        // a server.
        Game game = new Game();
        game.title = "Zeta Jump";
        game.url = "http://games.launcher.example/g.html";
        GameActivity activity = open(GameActivityPortrait.class, new Intent().putExtra("game_item", game).putExtra("from", "category"));
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted by the button so any second dialog would already exist.
        shadowOf(Looper.getMainLooper()).idle();
        // The same dialog is still the latest one, so confirming did not show another exit prompt.
        assertSame(exit, ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the first WebView found depth-first, or null if there is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
