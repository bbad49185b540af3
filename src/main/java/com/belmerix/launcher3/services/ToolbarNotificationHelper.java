/*
 * Posts an ongoing status-bar toolbar whose buttons each open ToolbarDefaultActivity with an
 * action naming the target, such as news or settings. showToolbarIfEnabled is the entry point.
 * When the toolbar setting is on and the API level qualifies, it creates a
 * ToolbarNotificationStarter and posts notification 615 on the toolbar channel, creating that
 * channel first on API 26 and later. cancelToolbarNotification removes the same id. Drawables are
 * looked up by name at run time, so a missing one yields id 0.
 */
package com.belmerix.launcher3.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.PackageUtils;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.util.ToolbarDefaultActivity;

import app.core.ToolbarNotificationStarter;

public abstract class ToolbarNotificationHelper {

    /**
     * True below API 24 or from API 26 on, so it is false only on API 24 and 25.
     */
    private static boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static void cancelToolbarNotification(Context context) {
        NotificationManagerCompat.from(context.getApplicationContext()).cancel(615);
    }

    /**
     * Builds the RemoteViews toolbar. The custom, video and news buttons appear only when their
     * activity exists and are hidden otherwise, while search, games, market and settings are
     * always wired.
     */
    private Notification buildToolbarNotification(Context context) {
        RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.tools_notification);

        // each click target gets its own request code so the pending intents stay distinct
        int requestCode = 400;

        // The custom icon is set even when its layout ends up hidden below.
        notificationLayout.setImageViewResource(R.id.custom_content_button, getDrawableId(context, "ic_toolbar_custom_content"));

        // The custom button takes code 400 without advancing the counter, and each later button
        // adds one. With every button present the codes run from 400 to 406; with video and news
        // absent, search gets 401 and settings gets 404.
        if (PackageUtils.hasActivity(context, "com.belmerix.launcher3.custom.CustomContentActivity")) {
            int i = requestCode;
            String str = "custom";

            notificationLayout.setOnClickPendingIntent(R.id.custom_content_layout, createActivityIntent(context, str, i));
        } else {
            notificationLayout.setViewVisibility(R.id.custom_content_layout, View.GONE);
        }
        if (PackageUtils.hasActivity(context, "com.belmerix.videoplayer.lib.ui.VideosListActivity")) {
            notificationLayout.setImageViewResource(R.id.video_button, getDrawableId(context, "ic_toolbar_video"));

            int i = requestCode + 1;
            String str = "video";

            notificationLayout.setOnClickPendingIntent(R.id.video_layout, createActivityIntent(context, str, i));
            requestCode = i;
        } else {
            notificationLayout.setViewVisibility(R.id.video_layout, View.GONE);
        }
        if (PackageUtils.hasActivity(context, "com.belmerix.launcher3.news.TopStoriesActivity")) {
            notificationLayout.setImageViewResource(R.id.news_button, getDrawableId(context, "ic_toolbar_news"));

            int i = requestCode + 1;
            String str = "news";

            notificationLayout.setOnClickPendingIntent(R.id.news_layout, createActivityIntent(context, str, i));
            requestCode = i;
        } else {
            notificationLayout.setViewVisibility(R.id.news_layout, View.GONE);
        }
        notificationLayout.setImageViewResource(R.id.search_button, getDrawableId(context, "ic_toolbar_search"));

        int i = requestCode + 1;
        String str = "search";

        notificationLayout.setOnClickPendingIntent(R.id.search_layout, createActivityIntent(context, str, i));
        requestCode = i;


        notificationLayout.setImageViewResource(R.id.games_button, getDrawableId(context, "ic_toolbar_games"));

        i = requestCode + 1;
        str = "games";

        notificationLayout.setOnClickPendingIntent(R.id.games_layout, createActivityIntent(context, str, i));
        requestCode = i;

        notificationLayout.setImageViewResource(R.id.market_button, getDrawableId(context, "ic_toolbar_themes"));

        i = requestCode + 1;
        str = "market";

        notificationLayout.setOnClickPendingIntent(R.id.market_layout, createActivityIntent(context, str, i));
        requestCode = i;

        notificationLayout.setImageViewResource(R.id.settings_button, getDrawableId(context, "ic_toolbar_settings"));

        i = requestCode + 1;
        str = "settings";

        notificationLayout.setOnClickPendingIntent(R.id.settings_layout, createActivityIntent(context, str, i));

        // Ongoing and not auto-cancelled, so a tap does not dismiss it. Priority 2 is
        // NotificationCompat.PRIORITY_MAX, and sound and vibration are cleared for devices below
        // API 26, where channel settings do not apply.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "toolbar");

        builder.setOngoing(true);
        builder.setAutoCancel(false);
        builder.setContent(notificationLayout);
        builder.setLargeIcon(getAppIconBitmap(context));
        builder.setSmallIcon(getStatusIconId(context));
        builder.setPriority(2);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        builder.setCategory("status");
        builder.setGroup("toolbar");
        builder.setVibrate(null);
        builder.setSound((Uri) null);

        return builder.build();
    }

    private Bitmap getAppIconBitmap(Context context) {
        // Decodes the app's icon resource, which gives null when that resource cannot be decoded
        // as a bitmap, for example an XML drawable.
        return BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);
    }

    private void showToolbarNotification(Context context) {
        // The channel uses default importance but has its sound and vibration pattern removed, so
        // the toolbar posts quietly on API 26 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    "toolbar",
                    context.getString(R.string.notification_toolbar_title),
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            notificationChannel.setDescription(context.getString(R.string.notification_toolbar_text));
            notificationChannel.setSound(null, null);
            notificationChannel.setVibrationPattern(null);
            notificationChannel.setLightColor(Color.BLACK);

            NotificationManagerCompat.from(context).createNotificationChannel(notificationChannel);
        }

        NotificationManagerCompat.from(context).notify(
                615,
                buildToolbarNotification(context)
        );
    }

    /**
     * Works on the application context. The helper is the ToolbarNotificationStarter subclass,
     * which may override getStatusIconId.
     */
    public static void showToolbarIfEnabled(Context context) {
        Utilities.getProcessName();

        if (Utilities.isToolbarNotificationEnabled(context) && isLegacyDevice()) {
            ToolbarNotificationHelper helper = new ToolbarNotificationStarter();

            helper.showToolbarNotification(context.getApplicationContext());
        }
    }

    /**
     * FLAG_UPDATE_CURRENT reuses an existing pending intent with the same request code and intent
     * and updates its extras. The action string is the only thing that differs between the
     * buttons' intents.
     */
    private PendingIntent createActivityIntent(Context context, String str, int requestCode) {
        return PendingIntent.getActivity(
                context,
                requestCode,
                new Intent(context, ToolbarDefaultActivity.class).setAction(str),
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    private int getDrawableId(Context context, String str) {
        return context.getResources().getIdentifier(str, "drawable", context.getPackageName());
    }

    /**
     * Protected so a subclass can supply a different status-bar icon; by default it looks up
     * ic_stat_toolbar.
     */
    protected int getStatusIconId(Context context) {
        return getDrawableId(context, "ic_stat_toolbar");
    }

}
