/*
 * Second welcome page, which explains why to set the app as default launcher. Skip opens
 * HubLauncher directly; next hands off to DefaultLauncherActivity with the source "onboarding".
 * Both buttons close this screen.
 */
package com.belmerix.launcher3.welcome;

import android.os.Bundle;
import android.widget.TextView;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.HubLauncher;

import java.util.Collections;

public class WelcomeOnBoardingActivity extends BaseWelcomeActivity {
  @Override
  protected String getScreenName() {
    return "welcome-onboarding";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    onEvent("welcome_pg2", Collections.singletonMap("screen", getScreenName()));

    // Called after super.onCreate so this screen enters with a slide from the right.
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    setContentView(R.layout.activity_welcome_onboarding);

    TextView body = findViewById(R.id.body);
    body.setText(getString(R.string.set_as_default_launcher_justification, getString(R.string.derived_app_name)));

    findViewById(R.id.button_cancel).setOnClickListener(v -> {
      logClick(getScreenName(), "skip");

      HubLauncher.start(this);

      finish();
    });
    findViewById(R.id.button_ok).setOnClickListener(v -> {
      logClick(getScreenName(), "next");

      DefaultLauncherActivity.start(this, "onboarding");

      finish();
    });
  }
}
