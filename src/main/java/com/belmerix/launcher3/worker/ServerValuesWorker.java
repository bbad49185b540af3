/*
 * Fetches a JSON document of server values in the background. Its native-ads flag is copied into
 * the launcher preferences and the video player settings. enqueue schedules this as unique
 * periodic work. Each run calls a Retrofit service built in the constructor, which reuses the
 * application's HTTP client and Gson setup and returns the response as a Single.
 */
package com.belmerix.launcher3.worker;

import android.content.Context;
import android.os.Build;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.RxWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.crashlytics.android.Crashlytics;
import com.google.gson.annotations.SerializedName;
import com.belmerix.launcher3.HubApplication;
import com.belmerix.launcher3.network.ServerUrls;
import com.belmerix.launcher3.settings.PrefsManager;
import com.belmerix.videoplayer.lib.util.VideoPlayerSettings;

import java.util.concurrent.TimeUnit;

import retrofit2.http.GET;
import retrofit2.converter.gson.GsonConverterFactory;
import app.core.Logger;
import io.reactivex.Single;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ServerValuesWorker extends RxWorker {

  private final ServerValuesApi serverValuesApi;

  /**
   * The cast requires the application context to be a HubApplication. A new Retrofit service is
   * built for every worker instance.
   */
  public ServerValuesWorker(Context context, WorkerParameters workerParams) {
    super(context, workerParams);

    Retrofit.Builder builder = new Retrofit.Builder();
    builder.baseUrl(ServerUrls.of("https://s3.amazonaws.com/"));
    builder.client(((HubApplication) getApplicationContext()).getHttpClient());
    builder.addConverterFactory(GsonConverterFactory.create());
    builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    serverValuesApi = builder.build().create(ServerValuesApi.class);
  }

  public interface ServerValuesApi {

    @GET("launcher.store/server_values.json")
    Single<ServerValuesResponse> get();

  }

  /**
   * Filled by Gson from the JSON keys named in SerializedName. A missing key leaves its field at
   * the default, 0 or false.
   */
  private class ServerValuesResponse {

    @SerializedName("last_updated")
    private long lastUpdated;

    @SerializedName("native_ads_enabled")
    private boolean nativeAdsEnabled;

  }

  /**
   * Schedules the worker every four hours, only while a network is connected. The unique name with
   * REPLACE makes a repeat call replace the existing schedule instead of adding a second one.
   * Failures are logged and reported and never reach the caller.
   */
  public static void enqueue(Context context) {
    try {
      Constraints.Builder builder = new Constraints.Builder();
      builder.setRequiredNetworkType(NetworkType.CONNECTED);
      builder.setRequiresBatteryNotLow(false);
      builder.setRequiresStorageNotLow(false);
      builder.setRequiresCharging(false);
      // This extra constraint setter is called only on API 23 and above.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        builder.setRequiresDeviceIdle(false);
      }

      PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(ServerValuesWorker.class, 4l, TimeUnit.HOURS)
          .setConstraints(builder.build())
          .build();

      WorkManager manager = WorkManager.getInstance(context);
      manager.cancelUniqueWork("ServerValues");
      manager.enqueueUniquePeriodicWork("ServerValues", ExistingPeriodicWorkPolicy.REPLACE, request);
    } catch (Exception e) {
      Logger.log("enqueue: error enqueuing server values work, %s", e.getMessage());
      Crashlytics.logException(new IllegalStateException("error enqueuing server values work", e));
    }
  }

  @Override
  public Single<ListenableWorker.Result> createWork() {
    // A non-null response writes the same flag to both stores, which keeps them in step. A null
    // response returns a different Result and leaves both stores unchanged.
    return serverValuesApi.get().map(response -> {
      if (response != null) {
        PrefsManager prefsManager = PrefsManager.getInstance(getApplicationContext());
        prefsManager.setNativeAdsEnabled(response.nativeAdsEnabled);
        VideoPlayerSettings.setNativeAdsEnabled(getApplicationContext(), response.nativeAdsEnabled);

        return ListenableWorker.Result.success();
      } else {
        return ListenableWorker.Result.failure();
      }
    });
  }
}
