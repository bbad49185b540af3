/*
 * Drives the settings home screen and its category screens under Robolectric. The tests check four
 * things: navigation, through the intents each click starts; the hidden developer category,
 * unlocked with volume-down presses; the dock position list, which rewrites the favourites table;
 * and changed values reaching shared preferences. Each test builds its activity fresh with setup()
 * and finds rows and fragments by view id or fragment tag. It then reads the outcome from the
 * shadow's started-activity queue, the content resolver or the prefs.
 */
package com.belmerix.launcher3.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.Utilities;
import com.belmerix.launcher3.feedback.FaqActivity;
import com.belmerix.launcher3.sidebar.preference.SidebarSettingsActivity;
import com.belmerix.launcher3.welcome.DefaultLauncherActivity;
import com.belmerix.launcher3.Singletons;
import com.home.horoscope.libra.theme.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

/** The settings home and its category screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    @After
    public void forgetSingletons() {
        Singletons.forget();
    }

    /**
     * Walks only the rows the list has laid out as children and skips rows without an
     * android.R.id.title view. contentEquals compares the text's characters, so styled text still
     * matches. The first match is clicked, and no match fails the test with the missing title.
     */
    private static void clickRow(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(android.R.id.title);
            if (text != null && title.contentEquals(text.getText())) {
                ShadowView.clickOn(row);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Each press is a down event followed by an up event for the same key, dispatched straight to
     * the activity.
     */
    private static void pressVolumeDown(HubSettingsMainActivity activity, int times) {
        for (int i = 0; i < times; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        }
    }

    @Test
    public void categoriesDefaultCardSupportAndDeveloperUnlock() {
        HubSettingsMainActivity activity = Robolectric.buildActivity(HubSettingsMainActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.recycler_view);

        clickRow(list, "Icons");
        // getNextStartedActivity takes one intent off the shadow's queue, so each click is checked
        // against the intent it just started, in order.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HubSettingsCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cat_icons", next.getStringExtra("category"));
        clickRow(list, "Sidebar");
        assertEquals(SidebarSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.item_support);
        assertEquals(FaqActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.set_as_default_launcher_button).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefaultLauncherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("settings", next.getStringExtra("from"));

        // Six presses, a pause of more than a second, then six more: still locked.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment_hub_settings);
        // The 1100 ms idle after six presses makes the gap longer than a second, so the next run
        // counts from zero. Twelve presses in all still leave cat_developer_mode absent and
        // developer_mode false. One more press is the seventh in the current run, which adds the
        // category and stores the flag.
        pressVolumeDown(activity, 6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        pressVolumeDown(activity, 6);
        assertNull(fragment.findPreference("cat_developer_mode"));
        assertFalse(PrefsManager.getInstance(activity).getBoolean("developer_mode", false));
        pressVolumeDown(activity, 1);
        assertNotNull(fragment.findPreference("cat_developer_mode"));
        assertTrue(PrefsManager.getInstance(activity).getBoolean("developer_mode", false));

        // A later start shows the developer category at once.
        HubSettingsMainActivity again = Robolectric.buildActivity(HubSettingsMainActivity.class).setup().get();
        // A new activity shows the category with no presses, because the flag stored above is read
        // when it is created.
        assertNotNull(((PreferenceFragmentCompat) again.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_hub_settings)).findPreference("cat_developer_mode"));
    }

    /**
     * Builds a category activity from the category extra and returns its fragment, which is
     * registered under the tag "settings_" plus that category key.
     */
    private static PreferenceFragmentCompat openCategory(String category) {
        HubSettingsCategoryActivity activity = Robolectric.buildActivity(HubSettingsCategoryActivity.class,
                new Intent().putExtra("category", category)).setup().get();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag("settings_" + category);
    }

    @Test
    public void dockSettingsRewriteTheHotseatFavourites() {
        // Seeds the favourites table with a Camera row in container -101 at screen 3 before the
        // dock screen opens, so the position change has an icon to move.
        ContentValues row = new ContentValues();
        row.put("title", "Camera");
        row.put("container", -101);
        row.put("screen", 3);
        RuntimeEnvironment.getApplication().getContentResolver().insert(LauncherSettings.Favorites.CONTENT_URI, row);

        PreferenceFragmentCompat dock = openCategory("cat_app_dock");
        ListPreference position = dock.findPreference("pref_hotseatAllAppsPosition");
        assertEquals("3", position.getSummary().toString());

        // The all-apps button moves to the fourth slot: the icon there takes its old slot.
        position.callChangeListener("4");
        // Only the change listener ran, with no setValue, so the new summary, the stored value and
        // the rank all come from it. The summary shows the chosen 4, while prefs and the grid
        // profile hold 3, one less. The Camera row moves from screen 3 to screen 2, the slot the
        // button had when the summary read 3.
        assertEquals("4", position.getSummary().toString());
        assertEquals("3", Utilities.getPrefs(dock.getContext()).getString("pref_hotseatAllAppsPosition", null));
        assertEquals(3, LauncherAppState.getIDP(dock.getContext()).getAllAppsButtonRank());
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                LauncherSettings.Favorites.CONTENT_URI, new String[]{"screen"}, "title = ?", new String[]{"Camera"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(2, cursor.getInt(0));
        }
    }

    @Test
    public void changedPreferencesAreStoredAndSummariesFollow() {
        PreferenceFragmentCompat dev = openCategory("cat_developer_mode");
        ListPreference provider = dev.findPreference("pref_searchProvider");
        // Follows a list selection's order: the value is set only when the change listener accepts
        // it.
        if (provider.callChangeListener("Google")) {
            provider.setValue("Google");
        }
        // The summary follows the value, and the same string is stored in shared preferences under
        // the preference's key.
        assertEquals("Google", provider.getSummary().toString());
        assertEquals("Google", Utilities.getPrefs(dev.getContext()).getString("pref_searchProvider", null));

        // About shows the manifest's version name.
        assertEquals("2.4.5-horoscope-libra", openCategory("cat_about").findPreference("about_app_version").getSummary().toString());
    }
}
