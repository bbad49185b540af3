/*
 * Runs an offer sync or an offer clear in the background, chosen by the intent's action, and
 * schedules those runs with AlarmManager. Each static scheduler first cancels both the pending
 * sync and clear alarms, then sets a new sync alarm. That alarm is either a daily repeating one at
 * a random time of day or a one-shot one a few seconds away. The one-shot paths also set the
 * force_app_cpas_sync preference, which lets the sync task skip its six-hour throttle.
 */
package com.belmerix.launcher3.cpa.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belmerix.launcher3.settings.PrefsManager;

import java.util.Calendar;
import java.util.Random;

import app.core.Logger;

public class AppCpaSyncService extends IntentService {

    public AppCpaSyncService() {
        super("AppCpaSyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent gives a null action, which matches neither constant, so nothing runs.
        String action = intent != null ? intent.getAction() : null;
        String message = "onHandleIntent: action = [" + action + "]";

        if (SYNC.equals(action)) {
            try {
                // The sync work runs on the AsyncTask executor, so this catch only sees errors
                // raised while starting the task.
                new CpaOffersSyncTask(this).execute();
            } catch (Exception e) {
                Logger.log("onHandleIntent: error syncing cpa offers, %s", e.getMessage());
            }
        } else if (CLEAR.equals(action)) {
            try {
                new CpaOffersClearTask().execute();
            } catch (Exception e) {
                Logger.log("onHandleIntent: error clearing cpa offers, %s", e.getMessage());
            }
        }
    }

    /**
     * These action strings must match between the pending intents built below and the checks in
     * onHandleIntent.
     */
    private final static String SYNC = "com.belmerix.launcher3.action.APP_CPA_SYNC";
    private final static String CLEAR = "com.belmerix.launcher3.action.APP_CPA_CLEAR";


    /**
     * The different action and request code keep this intent apart from the sync one, so
     * cancelling one leaves the other alone.
     */
    private static PendingIntent clearPendingIntent(Context c) {
        Intent i = new Intent(c, AppCpaSyncService.class).setAction(CLEAR);
        int pt = PendingIntent.FLAG_ONE_SHOT
                | PendingIntent.FLAG_UPDATE_CURRENT;

        return PendingIntent.getService(c, 3214, i, pt);
    }

    private static PendingIntent syncPendingIntent(Context c) {
        Intent i = new Intent(c, AppCpaSyncService.class).setAction(SYNC);
        int pt = PendingIntent.FLAG_ONE_SHOT
                | PendingIntent.FLAG_UPDATE_CURRENT;

        return PendingIntent.getService(c, 3213, i, pt);
    }


    /**
     * Picks a random time today between 07:00:00 and 18:59:59, because nextInt(12) yields 0 to 11,
     * and repeats it daily. If it is 14:00 now and 09:30 is picked, the first alarm moves to 09:30
     * tomorrow.
     */
    public static void scheduleDailySync(Context c) {
        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);

        am.cancel(clearPendingIntent(c));
        am.cancel(syncPendingIntent(c));

        Random r = new Random();

        Calendar date = Calendar.getInstance();
        date.set(Calendar.HOUR_OF_DAY, 7 + r.nextInt(12));
        date.set(Calendar.MINUTE, r.nextInt(60));
        date.set(Calendar.SECOND, r.nextInt(60));

        // add one day if current runtime has already elapsed.
        if (date.before(Calendar.getInstance())) {
            date.add(Calendar.DAY_OF_MONTH, 1);
        }
        // RTC does not wake the device, and inexact repeating lets the system batch the alarm with
        // others.
        am.setInexactRepeating(AlarmManager.RTC, date.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, syncPendingIntent(c));
    }

    /**
     * Replaces any daily alarm with a one-shot sync one second away. The daily alarm comes back
     * through the sync task's onPostExecute.
     */
    public static void forceSyncSoon(Context c) {
        PrefsManager prefsManager = PrefsManager.getInstance(c);
        prefsManager.setBoolean("force_app_cpas_sync", true);

        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        am.cancel(clearPendingIntent(c));
        am.cancel(syncPendingIntent(c));

        Calendar date = Calendar.getInstance();
        date.add(Calendar.SECOND, 1);
        am.set(AlarmManager.RTC, date.getTimeInMillis(), syncPendingIntent(c));
    }

    /**
     * Same as forceSyncSoon, but the one-shot alarm fires 15 seconds from now.
     */
    public static void forceSyncLater(Context c) {
        PrefsManager prefsManager = PrefsManager.getInstance(c);
        prefsManager.setBoolean("force_app_cpas_sync", true);

        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        am.cancel(clearPendingIntent(c));
        am.cancel(syncPendingIntent(c));

        Calendar date = Calendar.getInstance();
        date.add(Calendar.SECOND, 15);
        am.set(AlarmManager.RTC, date.getTimeInMillis(), syncPendingIntent(c));
    }
}
