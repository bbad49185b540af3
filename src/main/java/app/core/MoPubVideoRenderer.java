package app.core;

import com.home.horoscope.libra.theme.R;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;

/**
 * Shows MoPub native video ads in the given layout; the video plays in the MediaLayout with id
 * native_media_layout.
 */
public class MoPubVideoRenderer extends MoPubVideoNativeAdRenderer {

    public MoPubVideoRenderer(int layoutId) {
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
