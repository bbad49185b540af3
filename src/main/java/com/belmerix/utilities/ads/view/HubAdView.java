/*
 * A layout container that hosts one banner ad and hands loading to a network-specific loader.
 * Size, unit id and screen name come from XML attributes or setters; the first loadAd or
 * bindLifecycle builds an AdMob AdView when the unit id starts with "ca-" and a MoPubView
 * otherwise, makes it the only child and wraps it in the matching loader. Later calls reuse that
 * loader, pass on the current listener and either bind the stored lifecycle or load directly.
 * destroy and isLoading delegate to the loader, and return without effect or false before one
 * exists.
 */
package com.belmerix.utilities.ads.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubView;
import com.belmerix.utilities.ads.loader.AdLoader;
import com.belmerix.utilities.ads.loader.AdMobBannerLoader;
import com.belmerix.utilities.ads.loader.MoPubBannerLoader;

import app.core.Analytics;
import app.core.Logger;
import com.home.horoscope.libra.theme.R;

public class HubAdView extends FrameLayout implements AdLoader {
    private final Analytics analytics;

    /**
     * Size and screen name only matter when the loader is first built, so setting them afterwards
     * changes nothing; the unit id is checked for emptiness on every load.
     */
    private String adSize;
    private String adUnitId;
    private String screenName;

    private AdLoader loader;
    private AdListener2 listener;

    /**
     * Once set, every later loadAd also goes through the loader's bindLifecycle instead of its
     * loadAd.
     */
    private Lifecycle lifecycle;

    public HubAdView(Context context) {
        this(context, null);
    }

    @Override
    public void destroy() {
        if(loader!=null) {
            loader.destroy();
        }
    }

    public void setAdSize(String _adSize) {
        adSize = _adSize;
    }

    public void setAdUnitId(String _adUnitId) {
        adUnitId = _adUnitId;
    }

    /**
     * Only a MoPub child takes this setting; an AdMob child or an empty container ignores the
     * call.
     */
    public void setAutorefreshEnabled(boolean isEnabled) {
        if (getChildCount() > 0 && getChildAt(0) instanceof MoPubView) {
            ((MoPubView)getChildAt(0)).setAutorefreshEnabled(isEnabled);
        }
    }

    public void setScreenName(String _screenName) {
        screenName = _screenName;
    }

    public HubAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean isLoading() {
        return loader != null && loader.isLoading();
    }

    @Override
    public AdLoader setAdListener(AdListener2 listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public HubAdView loadAd() {
        loadAdInternal();
        return this;
    }

    public HubAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        analytics = Analytics.getInstance(context);

        // With the one- and two-argument constructors attrs may be null, and each attribute that
        // is not set reads as null.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HubAdView);
        adSize = a.getString(R.styleable.HubAdView_adSize);
        adUnitId = a.getString(R.styleable.HubAdView_adUnitId);
        screenName = a.getString(R.styleable.HubAdView_screenName);
        a.recycle();
    }

    @Override
    public HubAdView bindLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        loadAdInternal();
        return this;
    }

    private void loadAdInternal() {
        // Without a unit id no view or loader is created and nothing loads.
        if (TextUtils.isEmpty(adUnitId)) {
            Logger.log("loadAdInternal: no ad unit set, skip load");
            return;
        }

        if (loader==null) {
            // The "ca-" prefix selects AdMob; for example "ca-app-x" builds an AdView, while
            // "abc123" builds a MoPubView.
            if (adUnitId.startsWith("ca-")) {
                final AdView view = new AdView(getContext());
                view.setAdUnitId(adUnitId);
                // "MEDIUM_RECTANGLE" and "SMART_BANNER" map to the matching AdMob sizes; null or
                // any other value falls back to BANNER.
                if (!TextUtils.isEmpty(adSize) && adSize.equals("MEDIUM_RECTANGLE")) {
                    view.setAdSize(AdSize.MEDIUM_RECTANGLE);
                } else if (!TextUtils.isEmpty(adSize) && adSize.equals("SMART_BANNER")) {
                    view.setAdSize(AdSize.SMART_BANNER);
                } else {
                    view.setAdSize(AdSize.BANNER);
                }
                addAdView(view);
                loader = new AdMobBannerLoader(view, analytics, screenName);
            } else {
                final MoPubView view = new MoPubView(getContext());
                view.setAdUnitId(adUnitId);
                // The same size names map to MoPub heights 250 and 90, and anything else gets
                // height 50.
                if (!TextUtils.isEmpty(adSize) && adSize.equals("MEDIUM_RECTANGLE")) {
                    view.setAdSize(MoPubView.MoPubAdSize.HEIGHT_250);
                } else if(!TextUtils.isEmpty(adSize) && adSize.equals("SMART_BANNER")) {
                    view.setAdSize(MoPubView.MoPubAdSize.HEIGHT_90);
                } else {
                    view.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50);
                }
                addAdView(view);
                loader = new MoPubBannerLoader(view, analytics, screenName);
            }
        }

        // A listener set after the loader exists reaches it only on the next load call; a null
        // listener leaves the loader's current one in place.
        if (listener != null) {
            loader.setAdListener(listener);
        }

        if (lifecycle != null) {
            loader.bindLifecycle(lifecycle);
        } else {
            loader.loadAd();
        }
    }

    private void addAdView(View view) {
        // Clearing first keeps the new ad view as child 0, which setAutorefreshEnabled inspects.
        if (getChildCount() > 0) {
            removeAllViews();
        }

        // The ad keeps its own size and is centred horizontally within the container.
        addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
    }
}
