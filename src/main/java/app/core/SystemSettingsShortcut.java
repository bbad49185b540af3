/*
 * Starts the system Settings screen as a new task and returns true so the sidebar closes, or logs
 * and shows a toast when no activity handles that intent.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.home.horoscope.libra.theme.R;

/** Tile that opens the device's own settings app. */
public class SystemSettingsShortcut extends ToggleItem {

    private final Context context;

    public SystemSettingsShortcut(Context context) {
        this.context = context;
    }

    @Override
    public boolean onClick() {
        try {
            // NEW_TASK is needed because the stored context may not be an activity.
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.error(e, "toggle: no activity found");
            Toast.makeText(context, R.string.toast_activity_not_found, Toast.LENGTH_SHORT).show();
        }
        // Reached only when the settings screen could not be started; the sidebar then stays open.
        return false;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_settings_white_24dp;
    }

    @Override
    public int getLabel() {
        return R.string.system_settings;
    }
}
