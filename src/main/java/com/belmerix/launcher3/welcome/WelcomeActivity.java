/*
 * First welcome page: shows a pulsing start button with a randomly chosen label, logs the welcome
 * events, and opens privacy-policy links in a web view dialog. Start goes through launchHub. When
 * GDPR applies, launchHub may first show consent dialogs and is retried from onResume; it then
 * opens HoroscopeHubLauncher and finishes.
 */
package com.belmerix.launcher3.welcome;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.DialogFragment;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.HoroscopeHubLauncher;
import com.belmerix.launcher3.HubApplication;
import com.belmerix.launcher3.dialogs.WebViewDialogFragment;
import com.belmerix.launcher3.util.DefaultLauncherProxy;

import java.util.HashMap;
import java.util.Random;

import app.core.LinkTapMovementMethod;

public class WelcomeActivity extends BaseWelcomeActivity implements LinkTapMovementMethod.OnLinkTapListener {
  private final int[] ctaLabels = {R.string.start_loud, R.string.continue_loud};
  private WebViewDialogFragment privacyDialog;

  public static void start(Context context) {
    context.startActivity(new Intent(context, WelcomeActivity.class));
  }

  @Override
  public void onLinkTapped(String url) {
    privacyDialog = WebViewDialogFragment.newInstance(url);
    privacyDialog.show(getSupportFragmentManager(), "privacy_policy");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    DefaultLauncherProxy.scheduleReminder(this);

    // One of the two labels is picked at random. The same text is both shown and sent as the cta
    // parameter, so the events record which label the user saw.
    String cta = getString(ctaLabels[new Random().nextInt(ctaLabels.length)]);

    HashMap<String, String> params = new HashMap<>();
    params.put("screen", getScreenName());
    params.put("cta", cta);

    // Sent only while its stored flag is unset, so repeat visits skip it.
    logOnce("begin_checkout");
    onEvent("welcome_start", params);
    onEvent("welcome_pg1", params);

    setContentView(R.layout.activity_welcome);
    Button startButton = findViewById(R.id.start_button);
    startButton.setOnClickListener(v -> launchHub());

    startButton.setText(cta);

    ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(startButton,
        PropertyValuesHolder.ofFloat("scaleX", 1.05f),
        PropertyValuesHolder.ofFloat("scaleY", 1.05f)
    );
    // Scales to 1.05 over 910 ms and back in reverse, repeating forever, which gives a steady
    // pulse.
    anim.setDuration(910);
    anim.setRepeatCount(ObjectAnimator.INFINITE);
    anim.setRepeatMode(ObjectAnimator.REVERSE);
    anim.start();

    TextView privacyTextView = findViewById(R.id.privacy_policy);
    privacyTextView.setMovementMethod(new LinkTapMovementMethod(this));
  }

  @Override
  protected void onDestroy() {
    final DialogFragment dialog = privacyDialog;

    if (dialog != null) {
      try {
        // State loss is allowed and errors are ignored because the activity is already going away;
        // the field is cleared in every case.
        dialog.dismissAllowingStateLoss();
      } catch (Exception e) {
        // ignored
      } finally {
        privacyDialog = null;
      }
    }

    super.onDestroy();
  }

  /**
   * Set when launchHub stops to show a consent dialog, so that the next onResume calls launchHub
   * again.
   */
  private boolean redirectPending;

  @Override
  protected void onResume() {
    super.onResume();

    if (redirectPending) {
      redirectPending = false;
      launchHub();
    }
  }

  private void launchHub() {
    // Each call asks both consent checks again. While either returns true the hub launch is
    // postponed, and it goes ahead only once both return false.
    if (HubApplication.getInstance().isGdprApplies()) {
      if (HubApplication.getInstance().showMopubConsentDialog()) {
        redirectPending = true;
        return;
      }
      if (HubApplication.getInstance().showConsentForm()) {
        redirectPending = true;
        return;
      }
    }
    onEvent("welcome_complete");

    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out);
    startActivity(new Intent(this, HoroscopeHubLauncher.class), optionsCompat.toBundle());
    finishAfterTransition();
  }

  @Override
  protected String getScreenName() {
    return "welcome";
  }
}
