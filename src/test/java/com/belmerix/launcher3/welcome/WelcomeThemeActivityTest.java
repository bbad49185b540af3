/*
 * Drives the theme picker through its buttons. The pick helper opens a fresh screen, lets the main
 * looper settle so the carousel lays out, taps one item and then taps OK. The test picks the first
 * and then the second wallpaper and compares the search-bar colour stored under
 * "sb_background_color" after each. It then checks that cancel stores the theme colour resource
 * instead. After the first pick it also checks that the home and lock wallpapers were both set,
 * that the current icon pack is this app's own package, and that the home launcher activity was
 * started.
 */
package com.belmerix.launcher3.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerix.launcher3.HoroscopeHubLauncher;
import com.belmerix.launcher3.settings.PrefsManager;
import com.home.horoscope.libra.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWallpaperManager;

/** The theme picker sets the chosen bundled wallpaper, its search-bar colour and this icon pack. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeThemeActivityTest {

    @Test
    public void okAppliesTheChosenWallpaperAndItsColourSkipKeepsTheDefault() {
        WelcomeThemeActivity first = pick(0);
        PrefsManager prefs = PrefsManager.getInstance(first);
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(first));
        assertNotNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNotNull(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK));
        assertEquals(first.getPackageName(), com.google.android.apps.nexuslauncher.CustomIconUtils.getCurrentPack(first));
        assertEquals(HoroscopeHubLauncher.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // A default of 0 makes a missing key read as 0, which is why the second colour is also
        // asserted to differ from 0.
        int firstColour = prefs.getInt("sb_background_color", 0);

        pick(1);
        int secondColour = prefs.getInt("sb_background_color", 0);
        // Different wallpapers must lead to different stored colours, so the colour follows the
        // chosen item rather than one fixed value.
        assertNotEquals(firstColour, secondColour);
        assertNotEquals(0, secondColour);

        // Cancel is tested on its own fresh screen, with no tap on the carousel first.
        WelcomeThemeActivity skipped = Robolectric.buildActivity(WelcomeThemeActivity.class).setup().get();
        skipped.findViewById(R.id.button_cancel).performClick();
        assertEquals(ContextCompat.getColor(skipped, R.color.colorTheme), prefs.getInt("sb_background_color", 0));
    }

    /** Taps the wallpaper at this place in the carousel, then OK. */
    private static WelcomeThemeActivity pick(int position) {
        WelcomeThemeActivity screen = Robolectric.buildActivity(WelcomeThemeActivity.class).setup().get();
        // Without idling, the adapter's items may not be bound yet, and
        // findViewHolderForAdapterPosition could return null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView carousel = screen.findViewById(R.id.recycler_view);
        carousel.findViewHolderForAdapterPosition(position).itemView.performClick();
        screen.findViewById(R.id.button_ok).performClick();
        return screen;
    }
}
