/*
 * Starts the launcher with a HOME intent carrying the custom-content action, as a user past the
 * first run, and checks the workspace. With a local HoroscopeServer and a stored sign, screen 0
 * must be a visible CustomContentView2 that shows the sign's fetched predictions, also under a
 * Turkish locale, and its toolbar menu toggles the lucky numbers reminder. With the custom content
 * preference off, the workspace has no such page.
 */
package com.belmerix.launcher3.custom;

import static com.belmerix.launcher3.custom.HoroscopeServer.settle;
import static com.belmerix.launcher3.custom.HoroscopeServer.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.belmerix.launcher3.HoroscopeHubLauncher;
import com.belmerix.launcher3.HubLauncher;
import com.belmerix.launcher3.settings.PrefsManager;
import com.home.horoscope.libra.theme.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** HOME with MOVE_TO_CUSTOM_CONTENT shows the horoscope page, unless the page was turned off. */
@RunWith(RobolectricTestRunner.class)
public class HoroscopePageTest {

    /**
     * Stays null in the turned-off test, which starts no server.
     */
    private HoroscopeServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
        // Cleared here as well, because turnedOffThereIsNoPage sets the property without starting
        // a server.
        System.clearProperty("launcher.server");
        HoroscopeServer.forgetStatics();
    }

    private static HoroscopeHubLauncher home() {
        // A user past the first run: the welcome and default-launcher steps are done.
        PrefsManager prefs = PrefsManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.setBoolean(HubLauncher.FIRST_RUN_ACTIVITY_DISPLAYED, true);
        prefs.setBoolean(HubLauncher.HAS_PROMPTED_SET_AS_DEFAULT, true);
        // The intent is limited to this app's package, so it resolves to the launcher itself.
        Intent intent = new Intent(HubLauncher.ACTION_MOVE_TO_CUSTOM_CONTENT)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup takes the activity through its start-up lifecycle to visible, so the workspace
        // exists when this returns.
        return Robolectric.buildActivity(HoroscopeHubLauncher.class, intent).setup().get();
    }

    @Test
    public void homeMovedToCustomContentShowsTheStoredSignsPredictions() throws Exception {
        server = new HoroscopeServer();
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).setString("horoscope_sign", "Virgo");
        HoroscopeHubLauncher launcher = home();

        assertTrue(launcher.getWorkspace().hasCustomContent());
        // Screen 0 is the custom content page, and it is the current screen because of the action.
        assertEquals(0, launcher.getCurrentWorkspaceScreen());
        View page = launcher.getWorkspace().getChildAt(0);
        assertTrue(page instanceof CustomContentView2);
        assertEquals(View.VISIBLE, page.getVisibility());
        // The page fetches in the background; settle waits until the server's text appears.
        assertTrue(settle(() -> texts(page).contains("virgo today health")));
        // The stored sign also shows, in capitals.
        assertTrue(texts(page).contains("VIRGO"));
        // The lucky numbers reminder is on by default, so one tap in the page's menu turns it off.
        ((androidx.appcompat.widget.Toolbar) page.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.item_lucky_numbers_notif, 0);
        // Read with a default of true, so the assertion passes only if false was stored.
        assertFalse(PrefsManager.getInstance(launcher).getBoolean("pref_show_user_lucky_numbers_enticement_nofitication", true));
    }

    @Test
    @Config(qualifiers = "tr")
    public void aTurkishDeviceShowsThePredictionsToo() throws Exception {
        server = new HoroscopeServer();
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).setString("horoscope_sign", "Virgo");
        View page = home().getWorkspace().getChildAt(0);
        assertTrue(settle(() -> texts(page).contains("virgo today health")));
    }

    @Test
    public void turnedOffThereIsNoPage() {
        // No server is started here; the property points the app at a loopback address instead.
        System.setProperty("launcher.server", "http://127.0.0.1:9");
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).setBoolean("launcher.custom_content_enabled", false);
        HoroscopeHubLauncher launcher = home();

        // The preference removes the page rather than hiding it: there is no custom content, and
        // screen 0 isn't the page.
        assertFalse(launcher.getWorkspace().hasCustomContent());
        assertFalse(launcher.getWorkspace().getChildAt(0) instanceof CustomContentView2);
    }
}
