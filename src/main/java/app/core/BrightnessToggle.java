/*
 * Reads the brightness mode setting on each getIcon call. onClick either flips the mode or, on API
 * 23+ without the write grant, opens the grant screen. As in the other tiles, onClick returns true
 * when it started an activity and false when it changed the setting in place.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.home.horoscope.libra.theme.R;

/**
 * Switches automatic brightness (Settings.System.SCREEN_BRIGHTNESS_MODE). Without the
 * WRITE_SETTINGS grant (API 23+) a tap opens the screen where the user can grant it.
 */
public class BrightnessToggle extends ToggleItem {

    private final Context context;

    public BrightnessToggle(Context context) {
        this.context = context;
    }

    private boolean isAutoBrightness() {
        // A missing setting is treated as manual.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    @Override
    public int getIcon() {
        return isAutoBrightness()
                ? R.drawable.ic_brightness_auto_white_24dp
                : R.drawable.ic_brightness_manual_white_24dp;
    }

    @Override
    public int getLabel() {
        return R.string.brightness;
    }

    @Override
    public boolean onClick() {
        // Below API 23 canWrite is not checked and the write is tried at once. The grant screen is
        // opened for this package only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            context.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
        // Flips the mode: automatic becomes manual, and anything else becomes automatic.
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                isAutoBrightness()
                        ? Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
                        : Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // False: the setting was changed in place and no screen was opened.
        return false;
    }
}
