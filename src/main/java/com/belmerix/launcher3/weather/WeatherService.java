/*
 * Fetches current weather in the background and caches it as JSON in preferences. start enqueues
 * the fetch action. onHandleWork checks location permission and a 15-minute throttle, then chains
 * a location lookup into a coordinate-based weather request. Only a response with code 200 is
 * stored, together with its fetch time, and the throttle reads that time on later runs.
 */
package com.belmerix.launcher3.weather;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import com.android.launcher3.Utilities;
import com.google.gson.Gson;
import com.belmerix.launcher3.geolocation.LocationResult;
import com.belmerix.launcher3.geolocation.LocationService;
import com.belmerix.launcher3.settings.PrefsManager;

import java.util.concurrent.TimeUnit;

import net.aksingh.owmjapis.core.OWM;
import net.aksingh.owmjapis.model.CurrentWeather;

import io.reactivex.android.schedulers.AndroidSchedulers;
import app.core.CurrentWeatherSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableSource;

public class WeatherService extends JobIntentService {
  public static void start(Context context) {
    Intent intent = new Intent(context, WeatherService.class);
    intent.setAction("com.belmerix.launcher3.action.FETCH_CURRENT_CONDITIONS");

    // JobIntentService expects one job id per service class, so every enqueue of this service uses
    // 3214 through this method.
    JobIntentService
        .enqueueWork(context, WeatherService.class, 3214, intent);
  }

  private boolean isFetchDue() {
    SharedPreferences prefs = Utilities.getPrefs(this);
    // A missing timestamp reads as 0, so the first run is always due. Example: a fetch 10 minutes
    // ago gives 600000 ms, which is below the 900000 ms interval, so nothing is fetched.
    long lastFetchTime = prefs.getLong("last_fetch_time", 0);

    long interval = TimeUnit.MINUTES.toMillis(15);

    return System.currentTimeMillis() - lastFetchTime >= interval;
  }

  @Override
  protected void onHandleWork(Intent intent) {
    String action = intent.getAction();

    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
      stopSelf();
      return;
    }

    if ("com.belmerix.launcher3.action.FETCH_CURRENT_CONDITIONS".equals(action)) {
      if (!isFetchDue()) {
        stopSelf();

        return;
      }

      final PrefsManager prefs = PrefsManager.getInstance(this);
      // Units default to "us", which means imperial; any other stored value selects metric.
      boolean useFahrenheit = "us".equals(prefs.getString("pref_weatherUnits", "us"));
      final OWM.Unit units = useFahrenheit ? OWM.Unit.IMPERIAL : OWM.Unit.METRIC;

      LocationService.getInstance().getLocationResultObservable().flatMap(
          (Function<LocationResult, ObservableSource<CurrentWeather>>) locationResult -> CurrentWeatherSource.byCoords(
              locationResult.latitude,
              locationResult.longitude,
              units))
          .onErrorReturnItem(new CurrentWeather())
          .doOnNext(
              (Consumer<CurrentWeather>) currentWeather -> {
                Integer respCode = -1;

                if (currentWeather != null) {
                  respCode = currentWeather.getRespCode();

                  // On any result other than 200, last_fetch_time keeps its old value, so the next
                  // call is still due and retries.
                  if (respCode != null && respCode == 200) {
                    prefs.setString(
                        "current_weather",
                        new Gson().toJson(currentWeather));
                    prefs.setLong(
                        "last_fetch_time", System.currentTimeMillis());
                  }
                }

                stopSelf();
              })
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe();
    }
  }
}
