/*
 * Reads and writes the system auto-rotate setting for a tile whose icon shows free or locked
 * rotation and whose label never changes. A tap either flips the setting in place or, when this
 * app may not yet write system settings, opens the grant screen and leaves the setting as it is.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.home.horoscope.libra.theme.R;

/**
 * Switches auto-rotation (Settings.System.ACCELEROMETER_ROTATION). Without the WRITE_SETTINGS
 * grant (API 23+) a tap opens the screen where the user can grant it.
 */
public class RotationToggle extends ToggleItem {

    private final Context context;

    public RotationToggle(Context context) {
        this.context = context;
    }

    private boolean isAutoRotateEnabled() {
        // A missing setting reads as 0, so rotation then counts as locked.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    @Override
    public int getIcon() {
        return isAutoRotateEnabled()
                ? R.drawable.ic_screen_rotation_white_24dp
                : R.drawable.ic_screen_lock_rotation_white_24dp;
    }

    @Override
    public int getLabel() {
        return R.string.auto_rotate;
    }

    @Override
    public boolean onClick() {
        // Before API 23 no grant is checked and the write is tried at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            // NEW_TASK is needed because the context may not be an activity; the package URI opens
            // the grant page for this app.
            context.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // True tells the caller another screen opened, so the sidebar closes.
            return true;
        }
        // Writes the opposite of the value just read: 1 becomes 0 and 0 becomes 1.
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, isAutoRotateEnabled() ? 0 : 1);
        return false;
    }
}
