package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubAdRenderer;

/**
 * Renderer slot for Facebook Audience Network native ads. MoPub's Facebook mediation adapter is
 * not on the class path, so no Facebook ad ever reaches MoPub here: this renderer supports no ad
 * and the other renderers of the screen show what arrives. The layout is kept so the slot can be
 * filled once the adapter is added.
 */
public class FacebookRenderer implements MoPubAdRenderer<BaseNativeAd> {

    private final int layoutId;

    public FacebookRenderer(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    @Override
    public void renderAdView(View view, BaseNativeAd ad) {
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        return false;
    }
}
