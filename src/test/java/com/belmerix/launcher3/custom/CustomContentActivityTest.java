/*
 * Tests CustomContentActivity against HoroscopeServer, or with the launcher.server property set to
 * an address the test treats as unreachable. Screen text is collected with texts() and waited on
 * with settle(), and failure messages include the requests the server logged. Two helpers go
 * around the UI: clickText taps a row by its label, and stored reads the saved row straight from
 * horoscope.db. That lets a test show that a fetched horoscope is kept and shown again once the
 * server is gone.
 */
package com.belmerix.launcher3.custom;

import static com.belmerix.launcher3.custom.HoroscopeServer.settle;
import static com.belmerix.launcher3.custom.HoroscopeServer.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.belmerix.launcher3.luckynumbers.LuckyMainActivity;
import com.belmerix.launcher3.settings.PrefsManager;
import com.home.horoscope.libra.theme.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.util.List;

/** The daily horoscope screen for the stored sign, and the sign picker in its header. */
@RunWith(RobolectricTestRunner.class)
public class CustomContentActivityTest {

    private HoroscopeServer server;

    @After
    public void forgetStatics() {
        // Runs after every test, including those that never start a server.
        HoroscopeServer.forgetStatics();
    }

    @After
    public void stopServer() {
        // Null in tests that only set launcher.server to an unreachable address; the property is
        // cleared in either case.
        if (server != null) {
            server.stop();
        }
        System.clearProperty("launcher.server");
    }

    /**
     * The activity's decor view, the root every text search starts from.
     */
    private static View screen(ActivityController<CustomContentActivity> controller) {
        return controller.get().getWindow().getDecorView();
    }

    @Test
    public void showsTheThreeDaysOfTheStoredSignFetchedOnceThenFromTheTable() throws Exception {
        server = new HoroscopeServer();
        // The sign is stored in title case, while the request path and the stored row below use
        // lowercase leo.
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).setString("horoscope_sign", "Leo");
        ActivityController<CustomContentActivity> first = Robolectric.buildActivity(CustomContentActivity.class).setup();
        // Waits for the text of the today tab; on failure the message shows what was requested and
        // what was shown.
        boolean ok = settle(() -> texts(screen(first)).contains("leo today health"));
        assertTrue(server.requests + " " + texts(screen(first)), ok);
        List<String> shown = texts(screen(first));
        assertTrue(shown.toString(), shown.containsAll(List.of("LEO", "YESTERDAY", "TODAY", "TOMORROW",
                "leo yesterday health", "leo tomorrow health")));
        // Exactly one request, to the lowercased sign's path, so all three days come from a single
        // fetch.
        assertEquals(List.of("/horoscopes.launcher.example/api/horoscope/leo"), server.requests);
        // The row may be written after the screen shows the text, so it is polled. Its
        // today_travel column holds the text the server sent.
        assertTrue(settle(() -> stored("leo") != null));
        assertEquals("leo today travel", stored("leo"));
        first.pause().stop().destroy();

        // Server gone: the next start shows the stored row.
        server.stop();
        // With the server stopped, a fresh activity can only get leo's text from the stored row.
        ActivityController<CustomContentActivity> second = Robolectric.buildActivity(CustomContentActivity.class).setup();
        assertTrue(settle(() -> texts(screen(second)).contains("leo today health")));
    }

    @Test
    public void withTheServerUnreachableTheScreenSaysSo() {
        // Set to an address the test expects no server on, so the fetch fails.
        System.setProperty("launcher.server", "http://127.0.0.1:9");
        ActivityController<CustomContentActivity> controller = Robolectric.buildActivity(CustomContentActivity.class).setup();
        View empty = screen(controller).findViewById(R.id.empty);
        boolean ok = settle(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(texts(screen(controller)).toString(), ok);
        // The empty view carries the server_unavailable message.
        assertTrue(texts(empty).contains(controller.get().getString(R.string.server_unavailable)));
    }

    @Test
    public void menuOpensLuckyNumbersAndTurnsTheReminderOff() {
        System.setProperty("launcher.server", "http://127.0.0.1:9");
        CustomContentActivity activity = Robolectric.buildActivity(CustomContentActivity.class).setup().get();
        PrefsManager prefs = PrefsManager.getInstance(activity);
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Menu actions are run by id rather than through a tap on the overflow menu.
        toolbar.getMenu().performIdentifierAction(R.id.item_auto_update, 0);
        // One action turns the enticement notification off. The default of true in getBoolean
        // means the pref must have been written as false.
        assertFalse(prefs.getBoolean("pref_show_user_enticement_notification", true));
        // The lucky numbers reminder is on by default, so one tap turns it off.
        toolbar.getMenu().performIdentifierAction(R.id.item_lucky_numbers_notif, 0);
        assertFalse(prefs.getBoolean("pref_show_user_lucky_numbers_enticement_nofitication", true));

        // The lucky_numbers view opens LuckyMainActivity.
        activity.getWindow().getDecorView().findViewById(R.id.lucky_numbers).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LuckyMainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void pickingASignStoresItAndLoadsItsHoroscope() throws Exception {
        server = new HoroscopeServer();
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).setString("horoscope_sign", "Libra");
        ActivityController<CustomContentActivity> controller = Robolectric.buildActivity(CustomContentActivity.class).setup();
        boolean ok = settle(() -> texts(screen(controller)).contains("libra today health"));
        assertTrue(server.requests + " " + texts(screen(controller)), ok);

        // Tapping the header opens the sign picker dialog, whose list is waited for before any
        // click.
        screen(controller).findViewById(R.id.toolbar_header).performClick();
        settle(() -> ShadowDialog.getLatestDialog() != null);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(settle(() -> texts(picker).contains("Aries")));
        clickText(picker, "Aries");

        // The picked sign is stored in title case under horoscope_sign, and the screen then loads
        // that sign's horoscope.
        assertEquals("Aries", PrefsManager.getInstance(controller.get()).getString("horoscope_sign", null));
        assertTrue(settle(() -> texts(screen(controller)).contains("aries today health")));
        assertTrue(texts(screen(controller)).contains("ARIES"));
    }

    /** Clicks the list row that holds the text, as a tap on it would. */
    static void clickText(View root, String text) {
        // Every TextView under root whose whole text equals the given text gets its row clicked.
        // The row is the first ancestor with a click listener, or the topmost view if none has
        // one. The search goes on after a match, so duplicate labels are each clicked.
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            View row = root;
            while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            ShadowView.clickOn(row);
            return;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** today_travel of the stored row for the sign, read from table sun_sign_response. */
    static String stored(String sign) {
        java.io.File file = RuntimeEnvironment.getApplication().getDatabasePath("horoscope.db");
        // Null until the database file exists, so callers can poll this with settle.
        if (!file.exists()) {
            return null;
        }
        // Opened read-only, and both database and cursor are closed by try-with-resources; if
        // there is no row, the result is null.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT today_travel FROM sun_sign_response WHERE sunSign = ?", new String[]{sign})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (android.database.sqlite.SQLiteException e) {
            return null;
        }
    }
}
