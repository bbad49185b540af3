/*
 * Common application startup: loads preferences, applies the analytics opt-out to Firebase, and
 * guards against crash loops with a persisted restart counter. While the counter is below two, a
 * CrashRestarter becomes the default handler for uncaught exceptions. At two or more it is not
 * installed, and a multiple_exceptions event is logged instead. Any nonzero count schedules a
 * broadcast to SafeStartReceiver ten seconds later, carrying the reset-restart-count action.
 */
package com.belmerix.launcher3;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belmerix.launcher3.receivers.SafeStartReceiver;
import com.belmerix.launcher3.settings.PrefsManager;

import java.util.concurrent.TimeUnit;

import app.core.Analytics;
import app.core.CrashRestarter;

public abstract class BaseApplication extends Application {

    protected PrefsManager preferences;

    @Override
    public void onCreate() {

        super.onCreate();

        preferences = PrefsManager.getInstance(this);

        Analytics.initialize("com.home.horoscope.libra.theme", "2.4.5-horoscope-libra", "hb-lnchr-ho-li", "Launcher");
        boolean analyticsEnabled = preferences.getBoolean("pref_analyticsEnabled", true);
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(analyticsEnabled);

        int restartCount = preferences.getInt("pref_launcher_restart_count", 0);
        Object[] restartCountLogArgs = {restartCount};
        // Example: counts 0 and 1 install the restarter, and 2 or above does not. Counts 1 and 2
        // also schedule the reset alarm below.
        if (restartCount < 2) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashRestarter(this));
        } else {
            Analytics analytics = Analytics.getInstance(this);
            if (analytics != null) {
                analytics.logEvent("multiple_exceptions");
            }
        }
        if (restartCount > 0) {
            Intent intent = new Intent(this, SafeStartReceiver.class).setAction("com.belmerix.launcher3.action.RESET_RESTART_COUNT");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
            if (alarmMgr != null) {
                try {
                    // Any earlier alarm for an equal intent is cancelled first, so at most one
                    // reset is pending. The set in finally runs even if cancelling throws.
                    PendingIntent pendingIntentCanceling = PendingIntent.getBroadcast(this, 0, intent, 0);
                    alarmMgr.cancel(pendingIntentCanceling);
                } catch (Exception ignored) {

                } finally {
                    alarmMgr.set(AlarmManager.RTC, System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10), pendingIntent);
                }
            }
        }
    }
}
