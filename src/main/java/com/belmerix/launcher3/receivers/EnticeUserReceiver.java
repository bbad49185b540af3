/*
 * Two broadcast actions are handled, and anything else is ignored. Each action checks its own
 * on/off preference, which counts as on when nothing is stored, and then builds the intent of the
 * screen to open. That intent goes to showNotification, which makes sure the channel exists, wraps
 * the intent in a PendingIntent keyed by the notification id, and posts the notification under
 * that same id.
 */
package com.belmerix.launcher3.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.custom.CustomContentActivity;
import com.belmerix.launcher3.luckynumbers.LuckyMainActivity;
import com.belmerix.launcher3.settings.PrefsManager;

/**
 * Receives the daily enticement broadcasts that HoroscopeSyncWorker sends and posts a notification
 * that opens the horoscope screen or the lucky numbers screen. Each notification can be switched
 * off from the horoscope screen's menu; both are on until the user turns them off.
 */
public class EnticeUserReceiver extends BroadcastReceiver {

    /**
     * Only an exact match of this action string posts the horoscope notification.
     */
    public static final String ACTION_ENTICE_USER_HOROSCOPE = "com.belmerix.launcher3.action.ENTICE_USER_HOROSCOPE";

    public static final String ACTION_ENTICE_USER_LUCKY_NUMBERS = "com.belmerix.launcher3.action.ENTICE_USER_LUCKY_NUMBERS";

    /**
     * Both notifications share this one channel, so on API 26 and later a single system setting
     * covers them both.
     */
    private static final String CHANNEL_ID = "daily_reminders";

    /** Fixed ids, so a new notification replaces the one of the day before. */
    private static final int NOTIF_HOROSCOPE = 321;

    /**
     * This id is kept apart from the horoscope id so both notifications can be shown at once. It
     * is also used as the PendingIntent request code.
     */
    private static final int NOTIF_LUCKY_NUMBERS = 322;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PrefsManager prefs = PrefsManager.getInstance(context);
        if (ACTION_ENTICE_USER_HOROSCOPE.equals(action)) {
            if (prefs.getBoolean("pref_show_user_enticement_notification", true)) {
                // When no sign has been stored, the title uses the first entry of the zodiacs
                // array.
                String sign = prefs.getString("horoscope_sign",
                        context.getResources().getStringArray(R.array.zodiacs)[0]);
                Intent open = new Intent(context, CustomContentActivity.class);
                showNotification(context, NOTIF_HOROSCOPE, open,
                        context.getString(R.string.entice_horoscope_title, sign),
                        context.getString(R.string.entice_horoscope_text));
            }
        } else if (ACTION_ENTICE_USER_LUCKY_NUMBERS.equals(action)) {
            if (prefs.getBoolean("pref_show_user_lucky_numbers_enticement_nofitication", true)) {
                // The "from" extra tells LuckyMainActivity that it was opened from this
                // notification.
                Intent open = new Intent(context, LuckyMainActivity.class)
                        .putExtra("from", "notification");
                showNotification(context, NOTIF_LUCKY_NUMBERS, open,
                        context.getString(R.string.entice_lucky_numbers_title),
                        context.getString(R.string.entice_lucky_numbers_text));
            }
        }
    }

    private void showNotification(Context context, int id, Intent open, String title, String text) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification manager, nothing is posted and nothing is reported.
        if (notificationManager == null) {
            return;
        }
        // Channels exist only from API 26. Creating the channel again on every post is harmless,
        // because the system keeps the existing one along with the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.entice_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }

        // NEW_TASK is needed because the activity starts from outside any activity. CLEAR_TOP
        // brings an existing instance forward and closes the screens stacked above it.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using the notification id as the request code keeps the two PendingIntents apart.
        // FLAG_UPDATE_CURRENT lets a repeat post refresh the extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_stat_entice);
        builder.setContentTitle(title);
        builder.setContentText(text);
        // Tapping the notification opens the screen and also removes the notification.
        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);
        // A post under an id that is already showing replaces that notification instead of adding
        // a second one.
        notificationManager.notify(id, builder.build());
    }
}
