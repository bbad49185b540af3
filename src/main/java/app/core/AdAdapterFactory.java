/*
 * Hands every call straight to AdapterFactory.createAdapter, which returns the MoPub adapter with
 * each renderer registered.
 */
package app.core;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;

/**
 * Same as AdapterFactory.createAdapter, under the name some screens use.
 */
public class AdAdapterFactory {

    /**
     * No instances; only the static forwarder is used.
     */
    private AdAdapterFactory() {
    }

    public static MoPubRecyclerAdapter create(Activity activity, RecyclerView.Adapter adapter,
                                              MoPubNativeAdPositioning.MoPubClientPositioning positioning,
                                              MoPubAdRenderer[] renderers) {
        return AdapterFactory.createAdapter(activity, adapter, positioning, renderers);
    }
}
