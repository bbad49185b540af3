package com.belmerix.videoplayer.lib.ui.renderer;

import com.belmerix.videoplayer.lib.R;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

/**
 * Shows the static native ads that MoPub's Flurry mediation adapter delivers (its ad classes live
 * in com.mopub.nativeads and are named Flurry...), in the same row shape as the other video-list
 * ads. Other static ads are left to VideoPlayerNativeAdRenderer.
 */
public class VideoPlayerFlurryNativeAdRenderer extends MoPubStaticNativeAdRenderer {

    public VideoPlayerFlurryNativeAdRenderer() {
        super(new ViewBinder.Builder(R.layout.vpl_native_ad_item)
                .titleId(R.id.native_ad_title)
                .textId(R.id.native_ad_text)
                .mainImageId(R.id.native_ad_main_image)
                .iconImageId(R.id.native_ad_icon_image)
                .callToActionId(R.id.native_ad_call_to_action)
                .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                .build());
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        return super.supports(nativeAd)
                && nativeAd.getClass().getName().startsWith("com.mopub.nativeads.Flurry");
    }
}
