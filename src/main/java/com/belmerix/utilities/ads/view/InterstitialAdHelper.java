/*
 * Picks an interstitial loader from the ad unit id and forwards every call to it. An id starting
 * with "ca-" gets an AdMob InterstitialAd in immersive mode, built on the application context and
 * wrapped in AdMobInterstitialLoader; a null, empty or other id gets MoPubInterstitialLoader.
 * After destroy the loader reference is dropped, so every forwarding method does nothing, isLoaded
 * and isLoading return false, and the chaining methods still return this.
 */
package com.belmerix.utilities.ads.view;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.ads.InterstitialAd;
import com.belmerix.utilities.ads.loader.AdLoader;
import com.belmerix.utilities.ads.loader.AdMobInterstitialLoader;
import com.belmerix.utilities.ads.loader.InterstitialLoader;
import com.belmerix.utilities.ads.loader.MoPubInterstitialLoader;

import app.core.Analytics;

public class InterstitialAdHelper implements InterstitialLoader {
    private InterstitialLoader loader;

    public InterstitialAdHelper(AppCompatActivity activity, String adUnitId, String screenName) {
        final Analytics analytics = Analytics.getInstance(activity);

        // For example "" and "abc123" both go to MoPub, and only "ca-…" ids go to AdMob.
        if (TextUtils.isEmpty(adUnitId) || !adUnitId.startsWith("ca-")) {
            loader = new MoPubInterstitialLoader(activity, adUnitId, analytics, screenName);
        } else {
            InterstitialAd view = new InterstitialAd(activity.getApplicationContext());
            view.setAdUnitId(adUnitId);
            view.setImmersiveMode(true);

            loader = new AdMobInterstitialLoader(activity, view, analytics, screenName);
        }
    }

    /**
     * Same as forwardAdListener, but typed as AdLoader for the interface; the forward methods
     * return this helper for chaining.
     */
    @Override
    public AdLoader setAdListener(AdListener2 listener) {
        forwardAdListener(listener);
        return this;
    }

    @Override
    public void destroy() {
        if (loader != null) {
            loader.destroy();
            loader = null;
        }
    }

    @Override
    public boolean isLoaded() {
        return loader != null && loader.isLoaded();
    }

    @Override
    public boolean isLoading() {
        return loader != null && loader.isLoading();
    }

    @Override
    public AdLoader loadAd() {
        return loadAdInternal();
    }

    @Override
    public void show() {
        if (loader != null) {
            loader.show();
        }
    }

    /**
     * Forwards to the loader's bindLifecycle, so the loader both observes the lifecycle and starts
     * its load.
     */
    @Override
    public AdLoader bindLifecycle(Lifecycle lifecycle) {
        return forwardLifecycle(lifecycle);
    }

    public InterstitialAdHelper loadAdInternal() {
        if (loader != null) {
            loader.loadAd();
        }

        return this;
    }

    public InterstitialAdHelper forwardAdListener(AdListener2 listener) {
        if (loader != null) {
            loader.setAdListener(listener);
        }

        return this;
    }

    public InterstitialAdHelper forwardLifecycle(Lifecycle lifecycle) {
        if (loader != null) {
            loader.bindLifecycle(lifecycle);
        }

        return this;
    }
}
