/*
 * Handles two explicit actions that drive a reminder to make this app the default launcher. The
 * reminder action either posts an ongoing notification with id 901 or cancels it when the app is
 * already default. The notification's button sends the second action back to this same receiver
 * through a PendingIntent. That action cancels the notification, closes system dialogs and opens
 * the app's launch activity asking it to prompt for default. Tapping the notification body instead
 * opens DefaultLauncherActivity directly.
 */
package com.belmerix.launcher3.receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.android.launcher3.util.PackageUtils;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.util.DefaultLauncherChecker;
import com.belmerix.launcher3.welcome.DefaultLauncherActivity;

public class UserReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String msg = "onReceive: action = [" + action + "]";
        if ("com.belmerix.launcher3.action.REMIND_SET_AS_DEFAULT".equals(action)) {
            // When already default, a reminder left from an earlier call is cleared instead of a
            // new one being shown.
            if (DefaultLauncherChecker.isDefaultLauncher(context)){
                cancelNotification(context, 901);
            } else {
                showSetAsDefaultNotification(context);
            }
        } else if ("com.belmerix.launcher3.action.SET_AS_DEFAULT".equals(action)) {
            cancelNotification(context, 901);
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            // Prefers the package's own launch intent flagged with prompt_default; if there is
            // none, falls back to DefaultLauncherActivity marked as coming from the notification,
            // so launchIntent is never null at startActivity.
            Intent launchIntent = PackageUtils.getLaunchIntentForPackage(context.getPackageManager(), context.getPackageName());
            if (launchIntent != null) {
                launchIntent.putExtra("prompt_default", true);
            } else {
                launchIntent = new Intent(context, DefaultLauncherActivity.class)
                        .putExtra("from", "notification");
            }
            // NEW_TASK is required to start an activity from a receiver's non-activity context;
            // CLEAR_TASK drops the target's existing task so it opens fresh.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launchIntent);
        }
    }

    /**
     * Does nothing when the notification service is unavailable; cancelling an id with nothing
     * posted has no effect.
     */
    private void cancelNotification(Context context, int id) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(id);
        }
    }

    private void showSetAsDefaultNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The localized channel name also serves as the channel id.
            String channelId = context.getString(R.string.notification_channel_name_reminders);
            // Channels exist only from Android O; creating a channel with an id that already
            // exists does not add a second one, so this can run on every reminder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                NotificationChannel channel = new NotificationChannel(
                        channelId, channelId,
                        NotificationManager.IMPORTANCE_HIGH);
                //Configure the notification channel
                channel.enableLights(false);
                channel.enableVibration(false);
                notificationManager.createNotificationChannel(channel);
            }
            String title = context.getString(R.string.set_as_default_notification_title);
            String message = context.getString(R.string.set_as_default_notification_justification,
                    context.getString(R.string.app_name));
            String content = context.getString(R.string.set_as_default_notification_cta,
                    context.getString(R.string.app_name));
            // Request codes 901 and 902 keep the two PendingIntents distinct; FLAG_UPDATE_CURRENT
            // replaces the extras of a matching existing one.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 901,
                    new Intent(context, DefaultLauncherActivity.class)
                            .putExtra("from", "notification"),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Intent setAsDefaultIntent
                    = new Intent(context, UserReminderReceiver.class)
                    .setAction("com.belmerix.launcher3.action.SET_AS_DEFAULT");
            PendingIntent buttonIntent = PendingIntent.getBroadcast(context, 902,
                    setAsDefaultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // This custom layout is used only as the expanded view; the collapsed view shows the
            // title and text set on the builder below.
            RemoteViews contentView = new RemoteViews(context.getPackageName(),
                    R.layout.notification_set_as_default);
            contentView.setTextViewText(R.id.title, title);
            contentView.setTextViewText(R.id.message, message);
            contentView.setTextViewText(R.id.button_ok, content);
            contentView.setOnClickPendingIntent(R.id.button_ok, buttonIntent);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            // Ongoing stops the user from swiping it away, so it leaves through auto-cancel when
            // the body is tapped or through cancelNotification.
            builder.setOngoing(true);
            builder.setAutoCancel(true);
            builder.setColorized(true);
            builder.setColor(ContextCompat.getColor(context, com.belmerix.tarot.lib.R.color.md_blue_500));
            builder.setWhen(System.currentTimeMillis());
            builder.setPriority(Notification.PRIORITY_DEFAULT);
            builder.setSmallIcon(R.drawable.ic_stat_warning);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    context.getApplicationInfo().icon));
            builder.setContentTitle((CharSequence) title);
            builder.setContentText((CharSequence) message);
            builder.setCustomBigContentView(contentView);
            builder.setContentIntent(contentIntent);
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(message);
            builder.setStyle(style);

            // Posting again with id 901 replaces the existing reminder rather than adding another;
            // cancelNotification uses the same id.
            notificationManager.notify(901, builder.build());
        }
    }
}
