package com.belmerix.videoplayer.lib.ui.renderer;

import com.belmerix.videoplayer.lib.R;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

/**
 * Shows MoPub's own static native ads in the video lists, as a row shaped like a video row.
 */
public class VideoPlayerNativeAdRenderer extends MoPubStaticNativeAdRenderer {

    public VideoPlayerNativeAdRenderer() {
        super(new ViewBinder.Builder(R.layout.vpl_native_ad_item)
                .titleId(R.id.native_ad_title)
                .textId(R.id.native_ad_text)
                .mainImageId(R.id.native_ad_main_image)
                .iconImageId(R.id.native_ad_icon_image)
                .callToActionId(R.id.native_ad_call_to_action)
                .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                .build());
    }
}
