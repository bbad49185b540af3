/*
 * Adapts a MoPubView to the AdLoader contract. Banner callbacks map onto AdListener2 as clicked to
 * onAdClicked, expanded to onAdOpened, collapsed to onAdClosed, failed to onAdFailedToLoad and
 * loaded to onAdLoaded, and each one also logs an analytics event. loadAd initializes the MoPub
 * SDK when needed and returns to itself once that finishes, and bindLifecycle ties destroy to
 * ON_DESTROY before loading. lastLoadTime feeds the id in every event's params.
 */
package com.belmerix.utilities.ads.loader;

import android.content.ContentResolver;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.belmerix.utilities.ads.view.AdListener2;

import java.util.HashMap;
import java.util.Map;

import app.core.AdBlockChecker;
import app.core.Analytics;
import app.core.Logger;

public class MoPubBannerLoader implements AdLoader, MoPubView.BannerAdListener, LifecycleObserver {

    private long       lastLoadTime;
    private boolean    loading;
    private AdListener2 listener;

    private final MoPubView bannerView;
    private final String          screen;
    private final String          userId;
    private final Analytics       tracker;

    public MoPubBannerLoader(MoPubView view, Analytics analyticsTracker, String view_name) {
        bannerView = view;
        tracker    = analyticsTracker;
        // tracker must be non-null here although the callbacks check it; a null or empty user id
        // becomes "0".
        String id = tracker.getUserProperty("user_id");
        userId = TextUtils.isEmpty(id) ? "0" : id;
        screen = view_name;
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        if (listener != null) {
            listener.onAdClicked();
        }

        if (tracker != null) {
            Map<String, String> params = buildEventParams();
            tracker.logEventWithParams("ad_banner_clicked", params);
        }
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        if (listener != null) {
            listener.onAdClosed();
        }

        if (tracker != null) {
            Map<String, String> params = buildEventParams();
            tracker.logEventWithParams("ad_banner_closed", params);
        }
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        if (listener != null) {
            listener.onAdOpened();
        }

        if (tracker != null) {
            Map<String, String> params = buildEventParams();
            tracker.logEventWithParams("ad_banner_opened", params);
        }
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        loading = false;

        if (listener != null) {
            // The listener gets the numeric code from getIntCode, while the analytics event below
            // stores String.valueOf of the error code object, so the two records use different
            // forms.
            listener.onAdFailedToLoad(errorCode.getIntCode());
        }

        if (tracker != null) {
            Map<String, String> params = buildEventParams();
            params.put("error_code", String.valueOf(errorCode));
            tracker.logEventWithParams("ad_banner_failed", params);
        }
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        // Stamped first so the loaded and impression events, logged together with one map, carry
        // this load's id.
        lastLoadTime = System.currentTimeMillis();
        loading = false;
        if (listener != null) {
            listener.onAdLoaded();
        }

        if (tracker != null) {
            Map<String, String> params = buildEventParams();
            tracker.logEventWithParams("ad_banner_loaded", params);
            tracker.logEventWithParams("ad_banner_impression", params);
        }
    }

    @Override
    public boolean isLoading() {
        return bannerView != null && loading;
    }

    @Override
    public MoPubBannerLoader setAdListener(AdListener2 listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public MoPubBannerLoader loadAd() {
        if (bannerView == null) {
            return this;
        }

        try {

            final ContentResolver contentResolver = bannerView.getContext().getContentResolver();
            // Checked on every entry, including the re-entry after SDK initialization, so no
            // request is sent when AdBlockChecker.isTestLab is true.
            if (null != contentResolver && AdBlockChecker.isTestLab(contentResolver)) {
                return this;
            }

            // With the SDK ready, the listener is attached before loadAd so this load's callbacks
            // reach this object.
            if (MoPub.isSdkInitialized()) {
                bannerView.setBannerAdListener(this);
                bannerView.setTesting(false);
                loading = true;
                bannerView.loadAd();
            } else {

                // The banner's own ad unit id seeds the SDK configuration; the completion callback
                // re-enters loadAd, which then takes the ready branch.
                final SdkConfiguration configuration = new SdkConfiguration.Builder(bannerView.getAdUnitId())
                        .build();

                // Retry loading once the SDK has finished initializing.
                MoPub.initializeSdk(bannerView.getContext(), configuration, this::loadAd);
            }

        } catch (Exception e) {
            // Errors are logged and sent to Crashlytics, and this is still returned for chaining.
            Logger.log("loadAd: error loading ad, %s", e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
        }
        return this;
    }

    @Override
    public AdLoader bindLifecycle(Lifecycle lifecycle) {
        // Without a lifecycle the banner still loads, but the caller must destroy it.
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
        return loadAd();
    }


    private Map<String, String> buildEventParams() {
        // New map per call, so an error_code added for a failure stays in that event.
        Map<String, String> params = new HashMap<>();
        params.put("aff", "MoPub");
        params.put("screen", screen);
        params.put("ad_unit", bannerView.getAdUnitId());
        params.put("ad_type", "banner");
        params.put("id", String.format( "%s-%s",userId, lastLoadTime));

        String className = bannerView.getAdViewController() != null ? bannerView.getAdViewController().getBaseAdClassName() : null;
        // class_name appears only when the custom event class name is non-empty.
        if (className != null && !TextUtils.isEmpty(className)) {
            params.put("class_name", className);
        }

        return params;
    }
}
