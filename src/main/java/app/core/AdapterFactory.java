package app.core;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;

/**
 * Wraps a content adapter in a MoPubRecyclerAdapter that places native ads at the given
 * positions and shows them with the given renderers. Ads are requested later, with loadAds.
 */
public class AdapterFactory {

    private AdapterFactory() {
    }

    public static MoPubRecyclerAdapter createAdapter(Activity activity, RecyclerView.Adapter adapter,
                                                     MoPubNativeAdPositioning.MoPubClientPositioning positioning,
                                                     MoPubAdRenderer[] renderers) {
        MoPubRecyclerAdapter mopubAdapter = new MoPubRecyclerAdapter(activity, adapter, positioning);
        for (MoPubAdRenderer renderer : renderers) {
            mopubAdapter.registerAdRenderer(renderer);
        }
        return mopubAdapter;
    }

    public static MoPubRecyclerAdapter create(Activity activity, RecyclerView.Adapter adapter,
                                              MoPubNativeAdPositioning.MoPubClientPositioning positioning,
                                              MoPubAdRenderer[] renderers) {
        return createAdapter(activity, adapter, positioning, renderers);
    }
}
