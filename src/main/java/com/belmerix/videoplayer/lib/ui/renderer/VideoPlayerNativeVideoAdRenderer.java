/*
 * Renders MoPub native video ads in the vpl_native_ad_video_item layout. The video plays in the
 * media layout, and title, text, icon, call-to-action and privacy icon go to the other ids.
 */
package com.belmerix.videoplayer.lib.ui.renderer;

import com.belmerix.videoplayer.lib.R;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;

/**
 * Shows MoPub's native video ads in the video lists, playing in a MediaLayout.
 */
public class VideoPlayerNativeVideoAdRenderer extends MoPubVideoNativeAdRenderer {

    public VideoPlayerNativeVideoAdRenderer() {
        // There is no main-image id because the media layout replaces it. Each id refers to a view
        // in the video item layout.
        super(new MediaViewBinder.Builder(R.layout.vpl_native_ad_video_item)
                .mediaLayoutId(R.id.native_ad_media_layout)
                .titleId(R.id.native_ad_title)
                .textId(R.id.native_ad_text)
                .iconImageId(R.id.native_ad_icon_image)
                .callToActionId(R.id.native_ad_call_to_action)
                .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                .build());
    }
}
