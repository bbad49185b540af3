/*
 * Wraps an AdMob InterstitialAd: loadAd sets this object as the ad's listener and requests an ad,
 * callbacks are forwarded to an optional AdListener2 and most are also logged to analytics, and
 * show displays the loaded ad. bindLifecycle registers the loader so ON_DESTROY runs destroy,
 * which only drops the ad, listener and activity references. Event params share lastLoadTime and
 * userId, so every event after a load names that load in its id.
 */
package com.belmerix.utilities.ads.loader;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.NetworkExtras;
import com.belmerix.utilities.ads.view.AdListener2;

import java.util.HashMap;
import java.util.Map;

import app.core.AdRequestFactory;
import app.core.Analytics;

public class AdMobInterstitialLoader extends AdListener implements InterstitialLoader, LifecycleObserver {

    private long lastLoadTime;
    private final String screen;
    private Activity activity;
    /**
     * Set to null by destroy, after which isLoaded and isLoading report false.
     */
    private InterstitialAd interstitialAd;
    private AdListener2 listener;
    private final String userId;
    private final Analytics tracker;

    public AdMobInterstitialLoader(Activity act, InterstitialAd interstitial, Analytics tracker, String screen) {
        this.activity = act;
        this.interstitialAd = interstitial;
        this.tracker = tracker;
        // tracker is read directly here, so it must be non-null at construction; a null or empty
        // user id becomes "0".
        final String id = tracker.getUserProperty("user_id");
        userId = TextUtils.isEmpty(id) ? "0" : id;
        this.screen = screen;
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        if (this.interstitialAd != null) {
            // Only references are cleared; no SDK teardown is called on the ad.
            this.interstitialAd = null;
        }

        if (this.listener != null) {
            this.listener = null;
        }

        if (this.activity != null) {
            this.activity = null;
        }
    }

    @Override
    public boolean isLoaded() {
        // The null check makes this return false after destroy instead of throwing.
        return this.interstitialAd != null && this.interstitialAd.isLoaded();
    }

    @Override
    public boolean isLoading() {
        return this.interstitialAd != null && this.interstitialAd.isLoading();
    }

    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }

        if (tracker != null) {
            Map<String, String> params = buildEventParams();
            tracker.logEventWithParams("ad_interstitial_opened", params);
        }
    }

    @Override
    public void onAdClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }

        if (tracker != null) {
            Map<String, String> params = buildEventParams();
            tracker.logEventWithParams("ad_interstitial_closed", params);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (listener != null) {
            listener.onAdFailedToLoad(errorCode);
        }

        if (tracker != null) {
            Map<String, String> params = buildEventParams();
            // The failure code goes only into this event's own map.
            params.put("error_code", String.valueOf(errorCode));
            tracker.logEventWithParams("ad_interstitial_failed", params);
        }
    }

    @Override
    public void onAdImpression() {
        if (listener != null) {
            listener.onAdImpression();
        }
    }

    @Override
    public void onAdLeftApplication() {
        if (listener != null) {
            listener.onAdLeftApplication();
        }

        if (tracker != null) {
            Map<String, String> params = buildEventParams();
            tracker.logEventWithParams("ad_interstitial_clicked", params);
        }
    }

    @Override
    public void onAdLoaded() {
        // Recorded before the loaded event so its id, and those of later events, use this load's
        // time, e.g. "42-T" rather than "42-0".
        lastLoadTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onAdLoaded();
        }

        if (tracker != null) {
            Map<String, String> params = buildEventParams();
            tracker.logEventWithParams("ad_interstitial_loaded", params);
        }
    }

    @Override
    public void onAdOpened() {
        // Forwarded only; opening produces no analytics event here.
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    @Override
    public void show() {
        // The impression event is logged when show is called, not when the SDK reports an
        // impression; onAdImpression only forwards.
        interstitialAd.show();

        if (tracker != null) {
            Map<String, String> params = buildEventParams();
            tracker.logEventWithParams("ad_interstitial_impression", params);
        }
    }

    @Override
    public AdMobInterstitialLoader setAdListener(AdListener2 listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public AdMobInterstitialLoader loadAd() {
        // The listener is set before loading so this request's callbacks reach this object;
        // exceptions from the SDK propagate to the caller.
        this.interstitialAd.setAdListener(this);
        this.interstitialAd.loadAd(AdRequestFactory.create((NetworkExtras) null));
        return this;
    }

    @Override
    public AdLoader bindLifecycle(Lifecycle lifecycle) {
        // A null lifecycle skips the destroy hook but still loads.
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
        return loadAd();
    }

    private Map<String, String> buildEventParams() {
        // A fresh map per call, so per-event keys do not carry over between events.
        Map<String, String> params = new HashMap<>();
        params.put("aff", "AdMob");
        params.put("screen", screen);
        params.put("ad_unit", interstitialAd != null ? interstitialAd.getAdUnitId() : null);
        params.put("ad_type", "interstitial");
        params.put("id", String.format("%s-%s", userId, lastLoadTime));
        if (interstitialAd != null) {
            params.put("class_name", interstitialAd.getMediationAdapterClassName());
        }
        return params;
    }
}
