/*
 * Robolectric tests of PersonalizeV2Activity's tabs, chosen by the "page" extra. One HttpServer,
 * started once for the class and stopped after all tests, serves the theme recommendations through
 * ServerUrls.PROPERTY. waitForText repeatedly advances the main looper, forces a layout and
 * searches the tree until a text appears. tapRow climbs to the clickable row, clicks it and runs
 * the posted work. The themes test checks installed and recommended themes and a reset to the
 * system theme; the icons test checks the pack list and applying a pack.
 */
package com.belmerix.launcher3.personalize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.network.ServerUrls;
import com.belmerix.launcher3.settings.PrefsManager;
import com.google.android.material.tabs.TabLayout;
import com.home.horoscope.libra.theme.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

/** The personalize tabs, the themes tab and the icon-packs tab. */
@RunWith(RobolectricTestRunner.class)
public class PersonalizeTest {

    /**
     * The server is static because it is shared by every test in the class.
     */
    private static HttpServer server;

    /** api/themes recommends this app itself (installed, so left out) and one theme that is not installed. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/horoscopes.launcher.example/api/themes", exchange -> {
            // The response recommends two themes: one with this app's own package, and one with a
            // package that is not installed.
            byte[] body = ("{\"themes\":[{\"themeID\":1,\"packageName\":\"com.home.horoscope.libra.theme\",\"appTitle\":\"Own\"},"
                    + "{\"themeID\":2,\"packageName\":\"com.example.theme.rose\",\"appTitle\":\"Rose Theme\",\"developer\":\"Studio\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(ServerUrls.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ServerUrls.PROPERTY);
        server.stop(0);
    }

    private static PersonalizeV2Activity open(int page) {
        // The page extra selects the tab by index; index 2 is the Icons tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalizeV2Activity.class).putExtra("page", page);
        return Robolectric.buildActivity(PersonalizeV2Activity.class, intent).setup().get();
    }

    private static View waitForText(View root, String text) throws InterruptedException {
        // There are up to 100 rounds, each advancing 50 ms of looper time and sleeping 20 ms of
        // real time, so background loading gets about two seconds of each.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Adapter-backed pages create their rows only when measured and laid out, and find can
            // see rows only once they exist.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 2000);
            View found = find(root, text);
            if (found != null) {
                return found;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static View find(View view, String text) {
        // Newlines become spaces so a label that contains a line break still equals a one-line
        // expected text.
        if (view instanceof TextView && ((TextView) view).getText().toString().replace('\n', ' ').equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tapRow(View text) {
        View row = text;
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        ShadowView.clickOn(row);
        // Runs the work the click posted, so callers can assert on its effects right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageExtraChoosesTheTab() {
        PersonalizeV2Activity activity = open(2);
        // The page extra moved the pager to index 2.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Icons", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
    }

    @Test
    public void themesTabListsInstalledThemesAndRecommendsOnlyOthersAndResetsToSystem() throws Exception {
        PersonalizeV2Activity activity = open(1);
        View pager = activity.findViewById(R.id.view_pager);
        assertNotNull(waitForText(pager, "Rose Theme"));
        // this app answers org.adw.launcher.THEMES, so it is an installed theme and no recommendation
        assertNotNull(find(pager, "com.home.horoscope.libra.theme"));
        assertNull(find(pager, "Own"));

        // An icon pack is stored first so the reset has something to clear.
        Utilities.getPrefs(activity).edit().putString("pref_icon_pack", "com.home.horoscope.libra.theme").apply();
        tapRow(find(pager, "System theme"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Three seconds of looper time let the reset's posted work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The reset writes an empty string; a removed key would return the null default instead.
        assertEquals("", Utilities.getPrefs(activity).getString("pref_icon_pack", null));
        // the search bar reads these through PrefsManager
        assertEquals(0xFFFFFFFF, PrefsManager.getInstance(activity).getInt("sb_background_color", 0));
        assertEquals(255, PrefsManager.getInstance(activity).getInt("sb_background_alpha", 0));
    }

    @Test
    public void iconsTabListsThisAppsPackAndTheBundledOnesAndAppliesAPack() throws Exception {
        PersonalizeV2Activity activity = open(2);
        View pager = activity.findViewById(R.id.view_pager);
        assertNotNull(waitForText(pager, "Round Icon Pack"));
        assertNotNull(find(pager, "Square Icon Pack"));
        assertNotNull(find(pager, "System default"));

        // Tapping this app's row applies its own pack.
        tapRow(find(pager, "com.home.horoscope.libra.theme"));
        assertEquals("com.home.horoscope.libra.theme", Utilities.getPrefs(activity).getString("pref_icon_pack", null));
    }
}
