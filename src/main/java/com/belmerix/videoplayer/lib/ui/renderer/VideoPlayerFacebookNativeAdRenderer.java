/*
 * Renders Facebook Audience Network ads from MoPub's Facebook adapter in the
 * vpl_native_ad_facebook_item layout. It maps title, text, media, icon, AdChoices container and
 * call-to-action onto that layout's view ids.
 */
package com.belmerix.videoplayer.lib.ui.renderer;

import com.belmerix.videoplayer.lib.R;
import com.mopub.nativeads.FacebookAdRenderer;

/**
 * Shows Facebook Audience Network native ads (through MoPub's Facebook mediation adapter) in the
 * video lists.
 */
public class VideoPlayerFacebookNativeAdRenderer extends FacebookAdRenderer {

    public VideoPlayerFacebookNativeAdRenderer() {
        // The AdChoices container plays the role that the privacy icon id has in the other
        // renderers. Each id must match a view in the Facebook item layout.
        super(new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.vpl_native_ad_facebook_item)
                .titleId(R.id.native_ad_title)
                .textId(R.id.native_ad_text)
                .mediaViewId(R.id.native_ad_media_view)
                .adIconViewId(R.id.native_ad_icon_view)
                .adChoicesRelativeLayoutId(R.id.native_ad_choices_layout)
                .callToActionId(R.id.native_ad_call_to_action)
                .build());
    }
}
