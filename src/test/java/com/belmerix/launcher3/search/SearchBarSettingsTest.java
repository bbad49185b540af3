/*
 * Moves both seek bars of SearchBarSettingsActivity and taps two overflow-menu items, then reads
 * the results back from the prefs given by Utilities.getPrefs. Only after all four writes is
 * HoroscopeHubLauncher built, so its search bar is checked against values already stored. The
 * alpha stored from the seek bar must match the alpha of the home bar's background drawable.
 */
package com.belmerix.launcher3.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.HoroscopeHubLauncher;
import com.belmerix.launcher3.view.HubSearchView;
import com.home.horoscope.libra.theme.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Transparency, corners, weather and Celsius write their prefs; the home bar shows the style. */
@RunWith(RobolectricTestRunner.class)
public class SearchBarSettingsTest {

    @Test
    public void choicesAreStoredAndTheHomeBarFollows() throws Exception {
        SharedPreferences prefs = Utilities.getPrefs(RuntimeEnvironment.getApplication());
        SearchBarSettingsActivity settings = Robolectric.buildActivity(SearchBarSettingsActivity.class).setup().get();

        ((SeekBar) settings.findViewById(R.id.alpha_setting_seek_bar)).setProgress(50);
        ((SeekBar) settings.findViewById(R.id.corner_setting_seek_bar)).setProgress(2);
        // Progress 50 on the alpha bar is expected to be stored as 177, the same number later read
        // from the home bar.
        assertEquals(177, prefs.getInt("sb_background_alpha", 0));
        // Corner progress 2 must store the resource id of the 8dp background drawable, not the
        // progress value.
        assertEquals(R.drawable.search_bar_bg_8dp, prefs.getInt("sb_background_drawable", 0));

        // Location is granted before the weather item is tapped, so turning weather on is not held
        // back by a missing permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tapMenuItem(settings, R.id.item_weather_enabled);
        tapMenuItem(settings, R.id.item_use_celsius);
        assertTrue(prefs.getBoolean("pref_showCurrentConditions", false));
        assertTrue(prefs.getBoolean("pref_useCelsius", false));

        HoroscopeHubLauncher home = Robolectric.buildActivity(HoroscopeHubLauncher.class).setup().get();
        HubSearchView bar = home.findViewById(R.id.hub_search_view);
        assertEquals(177, bar.getBackground().getAlpha());
    }

    /** Opens the screen's overflow menu ("More") and taps the item, as a finger would on the shown menu. */
    private static void tapMenuItem(SearchBarSettingsActivity settings, int itemId) throws Exception {
        View more = settings.findViewById(R.id.overflow);
        // Checking that More is enabled and shown keeps the test from tapping a button a user
        // could not reach.
        assertTrue("More can be tapped", more.isEnabled() && more.isShown());
        more.performClick();
        // The popup comes from the private overflowMenu field by reflection; renaming that field
        // breaks this helper.
        Field field = SearchBarSettingsActivity.class.getDeclaredField("overflowMenu");
        field.setAccessible(true);
        MenuBuilder menu = (MenuBuilder) ((PopupMenu) field.get(settings)).getMenu();
        // performItemAction runs the item's action as a tap on the shown menu would, with no
        // flags.
        menu.performItemAction(menu.findItem(itemId), 0);
    }
}
