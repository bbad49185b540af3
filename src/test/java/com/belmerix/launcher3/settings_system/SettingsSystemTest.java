/*
 * Drives the quick-settings activity's toggle grid under Robolectric. Each tile is found by its
 * label and clicked, and the test then reads back what changed: device state through the platform
 * managers or Settings.System, or the intent that was started. The Sound tile also checks that a
 * ringer-mode broadcast makes the grid relabel itself.
 */
package com.belmerix.launcher3.settings_system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerix.launcher3.Singletons;
import com.home.horoscope.libra.theme.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The quick-settings panel. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSystemTest {

    @Before
    @After
    public void forgetSingletons() {
        Singletons.forget();
    }

    /**
     * Matches the laid-out children by their R.id.toggle_label text and returns the whole tile
     * view, which is what gets clicked. With no match the test fails, naming the label.
     */
    private static View tile(RecyclerView grid, String label) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = grid.getChildAt(i).findViewById(R.id.toggle_label);
            if (label.contentEquals(text.getText())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no tile " + label);
    }

    @Test
    public void togglesChangeTheDeviceOrOpenItsScreen() {
        SettingsSystemActivity activity = Robolectric.buildActivity(SettingsSystemActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.toggles_recycler);
        WifiManager wifi = activity.getApplicationContext().getSystemService(WifiManager.class);
        AudioManager audio = activity.getSystemService(AudioManager.class);

        boolean wifiWasOn = wifi.isWifiEnabled();
        tile(grid, "Wi-Fi").performClick();
        assertEquals(!wifiWasOn, wifi.isWifiEnabled());

        // Fixing the ringer at normal first makes the result known: one click moves it from normal
        // to vibrate.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        tile(grid, "Sound").performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        // The grid redraws on the system's broadcast: the tile now names the new mode.
        activity.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        // Idling the main looper delivers the broadcast before the label is looked up again, and
        // tile() fails if no Vibrate tile is found.
        shadowOf(Looper.getMainLooper()).idle();
        tile(grid, "Vibrate");

        tile(grid, "Location").performClick();
        // The location tile changes no setting itself; it starts the system location settings
        // screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());

        boolean rotating = Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        tile(grid, "Auto-rotate").performClick();
        // Compares the setting before and after the click, so the test passes from either starting
        // value as long as the tile flips it.
        assertFalse(rotating == (Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1));
        assertTrue(grid.getChildCount() >= 6);
    }
}
