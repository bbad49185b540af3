/*
 * Quick-settings style toggle for do-not-disturb. The icon follows the current interruption
 * filter. A tap either sends the user to grant notification-policy access or switches between
 * allowing all interruptions and priority only. Both reads and writes go through the one
 * NotificationManager fetched at construction.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.home.horoscope.libra.theme.R;

/**
 * Switches do-not-disturb (priority only) on and off; API 23+. Without notification-policy access
 * a tap opens the screen where the user can grant it.
 */
@TargetApi(Build.VERSION_CODES.M)
public class DoNotDisturbToggle extends ToggleItem {

    private final Context context;
    private final NotificationManager notificationManager;

    public DoNotDisturbToggle(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Any filter other than ALL counts as on, so PRIORITY, ALARMS or NONE all show the on icon;
     * with no manager it reads as off.
     */
    private boolean isDndEnabled() {
        return notificationManager != null
                && notificationManager.getCurrentInterruptionFilter() != NotificationManager.INTERRUPTION_FILTER_ALL;
    }

    @Override
    public int getIcon() {
        return isDndEnabled()
                ? R.drawable.ic_do_not_disturb_on_white_24dp
                : R.drawable.ic_do_not_disturb_off_white_24dp;
    }

    @Override
    public int getLabel() {
        return R.string.do_not_disturb;
    }

    @Override
    public boolean onClick() {
        if (notificationManager == null) {
            return false;
        }
        // Without policy access setInterruptionFilter would be refused, so the grant screen is
        // opened instead and true returned; NEW_TASK lets a non-activity context start it.
        if (!notificationManager.isNotificationPolicyAccessGranted()) {
            context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
        notificationManager.setInterruptionFilter(isDndEnabled()
                ? NotificationManager.INTERRUPTION_FILTER_ALL
                : NotificationManager.INTERRUPTION_FILTER_PRIORITY);
        return false;
    }
}
