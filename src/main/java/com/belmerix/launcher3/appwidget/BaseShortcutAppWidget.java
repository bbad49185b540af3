/*
 * Builds the home-screen widget for a single-icon shortcut: on each update it fills one layout
 * with the icon a subclass supplies, caps the icon's width at the launcher's icon size, and makes
 * a tap launch the subclass's Intent under the subclass's request code.
 */
package com.belmerix.launcher3.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.home.horoscope.libra.theme.R;

public abstract class BaseShortcutAppWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_activity_shortcut);
        views.setImageViewResource(R.id.image, getIconResource());
        // iconSize is in dp, so pxFromDp converts it to pixels before it becomes the image's
        // maximum width.
        views.setInt(R.id.image, "setMaxWidth", Utilities.pxFromDp(LauncherAppState.getIDP(context).iconSize));

        // FLAG_UPDATE_CURRENT lets a later update replace the extras of an existing PendingIntent
        // with the same request code instead of keeping the old ones.
        final PendingIntent pendingIntent =
                PendingIntent.getActivity(context, getRequestCode(), createIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.image, pendingIntent);
        // The same views go to every id in appWidgetIds, so all placed copies of the widget look
        // and act the same.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    protected abstract int getIconResource();
    protected abstract Intent createIntent(Context context);
    protected abstract int getRequestCode();

}
