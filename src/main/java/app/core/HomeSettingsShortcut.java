/*
 * A toggle item that opens the hub settings screen when clicked, shown with a home icon and the
 * home settings label.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.settings.HubSettingsMainActivity;

public class HomeSettingsShortcut extends ToggleItem {

    private final Context context;

    public HomeSettingsShortcut(Context context) {
        this.context = context;
    }

    @Override
    public boolean onClick() {
        try {
            // The new-task flag is required because the stored context need not be an Activity.
            Intent intent = new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setComponent(new ComponentName(context, HubSettingsMainActivity.class));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.log(e, "toggle: no activity found");
            Toast.makeText(context, R.string.toast_activity_not_found, Toast.LENGTH_SHORT).show();
        }
        // Reached only when no activity handles the intent, after a toast has told the user; false
        // reports that nothing was opened.
        return false;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_home_white_24dp;
    }

    @Override
    public int getLabel() {
        return R.string.home_settings;
    }
}
