/*
 * Asks the system to make this app the default launcher and reports the outcome as an analytics
 * event named after where the request came from. onPostCreate shows the request and starts an
 * overlay service. When the user comes back (onResume) or the activity stops, whichever is first,
 * it stops the overlays, logs once and finishes.
 */
package com.belmerix.launcher3.welcome;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.belmerix.launcher3.services.BasicOverlayService;
import com.belmerix.launcher3.services.ToastOverlayService;
import com.belmerix.launcher3.util.AnalyticsActivity;
import com.belmerix.launcher3.util.DefaultLauncherChecker;

public class DefaultLauncherActivity extends AnalyticsActivity {
  /**
   * True only between onCreate and the first onResume. That first resume is therefore skipped, and
   * only a later one counts as the user returning from the prompt.
   */
  private boolean created;
  private String source;
  /**
   * Guards reportDefaultStatus so that onResume and onStop together log a single result.
   */
  private boolean reported;

  private void reportDefaultStatus() {
    if (reported) {
      return;
    }
    reported = true;

    // Stops both overlay services, since overlay permission may have changed since start.
    stopService(getBasicOverlayIntent());
    stopService(getToastOverlayIntent());

    if (DefaultLauncherChecker.isDefaultLauncher(this)) {
      if ("home_btn".equals(source)) {
        onEvent("default_set_on_home_btn");
      } else if ("home_scr".equals(source)) {
        onEvent("default_set_on_home_scr");
      } else if ("custom".equals(source)) {
        onEvent("default_set_on_custom");
      } else if ("settings".equals(source)) {
        onEvent("default_set_on_settings");
      } else {
        onEvent("default_set_on_pg3");
      }
    } else {
      // Unknown or null sources fall through to the pg3 events. For example,
      // WelcomeOnBoardingActivity passes "onboarding", which logs default_set_on_pg3 or
      // default_not_set_on_pg3.
      if ("home_btn".equals(source)) {
        onEvent("default_not_set_on_home_btn");
      } else if ("home_scr".equals(source)) {
        onEvent("default_not_set_on_home_scr");
      } else if ("custom".equals(source)) {
        onEvent("default_not_set_on_custom");
      } else if ("settings".equals(source)) {
        onEvent("default_not_set_on_settings");
      } else {
        onEvent("default_not_set_on_pg3");
      }
    }

    // Runs once, from onResume or onStop, whichever comes first.
    finish();
  }

  private Intent getBasicOverlayIntent() {
    return new Intent(this, BasicOverlayService.class);
  }

  private Intent getToastOverlayIntent() {
    return new Intent(this, ToastOverlayService.class);
  }

  private boolean canDrawOverlays() {
    // From API 23 overlay permission is a special setting read through Settings; older versions
    // check it as an ordinary permission.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return Settings.canDrawOverlays(this);
    } else {
      return ContextCompat.checkSelfPermission(this, android.Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED;
    }
  }

  public static void start(Context context, String source) {
    Intent intent = new Intent(context, DefaultLauncherActivity.class);
    // NEW_TASK lets callers without an activity start this screen, and CLEAR_TASK makes it the
    // only activity in that task.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_CLEAR_TASK
        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    intent.putExtra("from", source);

    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    source = getIntent().getStringExtra("from");

    created = true;
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    DefaultLauncherChecker.requestDefaultLauncher(this);

    // With overlay permission the basic overlay service runs. Without it, the missing permission
    // is logged and the toast-based service starts instead.
    if (canDrawOverlays()) {
      startService(getBasicOverlayIntent());
    } else {
      onEvent("missing_overlay_permission");
      startService(getToastOverlayIntent());
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    if (!created) {
      onEvent("select_default_dialog_dismissed");
      reportDefaultStatus();
    }

    created = false;
  }

  @Override
  protected void onStop() {
    reportDefaultStatus();

    super.onStop();
  }
}
