/*
 * Logs analytics events for native ads that a MoPub recycler adapter places in a list. When an ad
 * loads at a position, onAdLoaded stores the time and pulls the NativeAd out of the adapter's
 * private stream placer by reflection. It then attaches a click and impression listener and logs
 * the loaded events. Every event takes its parameters from buildParams, whose id reads the stored
 * load time, so the time must be stored before any parameters are built.
 */
package app.core;

import android.text.TextUtils;
import android.util.SparseLongArray;
import android.view.View;

import com.mopub.nativeads.MoPubNativeAdLoadedListener;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStreamAdPlacer;
import com.mopub.nativeads.NativeAd;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class AdLoadedListener implements MoPubNativeAdLoadedListener {

    private final MoPubRecyclerAdapter adapter;
    private final String screenName;
    private final Analytics analytics;
    private final String userId;
    /**
     * Load time in epoch milliseconds for each ad position. A new load at the same position
     * overwrites it, and a position never stored reads back as 0.
     */
    private final SparseLongArray loadTimes = new SparseLongArray();

    public AdLoadedListener(MoPubRecyclerAdapter adapter, String screenName, Analytics analytics) {
        this.adapter = adapter;
        this.screenName = screenName;
        this.analytics = analytics;

        String userId = this.analytics.getUserProperty("user_id");
        // A null or empty user property falls back to "0", so ids look like "0-1234" rather than
        // "null-1234".
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }
        this.userId = userId;
    }

    @Override
    public void onAdLoaded(final int position) {
        // Stored first so that the loaded, click and impression events for this ad all carry the
        // same id suffix.
        loadTimes.put(position, System.currentTimeMillis());

        if (analytics != null) {
            NativeAd adData = getAdData(position);
            if (adData != null) {
                // The listener is bound to this position and ad. Each later click or impression
                // logs two events under different names with identical parameters.
                adData.setMoPubNativeEventListener(new AdEventListener(position, adData) {
                    @Override
                    void onAdClick(View view, int position, NativeAd ad) {
                        Map<String, String> params = buildParams(position, ad);
                        analytics.logEventWithParams("ad_native_clicked", params);
                        analytics.logEventWithParams("admob_clicked", params);
                    }

                    @Override
                    void onAdImpression(View view, int position, NativeAd ad) {
                        Map<String, String> params = buildParams(position, ad);
                        analytics.logEventWithParams("ad_native_impression", params);
                        analytics.logEventWithParams("admob_impression", params);
                    }
                });

                Map<String, String> params = buildParams(position, adData);

                analytics.logEventWithParams("ad_native_loaded", params);
                analytics.logEventWithParams("admob_loaded", params);
            }
        }
    }

    /**
     * MoPubRecyclerAdapter keeps its ads in a private MoPubStreamAdPlacer and has no public way to
     * read one, so the placer is read by reflection. Null when that fails or no ad is there.
     */
    private NativeAd getAdData(int position) {
        try {
            Field field = MoPubRecyclerAdapter.class.getDeclaredField("mStreamAdPlacer");
            field.setAccessible(true);
            // If the placer is null, the call throws and the catch below returns null. Data that
            // is not a NativeAd also yields null.
            Object data = ((MoPubStreamAdPlacer) field.get(adapter)).getAdData(position);
            return data instanceof NativeAd ? (NativeAd) data : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private Map<String, String> buildParams(int position, NativeAd ad) {
        Map<String, String> params = new HashMap<>();
        params.put("screen", screenName);
        params.put("ad_type", "native");
        params.put("position", String.valueOf(position));
        // Calls getMoPubAdRenderer on the ad, so the ad passed in must be non-null.
        params.put("class_name", ad.getMoPubAdRenderer().getClass().getSimpleName());
        // With userId "42" and a stored load time of 1500, the id becomes "42-1500".
        params.put("id", String.format("%s-%s", userId, loadTimes.get(position)));

        return params;
    }

    @Override
    public void onAdRemoved(int position) {
    }

    /**
     * Adapts MoPub's view-only callbacks into ones that also receive the position and ad captured
     * at construction.
     */
    private abstract class AdEventListener implements NativeAd.MoPubNativeEventListener {

        private NativeAd ad;
        private int position;

        AdEventListener(int position, NativeAd ad) {
            this.position = position;
            this.ad = ad;
        }

        @Override
        public void onClick(View view) {
            onAdClick(view, position, ad);
        }

        @Override
        public void onImpression(View view) {
            onAdImpression(view, position, ad);
        }

        abstract void onAdClick(View view, int position, NativeAd ad);

        abstract void onAdImpression(View view, int position, NativeAd ad);
    }

}
