/*
 * Reads the global airplane-mode setting on each getIcon call, so the icon follows changes made
 * anywhere. onClick only opens the settings screen and returns whether it could start it.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.home.horoscope.libra.theme.R;

/**
 * Shows whether airplane mode is on. Apps may not switch it themselves, so a tap opens the
 * system's airplane-mode settings.
 */
public class AirplaneModeToggle extends ToggleItem {

    private final Context context;

    public AirplaneModeToggle(Context context) {
        this.context = context;
    }

    private boolean isAirplaneModeOn() {
        // A missing setting reads as 0, which counts as off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    @Override
    public int getIcon() {
        return isAirplaneModeOn()
                ? R.drawable.ic_airplanemode_on_white_24dp
                : R.drawable.ic_airplanemode_off_white_24dp;
    }

    @Override
    public int getLabel() {
        return R.string.airplane_mode;
    }

    @Override
    public boolean onClick() {
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity, and
            // starting an activity from a non-activity context requires it.
            context.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            // No settings screen handles the intent: the failure is logged, a toast is shown, and
            // false is returned.
            Logger.error(e, "toggle: no activity found");
            Toast.makeText(context, R.string.toast_activity_not_found, Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
