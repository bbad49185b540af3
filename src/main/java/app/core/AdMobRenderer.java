package app.core;

import com.home.horoscope.libra.theme.R;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.MediaViewBinder;

/**
 * Shows AdMob native ads that come through MoPub mediation in the given layout. The layout holds
 * the views named by the ids below; the media view goes into native_media_layout.
 */
public class AdMobRenderer extends GooglePlayServicesAdRenderer {

    public AdMobRenderer(int layoutId) {
        super(new MediaViewBinder.Builder(layoutId)
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .callToActionId(R.id.native_cta)
                .iconImageId(R.id.native_icon_image)
                .mediaLayoutId(R.id.native_media_layout)
                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                .build());
    }
}
