/*
 * Runs background horoscope jobs through WorkManager, dispatching on the "action" string in each
 * request's input data. A SYNC job fetches the prediction for the sign saved under
 * "horoscope_sign" and stores it through the user agent. On success it enqueues the next sync for
 * 3:00 AM and both notification jobs, so each successful run sets up the following one.
 * NOTIF_HOROSCOPE and NOTIF_LUCKY_NUMBERS jobs only broadcast the matching action to
 * EnticeUserReceiver. Every request is a one-time request tagged with its own action name.
 */
package com.belmerix.launcher3.custom;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.HubApplication;
import com.belmerix.launcher3.HubLauncherApp;
import com.belmerix.launcher3.api.FaqApi;
import com.belmerix.launcher3.api.horoscope.model.SunSignPredictionResponse;
import com.belmerix.launcher3.receivers.EnticeUserReceiver;

import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.core.Logger;

public class HoroscopeSyncWorker extends Worker {

    public HoroscopeSyncWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Builds a one-time SYNC request that waits delay milliseconds and needs a connected network.
     * If enqueueing throws, the error is logged and no request is enqueued.
     */
    private static void scheduleSyncWithDelay(Context context, long delay) {
        String message = "scheduleHoroscopeSyncInternal: delay = [" + delay + "]";

        Constraints.Builder constraints = new Constraints.Builder();
        constraints.setRequiresCharging(false);
        constraints.setRequiredNetworkType(NetworkType.CONNECTED);
        constraints.setRequiresBatteryNotLow(true);
        constraints.setRequiresStorageNotLow(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            constraints.setRequiresDeviceIdle(false);
        }

        // The tag and the "action" input are both "SYNC". doWork routes on the input value, not on
        // the tag.
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(HoroscopeSyncWorker.class)
                .addTag("SYNC")
                .setConstraints(constraints.build())
                .setInitialDelay(delay, TimeUnit.MILLISECONDS);

        Data.Builder data = new Data.Builder();
        data.putString("action", "SYNC");
        OneTimeWorkRequest worker = builder.setInputData(data.build()).build();
        try {
            WorkManager.getInstance(context).cancelAllWorkByTag("SYNC");
            WorkManager.getInstance(context).enqueue(worker);
        } catch (Exception e) {
            Logger.log("%s, failure, %s", message, e.getMessage());
        }
    }

    public static void scheduleDailySync(Context context) {
        // Targets 3:00 AM today in the default time zone and moves to tomorrow once that has
        // passed. Example: at 10:00 PM, 3:00 AM today is 19 hours back, so a day is added and the
        // delay becomes 5 hours, or 18,000,000 ms.
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.set(Calendar.HOUR, 3);
        then.set(Calendar.MINUTE, 0);
        then.set(Calendar.SECOND, 0);
        then.set(Calendar.MILLISECOND, 0);
        then.set(Calendar.AM_PM, Calendar.AM);
        long millisUntil = then.getTimeInMillis() - now.getTimeInMillis();
        if (millisUntil < 0) {
            then.add(Calendar.DAY_OF_MONTH, 1);
            millisUntil = then.getTimeInMillis() - now.getTimeInMillis();
        }

        scheduleSyncWithDelay(context, millisUntil);
    }

    public static void scheduleSyncNow(Context context) {
        // A zero delay means the sync runs as soon as the network constraint is met.
        scheduleSyncWithDelay(context, 0);
    }

    private ListenableWorker.Result fetchAndStoreHoroscope() {
        // Get sun sign, if saved
        SharedPreferences sharedPreferences = Utilities.getPrefs(getApplicationContext());
        // Read straight from the launcher preferences. With no sign saved, no request is made and
        // the method takes the final return.
        String sign = sharedPreferences.getString("horoscope_sign", null);

        if (!TextUtils.isEmpty(sign)) {
            HubLauncherApp app = (HubLauncherApp) HubApplication.getInstance();
            FaqApi faqApi = app.getHoroscopeApi();

            try {
                // execute() is Retrofit's blocking call. It is usable here because WorkManager
                // runs Worker.doWork off the main thread.
                retrofit2.Response<SunSignPredictionResponse> call = faqApi.getHoroscopeCall(sign).execute();

                if (call.isSuccessful()) {
                    SunSignPredictionResponse response = call.body();

                    if (response != null) {
                        // Save prediction
                        app.getUserAgent().savePrediction(response);
                        // The follow-up sync and notification jobs are enqueued only after a body
                        // was saved. A failed response, a null body or an IOException skips them
                        // and reaches the return after the try block.
                        scheduleDailySync(getApplicationContext());
                        scheduleEnticements(getApplicationContext());
                        return ListenableWorker.Result.success();
                    }
                }
            } catch (IOException e) {
                Logger.log("doWork: failure, %s", e.getMessage());
            }

            return ListenableWorker.Result.retry();
        }

        // No sun sign was saved, so there is nothing to sync
        return ListenableWorker.Result.failure();
    }

    @Override
    public ListenableWorker.Result doWork() {
        // Any other or missing action sends nothing and reaches the same final return as the two
        // notification actions.
        Data data = getInputData();
        String action = data.getString("action");
        if ("SYNC".equals(action)) {
            return fetchAndStoreHoroscope();
        } else if ("NOTIF_HOROSCOPE".equals(action)) {
            getApplicationContext().sendBroadcast(new Intent(getApplicationContext(), EnticeUserReceiver.class)
                    .setAction("com.belmerix.launcher3.action.ENTICE_USER_HOROSCOPE"));
        } else if ("NOTIF_LUCKY_NUMBERS".equals(action)) {
            getApplicationContext().sendBroadcast(new Intent(getApplicationContext(), EnticeUserReceiver.class)
                    .setAction("com.belmerix.launcher3.action.ENTICE_USER_LUCKY_NUMBERS"));
        }

        return ListenableWorker.Result.success();
    }

    public static void scheduleEnticements(Context context) {
        Random random = new Random();

        // Schedule the next horoscope and lucky numbers notifications
        scheduleEnticement(context, 9, random.nextInt(4) + 15, 0, "NOTIF_HOROSCOPE");
        scheduleEnticement(context, 4, random.nextInt(4) + 30, 1, "NOTIF_LUCKY_NUMBERS");
    }

    private static void scheduleEnticement(Context context, int hour, int minute,
                                           int amPm, String action) {
        String message = "scheduleEnticement: hour = [" + hour + "], minutes = [" + minute
                + "], amPm = [" + amPm + "], action = [" + action + "]";
        // Uses the same today-or-tomorrow rule as scheduleDailySync with a 12-hour hour plus an
        // AM_PM value. Unlike the sync, these jobs need no network, since they only send a local
        // broadcast.
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.set(Calendar.HOUR, hour);
        then.set(Calendar.MINUTE, minute);
        then.set(Calendar.SECOND, 0);
        then.set(Calendar.MILLISECOND, 0);
        then.set(Calendar.AM_PM, amPm);
        long millisUntil = then.getTimeInMillis() - now.getTimeInMillis();
        if (millisUntil < 0) {
            then.add(Calendar.DAY_OF_MONTH, 1);
            millisUntil = then.getTimeInMillis() - now.getTimeInMillis();
        }

        Constraints.Builder constraints = new Constraints.Builder();
        constraints.setRequiresCharging(false);
        constraints.setRequiredNetworkType(NetworkType.NOT_REQUIRED);
        constraints.setRequiresBatteryNotLow(false);
        constraints.setRequiresStorageNotLow(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            constraints.setRequiresDeviceIdle(false);
        }

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(HoroscopeSyncWorker.class)
                .addTag(action)
                .setConstraints(constraints.build())
                .setInitialDelay(millisUntil, TimeUnit.MILLISECONDS);

        Data.Builder data = new Data.Builder();
        data.putString("action", action);
        OneTimeWorkRequest worker = builder.setInputData(data.build()).build();
        try {
            WorkManager.getInstance(context).cancelAllWorkByTag(action);
            WorkManager.getInstance(context).enqueue(worker);
        } catch (Exception e) {
            // If enqueueing throws, the error is logged and this notification job is not enqueued.
            Logger.log("%s, failure, %s", message, e.getMessage());
        }
    }
}
