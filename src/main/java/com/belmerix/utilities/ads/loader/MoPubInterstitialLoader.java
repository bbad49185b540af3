/*
 * Wraps one MoPub interstitial for an activity and turns its callbacks into AdListener2 calls plus
 * analytics events. loadAd starts the MoPub load, initializing the SDK first when needed, and the
 * SDK then calls back into this object. The loading flag is set when a load starts and cleared by
 * the loaded or failed callback, and lastLoadTime stamps each successful load for the event id.
 * destroy, also run on the bound lifecycle's ON_DESTROY, drops the interstitial, listener and
 * activity; after it, isLoaded and isLoading return false, show does nothing and loadAd starts no
 * load.
 */
package com.belmerix.utilities.ads.loader;

import android.app.Activity;
import android.content.ContentResolver;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.belmerix.utilities.ads.view.AdListener2;

import java.util.HashMap;
import java.util.Map;

import app.core.AdBlockChecker;
import app.core.Analytics;

public class MoPubInterstitialLoader implements InterstitialLoader, MoPubInterstitial.InterstitialAdListener,
        LifecycleObserver {
    private final String adUnitId;
    private final String userId;
    private final String screenName;
    private final Analytics analytics;

    private MoPubInterstitial interstitial;
    private AdListener2 listener;

    private Activity activity;

    private long lastLoadTime;
    private boolean loading;

    /**
     * The interstitial is created at once for the given activity; a missing or empty user_id
     * property falls back to "0", so before any load the event id is "0-0".
     */
    public MoPubInterstitialLoader(AppCompatActivity activity, String adUnitId, Analytics analytics, String screenName) {

        this.activity = activity;
        this.adUnitId = adUnitId;
        this.interstitial = new MoPubInterstitial(this.activity, this.adUnitId);

        this.analytics = analytics;
        final String userId = this.analytics.getUserProperty("user_id");
        this.userId = TextUtils.isEmpty(userId) ? "0" : userId;
        this.screenName = screenName;
    }

    /**
     * The ON_DESTROY annotation makes a lifecycle bound through bindLifecycle call this
     * automatically; nulling the fields sends later calls down their null-check paths.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }

        if (listener != null) {
            listener = null;
        }

        if (activity != null) {
            activity = null;
        }
    }

    @Override
    public boolean isLoaded() {
        return interstitial != null && interstitial.isReady();
    }

    @Override
    public boolean isLoading() {
        // Reports false once destroyed, even if a load was still in flight.
        return interstitial != null && loading;
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        if (listener != null) {
            listener.onAdClicked();
        }

        trackEvent("ad_interstitial_clicked", buildEventParams(interstitial));
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        if (listener != null) {
            listener.onAdClosed();
        }

        trackEvent("ad_interstitial_closed", buildEventParams(interstitial));
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        // The flag is cleared before the listener runs, so a listener that retries through loadAd
        // sees isLoading false.
        loading = false;

        if (listener != null) {
            listener.onAdFailedToLoad(errorCode.getIntCode());
        }

        final Map<String, String> params = buildEventParams(interstitial);
        params.put("error_msg", errorCode.toString());
        params.put("error_code", String.valueOf(errorCode.getIntCode()));
        trackEvent("ad_interstitial_failed", params);
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        loading = false;
        // The stamp is taken before notifying and tracking, so the loaded event and later click,
        // show and close events for this ad share one id.
        lastLoadTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onAdLoaded();
        }

        trackEvent("ad_interstitial_loaded", buildEventParams(interstitial));
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        if (listener != null) {
            listener.onAdOpened();
        }

        trackEvent("ad_interstitial_impression", buildEventParams(interstitial));
    }

    @Override
    public void show() {
        // Nothing happens when no ad is ready, so callers may call this without checking isLoaded
        // first.
        if (isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    public MoPubInterstitialLoader setAdListener(AdListener2 listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public MoPubInterstitialLoader loadAd() {
        // When AdBlockChecker.isTestLab reports true for the activity's resolver, no load starts
        // and the flag stays unchanged.
        ContentResolver resolver = activity != null ? activity.getContentResolver() : null;
        if (resolver != null && AdBlockChecker.isTestLab(resolver)) {
            return this;
        }

        // Both branches set the loading flag and register this object as the MoPub listener.
        if (MoPub.isSdkInitialized() && interstitial != null) {
            loading = true;
            interstitial.setInterstitialAdListener(this);
            interstitial.load();
        } else if (activity != null) {
            SdkConfiguration config = new SdkConfiguration.Builder(adUnitId).build();
            // When the SDK is not yet initialized, the load runs from the init callback; the
            // listener is set before initializing.
            loading = true;
            interstitial.setInterstitialAdListener(this);
            // The method reference is bound to the current interstitial, so the init callback
            // loads that same instance.
            MoPub.initializeSdk(activity, config, interstitial::load);
        }

        return this;
    }

    @Override
    public AdLoader bindLifecycle(Lifecycle lifecycle) {
        // A null lifecycle only skips observation; the load still starts.
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }

        return loadAd();
    }

    /**
     * A new mutable map is built per event so callers such as onInterstitialFailed can add keys;
     * with userId "42" and lastLoadTime 1000 the id is "42-1000".
     */
    private Map<String, String> buildEventParams(MoPubInterstitial ad) {
        final Map<String, String> params = new HashMap<>();
        params.put("aff", "MoPub");
        params.put("screen", screenName);
        params.put("ad_unit", adUnitId);
        params.put("ad_type", "interstitial");
        params.put("id", String.format("%s-%s", userId, lastLoadTime));

        // class_name is added only when the view controller exists and reports a non-empty class
        // name.
        final String className = ad.getAdViewController() != null ? ad.getAdViewController().getBaseAdClassName() : null;
        if (className != null && !TextUtils.isEmpty(className)) {
            params.put("class_name", className);
        }

        return params;
    }

    /**
     * Null params log a bare event; with no analytics instance nothing is logged.
     */
    private void trackEvent(String event, Map<String, String> params) {
        if (analytics != null) {
            if (params == null) {
                analytics.logEvent(event);
            } else {
                analytics.logEventWithParams(event, params);
            }
        }
    }
}
