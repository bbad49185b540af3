/*
 * Handles three broadcast actions for a tarot enticement notification. ACTION_ENTICE_USER_TAROT
 * posts the notification off the main thread. The notification's click and delete intents are
 * broadcasts back to this same receiver. A click opens MainTarotActivity with the reward-dialog
 * flag, and a dismissal is only recorded. Each step logs an analytics event, so posts, clicks and
 * dismissals can be counted separately.
 */
package com.belmerix.tarot.lib.receivers;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.belmerix.tarot.lib.MainTarotActivity;
import com.belmerix.tarot.lib.R;

import app.core.Analytics;

public class NotificationReceiver extends BroadcastReceiver {

  private static final String CONTENT_UPDATED_CHANNEL_ID = "content_updated";

  /**
   * A fixed id, so a new enticement replaces one that is still shown instead of adding a second.
   */
  private static final int NOTIF_CONTENT_UPDATED = 311;

  public static final String ACTION_ENTICE_USER_TAROT = "com.belmerix.launcher3.action.ENTICE_USER_TAROT";

  public static final String ACTION_TAROT_NOTIF_CLICKED = "com.belmerix.launcher3.action.ENTICE_USER_TAROT_CLICKED";

  public static final String ACTION_TAROT_NOTIF_DISMISSED = "com.belmerix.launcher3.action.ENTICE_USER_TAROT_DISMISSED";

  /**
   * Boolean extra, set to true on the MainTarotActivity launch that follows a notification click.
   */
  public static final String EXTRA_SHOW_REWARD_DIALOG = "show_reward_dialog";

  private static final int REQ_NOTIF_CLICKED = 312;

  private static final int REQ_NOTIF_DISMISSED = 313;

  private void showEnticeUserTarotNotification(Context context, NotificationManager notificationManager) {

    // Notification channels exist only on API 26 and above, so only there is a channel created,
    // with lights and vibration off. This runs again on every post.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel channel = new NotificationChannel(CONTENT_UPDATED_CHANNEL_ID,
          "Content updated", NotificationManager.IMPORTANCE_DEFAULT);
      channel.enableLights(false);
      channel.enableVibration(false);
      notificationManager.createNotificationChannel(channel);
    }

    int drawable = R.drawable.ic_tarot_card;
    RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.entice_tarot_notification);
    NotificationCompat.Builder nb = new NotificationCompat.Builder(context, CONTENT_UPDATED_CHANNEL_ID);
    nb.setAutoCancel(true);
    nb.setShowWhen(true);
    nb.setCustomBigContentView(expandedView);
    nb.setSmallIcon(drawable);
    nb.setPriority(2);
    nb.setCategory("event");

    // click intent
    Intent clickIntent = new Intent(context, NotificationReceiver.class)
        .setAction(ACTION_TAROT_NOTIF_CLICKED);
    // A click comes back to this receiver instead of opening the activity directly, so the
    // receiver can log it before MainTarotActivity starts.
    PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context,
        REQ_NOTIF_CLICKED, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    nb.setContentIntent(clickPendingIntent);

    // dismiss intent
    Intent dismissIntent = new Intent(context, NotificationReceiver.class)
        .setAction(ACTION_TAROT_NOTIF_DISMISSED);
    // Dismissing the notification also broadcasts to this receiver, with its own request code and
    // action.
    PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(context,
        REQ_NOTIF_DISMISSED, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    nb.setDeleteIntent(dismissPendingIntent);

    notificationManager.notify(NOTIF_CONTENT_UPDATED, nb.build());
    Analytics.getInstance(context).logEvent("enticement_posted");
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // Broadcasts without an action are ignored, and unknown actions match no case and do nothing.
    if (action == null) {
      return;
    }
    switch (action) {
      case ACTION_ENTICE_USER_TAROT:
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
          // The notification is built and posted on AsyncTask's background executor, so onReceive
          // returns at once.
          AsyncTask.execute(() -> showEnticeUserTarotNotification(context, manager));
        }
        break;
      case ACTION_TAROT_NOTIF_CLICKED:
        try {
          // A receiver context needs FLAG_ACTIVITY_NEW_TASK to start an activity. CLEAR_TASK drops
          // any existing task for it, so the activity opens fresh.
          context.startActivity(new Intent(context, MainTarotActivity.class)
              .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
              .putExtra(EXTRA_SHOW_REWARD_DIALOG, true));
        } catch (RuntimeException rE) {
          // A failed launch only shows a toast, and the click is still logged below.
          Toast.makeText(context, "An error occurred, try again", Toast.LENGTH_SHORT).show();
        }
        Analytics.getInstance(context).logEvent("enticement_clicked");
        break;
      case ACTION_TAROT_NOTIF_DISMISSED:
        Analytics.getInstance(context).logEvent("enticement_dismissed");
        break;
    }
  }

}
