package app.core;

import com.home.horoscope.libra.theme.R;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

/**
 * Shows MoPub's own static native ads (title, text, icon, main image, call to action) in the
 * given layout.
 */
public class MoPubStaticRenderer extends MoPubStaticNativeAdRenderer {

    public MoPubStaticRenderer(int layoutId) {
        super(new ViewBinder.Builder(layoutId)
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .callToActionId(R.id.native_cta)
                .iconImageId(R.id.native_icon_image)
                .mainImageId(R.id.native_main_image)
                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                .build());
    }
}
