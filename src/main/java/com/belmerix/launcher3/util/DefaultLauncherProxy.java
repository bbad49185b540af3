package com.belmerix.launcher3.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belmerix.launcher3.receivers.UserReminderReceiver;
import com.belmerix.launcher3.welcome.WelcomeOnBoardingActivity;

import java.util.concurrent.TimeUnit;

/**
 * Entry points to the set-as-default flow: the onboarding page now, or a reminder later.
 */
public class DefaultLauncherProxy {

    public static final String ACTION_REMIND_SET_AS_DEFAULT = "com.belmerix.launcher3.action.REMIND_SET_AS_DEFAULT";

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, WelcomeOnBoardingActivity.class));
    }

    /** Sets an alarm that posts the set-as-default reminder a day from now. */
    public static void scheduleReminder(Context context) {
        Intent intent = new Intent(context, UserReminderReceiver.class).setAction(ACTION_REMIND_SET_AS_DEFAULT);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1), pendingIntent);
        }
    }
}
