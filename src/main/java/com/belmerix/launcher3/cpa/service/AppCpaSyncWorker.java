/*
 * Defers an offer sync through WorkManager until the device is online, charging, and not low on
 * battery or storage. Once those constraints hold, doWork calls AppCpaSyncService.forceSyncSoon,
 * which sets the force flag and arms a one-shot alarm.
 */
package com.belmerix.launcher3.cpa.service;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class AppCpaSyncWorker extends Worker {
    public AppCpaSyncWorker(Context c, WorkerParameters w) {
        super(c, w);
    }

    public static void enqueueSync(Context context){
        WorkManager workManager = WorkManager.getInstance(context);

        WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> builder =
                new OneTimeWorkRequest.Builder(AppCpaSyncWorker.class);

        Constraints.Builder constraints = new Constraints.Builder();

        constraints.setRequiredNetworkType(NetworkType.CONNECTED);
        constraints.setRequiresCharging(true);
        constraints.setRequiresBatteryNotLow(true);
        constraints.setRequiresStorageNotLow(true);
        constraints.setRequiresDeviceIdle(false);

        OneTimeWorkRequest uploadWorkRequest = builder.setConstraints(constraints.build()).build();

        // With REPLACE under one unique name, a new enqueue cancels any pending request, so at
        // most one waits at a time.
        workManager.enqueueUniqueWork("app_cpa_sync", ExistingWorkPolicy.REPLACE, uploadWorkRequest);
    }

    @Override
    public ListenableWorker.Result doWork() {

        // Success is returned as soon as the alarm is armed, because the sync itself runs later in
        // the service.
        AppCpaSyncService.forceSyncSoon(getApplicationContext());

        return ListenableWorker.Result.success();
    }

}
