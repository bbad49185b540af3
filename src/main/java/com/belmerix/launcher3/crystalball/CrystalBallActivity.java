/*
 * Runs the crystal ball screen: a Lottie crystal ball image, a button that reveals a random
 * fortune with a zoom animation, a button that opens the lucky numbers screen and a dialog for
 * changing the ball's style. The "CrystalBallSettings" preferences hold the chosen image folder
 * and a count of fortunes given, and CrystalBallDialog reads that count to unlock styles. A
 * fortune either appears at once or, on alternating clicks when an interstitial is loaded, only
 * after the interstitial closes and onResume runs. The interstitialShown and adOpened flags decide
 * whether onStop finishes the activity.
 */
package com.belmerix.launcher3.crystalball;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.crashlytics.android.Crashlytics;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.luckynumbers.LuckyMainActivity;
import com.belmerix.launcher3.util.AnalyticsActivity;
import com.belmerix.utilities.ads.ui.HubInterstitialActivity;
import com.belmerix.utilities.ads.view.AdListener2;
import com.belmerix.utilities.ads.view.HubAdView;

import app.core.LocaleContextWrapper;

public class CrystalBallActivity extends AnalyticsActivity {

    /**
     * Opened on the "CrystalBallSettings" file, which CrystalBallDialog and CrystalBallAdapter
     * also open by the same name, so the names must stay in step.
     */
    private SharedPreferences prefs;
    /**
     * Set just before an interstitial launches; onResume consumes it to show the fortune that was
     * held back, and onStop reads it so the activity is not finished while the ad covers it.
     */
    private boolean interstitialShown;
    private Animation zoomIn;
    private TextView responseText;
    /**
     * Its parity picks which clicks try an interstitial; it grows on every click, whether or not
     * an ad is loaded.
     */
    private int clickCount = 0;
    private LottieAnimationView crystalBallImage;
    /**
     * Set by the banner ad listener so that leaving for the ad does not finish the activity;
     * cleared again in onResume.
     */
    private boolean adOpened;

    /**
     * Clears and hides the previous answer first, so nothing stale stays visible while an ad is
     * shown.
     */
    private void showFortune() {
        responseText.clearAnimation();
        responseText.setVisibility(View.INVISIBLE);

        // on every other click, show an interstitial ad first if one is loaded
        if ((clickCount++ % 2 == 0) && HubInterstitialActivity.isAdLoaded()) {
            interstitialShown = true;
            // No fortune is generated here; onResume produces it when this activity comes back to
            // the front.
            HubInterstitialActivity.launch(this);
        } else {
            generateFortune();
        }
    }

    private void loadInterstitial() {
        // Runs on every onResume, including the resume after an interstitial closes, and passes
        // the crystal ball unit id and the "crystal" tag.
        HubInterstitialActivity.showAd(
                this,
                getResources().getString(R.string.interstitial_crystal_ball),
                "crystal",
                null);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources for this activity come from the context returned by LocaleContextWrapper.wrap
        // rather than from newBase directly.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onEvent("crystal_ball_open", null);

        prefs = getSharedPreferences("CrystalBallSettings", Context.MODE_PRIVATE);

        zoomIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        setContentView(R.layout.activity_crystal_ball);

        findViewById(R.id.lucky_button).setOnClickListener(view -> {
            // Launch failures are RuntimeExceptions, ActivityNotFoundException among them; the
            // user sees a toast and the cause is logged instead of the app crashing.
            try {
                Intent intent = new Intent(CrystalBallActivity.this, LuckyMainActivity.class);
                intent.putExtra("from", "crystal_ball");
                startActivity(intent);
            } catch (RuntimeException e) {
                Toast.makeText(this, "An error occurred, try again", Toast.LENGTH_SHORT).show();
                Crashlytics.logException(new RuntimeException("activity not found", e));
            }
        });
        findViewById(R.id.fortune_button).setOnClickListener(view -> showFortune());
        findViewById(R.id.customize_button).setOnClickListener(view -> showCustomizeDialog());

        crystalBallImage = findViewById(R.id.crystal_ball_image);

        // Must run after crystalBallImage is assigned, because applyImageFolder dereferences it.
        applyImageFolder();
        responseText = findViewById(R.id.response_text);
        HubAdView adView = findViewById(R.id.ad_view);
        // Null-checked, so a layout without ad_view still works.
        if (adView != null) {
            adView.setAdListener(new AdListener2() {
                @Override
                public void onAdOpened() {
                    adOpened = true;
                }
            }).bindLifecycle(getLifecycle());
        }

        // Announces that the crystal tool was opened, through a broadcast with the "app" extra set
        // to "crystal".
        Intent intent = new Intent("com.belmerix.launcher3.action.TOOL_OPEN");
        intent.putExtra("app", "crystal");
        sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag before generating keeps it to one fortune per interstitial, even when
        // later resumes occur.
        if (interstitialShown) {
            interstitialShown = false;
            generateFortune();
        }
        if (adOpened) {
            adOpened = false;
        }

        loadInterstitial();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The activity finishes whenever it stops for any other reason, such as going to the home
        // screen, and stays alive only while an interstitial or an opened banner ad covers it.
        if (!interstitialShown & !adOpened)
            finish();
    }

    private void applyImageFolder() {
        // Defaults to "lottie/blue" when nothing is stored; stored values are "lottie/" plus the
        // lowercased item name, for example "Electric" becomes "lottie/electric".
        String imageFolder = prefs.getString("LottieImageFolder", "lottie/blue");
        crystalBallImage.setImageAssetsFolder(imageFolder);
    }

    @SuppressLint("ApplySharedPref")
    private void showCustomizeDialog() {

        // The content root is passed only so the inflated view gets matching layout params;
        // attachToRoot is false.
        final ViewGroup nullParent = findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View v = inflater.inflate(R.layout.dialog_crystal_ball, nullParent, false);

        CrystalBallDialog dialog = new CrystalBallDialog(this);
        dialog.setContentView(v);
        dialog.setSelectionListener((v1, item, position) -> {
            // set lottie folder
            prefs.edit().putString("LottieImageFolder", "lottie/" + item.name.toLowerCase()).commit();
            applyImageFolder();
            // Sets the animation again after the folder change and loops it forever from the
            // start.
            crystalBallImage.setAnimation(R.raw.crystal_ball_shimmer);
            crystalBallImage.setRepeatCount(LottieDrawable.INFINITE);
            crystalBallImage.setRepeatMode(LottieDrawable.RESTART);
            crystalBallImage.playAnimation();
        });
        dialog.show();
    }

    private void generateFortune() {
        // FortunesGiven is the counter CrystalBallDialog compares against its unlock thresholds,
        // so each fortune shown moves the user toward new styles.
        prefs.edit().putInt("FortunesGiven", prefs.getInt("FortunesGiven", 0) + 1).apply();
        onEvent("crystal_ball_generated", null);
        responseText.setText(Fortunes.randomFortune());
        responseText.setVisibility(View.VISIBLE);
        responseText.startAnimation(zoomIn);
    }
}
