/*
 * Shows a preloaded interstitial over a short-lived placeholder screen. showAd builds an
 * InterstitialAdHelper, keeps it in the static currentAd, wraps the caller's listener so the
 * helper is destroyed after a close, a load failure or leaving the app, and binds the helper to
 * the caller's lifecycle once SDK initialization completes. launch opens this activity, which
 * finishes at once unless the stored ad is loaded; otherwise it shows its layout, then after one
 * second shows the ad and finishes. Pausing cancels the pending show and finishes.
 */
package com.belmerix.utilities.ads.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.belmerix.utilities.ads.view.AdListener2;
import com.belmerix.utilities.ads.view.InterstitialAdHelper;

import com.home.horoscope.libra.theme.R;

public class HubInterstitialActivity extends AppCompatActivity {
    /**
     * Shared by showAd, the static queries and every instance of this activity; each showAd call
     * replaces it.
     */
    private static InterstitialAdHelper currentAd;

    private final Handler handler = new Handler();

    /**
     * Posted from onPostCreate; the ad is shown over this screen, then finish removes the
     * placeholder beneath it.
     */
    private Runnable hideRunnable = () -> {
        if (currentAd != null) {
            currentAd.show();
        }
        finish();
    };

    public static void showAd(AppCompatActivity activity, String adUnitId, String screenName, AdListener2 listener) {
        final InterstitialAdHelper ad = new InterstitialAdHelper(activity, adUnitId, screenName);
        currentAd = ad;
        currentAd.forwardAdListener(new AdListener2() {
            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                // Destroying on close means each helper serves one display; another showAd call is
                // needed for the next ad.
                ad.destroy();

                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                String message = "onAdFailedToLoad: error code = [" + errorCode + "]";
                ad.destroy();

                if (listener != null) {
                    listener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onAdLeftApplication() {
                ad.destroy();
                if (listener != null) {
                    listener.onAdLeftApplication();
                }
            }

            @Override
            public void onAdLoaded() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdOpened() {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        });

        // The lifecycle binding waits for SDK initialization, so isAdLoading can stay false until
        // that callback runs.
        MoPub.initializeSdk(activity, new SdkConfiguration.Builder(adUnitId).build(), () -> {
            ad.forwardLifecycle(activity.getLifecycle());
        });
    }

    public static boolean isAdLoaded() {
        return currentAd != null && currentAd.isLoaded();
    }

    public static boolean isAdLoading() {
        return currentAd != null && currentAd.isLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no loaded ad the screen is never laid out and closes immediately.
        if (isAdLoaded()) {
            setContentView(R.layout.activity_hub_interstitial);
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the callback keeps the ad from showing after the user has left this screen.
        handler.removeCallbacks(hideRunnable);
        finish();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (isAdLoaded()) {
            // The ad is checked again here, then shown 1000 ms later by hideRunnable.
            handler.postDelayed(hideRunnable, 1000);
        } else {
            finish();
        }
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, HubInterstitialActivity.class));
    }

    /**
     * Swallowing back keeps the placeholder up until the delayed show or a pause finishes it.
     */
    @Override
    public void onBackPressed() {
        // NOOP
    }
}
