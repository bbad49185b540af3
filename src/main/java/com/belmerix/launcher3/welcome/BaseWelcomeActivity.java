/*
 * Shared base for the welcome screens. It applies the dark or light welcome theme and logs
 * analytics events tagged with each subclass's screen name. It also watches the home button
 * through a HomeButtonMonitor that is registered in onStart and unregistered in onStop. A home
 * press opens DefaultLauncherActivity unless this app is already the default launcher, in which
 * case the screen closes.
 */
package com.belmerix.launcher3.welcome;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.receivers.ActionCallback;
import com.belmerix.launcher3.receivers.HomeButtonMonitor;
import com.belmerix.launcher3.settings.PrefsManager;
import com.belmerix.launcher3.util.AnalyticsActivity;
import com.belmerix.launcher3.util.DefaultLauncherChecker;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import timber.log.Timber;

public abstract class BaseWelcomeActivity extends AnalyticsActivity implements ActionCallback {
  private HomeButtonMonitor lifecycleReceiver;
  private PrefsManager prefs;

  @Override
  protected abstract String getScreenName();

  void logClick(String screenName, String elementId) {
    Map<String, String> params = new HashMap<>();
    params.put("screen", screenName);
    params.put("id", elementId);
    onEvent("click", params);
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
  }

  @Override
  public void onAction() {
    onEvent("home_button_pressed", Collections.singletonMap("screen", getScreenName()));
    if (!DefaultLauncherChecker.isDefaultLauncher(this)) {
      try {
        // The "home_btn" extra becomes the source that DefaultLauncherActivity reports;
        // FLAG_UPDATE_CURRENT replaces the extras on an existing matching PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(
            this,
            1,
            new Intent(this, DefaultLauncherActivity.class)
                .putExtra("from", "home_btn")
                .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION),
            PendingIntent.FLAG_UPDATE_CURRENT);
        startIntentSenderForResult(pendingIntent.getIntentSender(), 0, null, 0, 0, 0);
      } catch (IntentSender.SendIntentException e) {
        Timber.d("onHomePressed: error starting default launcher pending intent, %s", e.getMessage());
      }
    } else {
      finish();
    }
  }

  /**
   * The event name doubles as a boolean preference key, so the event is sent only while that flag
   * is unset. prefs is assigned in onCreate, so call this after it.
   */
  void logOnce(String event) {
    if (!prefs.getBoolean(event, false)) {
      prefs.setBoolean(event, true);
      onEvent(event);
    }
  }

  @Override
  public void onBackPressed() {
    // Back is only logged; super is not called, so pressing back does not leave the screen.
    onEvent("back_button_pressed", Collections.singletonMap("screen", getScreenName()));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme is picked before super.onCreate so it is already in place when the activity is
    // created.
    setTheme(
        getResources().getBoolean(R.bool.config_is_dark)
            ? R.style.Theme_Welcome_Dark
            : R.style.Theme_Welcome);
    super.onCreate(savedInstanceState);
    prefs = PrefsManager.getInstance(this);
    lifecycleReceiver = new HomeButtonMonitor(this, this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    lifecycleReceiver.register();
  }

  @Override
  protected void onStop() {
    lifecycleReceiver.unregister();
    super.onStop();
  }
}
