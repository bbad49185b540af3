/*
 * Toggle entry for mobile data that only reads its state: the icon follows the mobile_data global
 * setting, and a tap opens a system settings screen rather than changing it.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.home.horoscope.libra.theme.R;

/**
 * Shows whether mobile data is on ("mobile_data" in Settings.Global). Apps may not switch it
 * themselves, so a tap opens the system's mobile-data settings.
 */
public class MobileDataToggle extends ToggleItem {

    private final Context context;

    public MobileDataToggle(Context context) {
        this.context = context;
    }

    private boolean isMobileDataEnabled() {
        // A missing setting counts as 0, so the toggle then shows off.
        return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) == 1;
    }

    @Override
    public int getIcon() {
        return isMobileDataEnabled()
                ? R.drawable.ic_mobile_data_on_white_24dp
                : R.drawable.ic_mobile_data_off_white_24dp;
    }

    @Override
    public int getLabel() {
        return R.string.mobile_data;
    }

    @Override
    public boolean onClick() {
        try {
            // Returns true when the screen opened; if no activity handles the intent, the failure
            // is logged, a toast shown and false returned.
            context.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.error(e, "toggle: no activity found");
            Toast.makeText(context, R.string.toast_activity_not_found, Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
