/*
 * Drives one AdMob AdView: loadAd registers this object as the view's listener and sends a
 * request, and each SDK callback is forwarded to an optional AdListener2 and logged as an
 * analytics event. bindLifecycle adds the loader as an observer so ON_DESTROY destroys the view,
 * then loads. Every event carries the map from buildEventParams, whose id pairs the user id with
 * lastLoadTime, the one piece of state the callbacks share.
 */
package com.belmerix.utilities.ads.loader;

import android.content.ContentResolver;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.NetworkExtras;
import com.belmerix.utilities.ads.view.AdListener2;

import java.util.HashMap;
import java.util.Map;

import app.core.AdBlockChecker;
import app.core.AdRequestFactory;
import app.core.Analytics;
import app.core.Logger;

public class AdMobBannerLoader extends AdListener implements AdLoader, LifecycleObserver {

    /**
     * Zero until the first onAdLoaded, then the time in milliseconds of the latest successful
     * load.
     */
    private long         lastLoadTime;
    private AdListener2  listener;


    private final AdView    adView;
    private final String    screen;
    private final String    userId;
    private final Analytics tracker;

    public AdMobBannerLoader(AdView ad, Analytics analyticsTracker, String view_name) {
        adView  = ad;
        tracker = analyticsTracker;
        // tracker is dereferenced here, so it must be non-null at construction even though the
        // callbacks test it for null; a null or empty user id becomes "0".
        final String id = tracker.getUserProperty("user_id");
        userId  = TextUtils.isEmpty(id) ? "0" : id;
        screen  = view_name;
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        if(adView != null){
            adView.destroy();
        }
    }

    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }

        if (tracker != null) {
            Map<String, String> params = buildEventParams();
            tracker.logEventWithParams("ad_banner_clicked", params);
        }
    }

    @Override
    public void onAdClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }

        if (tracker != null) {
            Map<String, String> params = buildEventParams();
            tracker.logEventWithParams("ad_banner_closed", params);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (listener != null) {
            listener.onAdFailedToLoad(errorCode);
        }

        if (tracker != null) {
            Map<String, String> params = buildEventParams();
            // error_code is added only to this failure event's own map.
            params.put("error_code", String.valueOf(errorCode));
            tracker.logEventWithParams("ad_banner_failed", params);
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
            tracker.logEventWithParams("ad_banner_clicked", params);
        }
    }

    @Override
    public void onAdLoaded() {
        // Stamped before the params are built so the loaded and impression events carry the new
        // id, e.g. user "42" loading at time T gives "42-T" instead of "42-0".
        lastLoadTime = System.currentTimeMillis();

        if (listener != null) {
            listener.onAdLoaded();
        }

        if (tracker != null) {
            Map<String, String> params = buildEventParams();
            tracker.logEventWithParams("ad_banner_loaded", params);
            // An impression event is logged together with every load, reusing the same map.
            tracker.logEventWithParams("ad_banner_impression", params);
        }
    }

    @Override
    public void onAdOpened() {
        if (listener != null) {
            listener.onAdOpened();
        }

        if (tracker != null) {
            Map<String, String> params = buildEventParams();
            tracker.logEventWithParams("ad_banner_opened", params);
        }
    }

    @Override
    public boolean isLoading() {
        return adView != null && adView.isLoading();
    }

    @Override
    public AdMobBannerLoader setAdListener(AdListener2 listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public AdMobBannerLoader loadAd() {
        if (adView == null) {
            return this;
        }

        try {

            final ContentResolver contentResolver = adView.getContext().getContentResolver();
            // When AdBlockChecker.isTestLab returns true, no request is made and no callbacks
            // follow.
            if (null != contentResolver && AdBlockChecker.isTestLab(contentResolver)) {
                return this;
            }
            // The listener is set before the request so this request's callbacks reach this
            // object.
            adView.setAdListener(this);
            adView.loadAd(AdRequestFactory.create((NetworkExtras) null));
        } catch (Exception e) {
            // Failures are logged and reported to Crashlytics rather than thrown, so the caller
            // still gets this back for chaining.
            Logger.log("loadAd: error loading ad, %s", e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
        }

        return this;
    }

    @Override
    public AdLoader bindLifecycle(Lifecycle lifecycle) {
        // With a null lifecycle the ad still loads, but nothing will call destroy automatically.
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
        return loadAd();
    }

    private Map<String, String> buildEventParams() {
        // A new map per call lets callers add keys such as error_code without touching other
        // events.
        Map<String, String> params = new HashMap<>();
        params.put("aff", "AdMob");
        params.put("screen", screen);
        params.put("ad_unit", adView.getAdUnitId());
        params.put("ad_type", "banner");
        params.put("id", String.format("%s-%s", userId, lastLoadTime));

        String className = adView.getMediationAdapterClassName();
        // class_name is included only when the SDK reports a non-empty adapter class name.
        if (className != null && !TextUtils.isEmpty(className)) {
            params.put("class_name", className);
        }

        return params;
    }
}
