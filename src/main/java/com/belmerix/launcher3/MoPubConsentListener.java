/*
 * Listener for MoPub consent dialog loading, receiving success and failure callbacks; the
 * constructor keeps no reference to its application argument.
 */
package com.belmerix.launcher3;

import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.mobileads.MoPubErrorCode;

class MoPubConsentListener implements ConsentDialogListener {
    MoPubConsentListener(HubApplication hubApplication) {

    }

    @Override
    public void onConsentDialogLoaded() {

    }

    @Override
    public void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode) {
        String tag="onConsentDialogLoadFailed: ";
        String reason = "moPubErrorCode = [" + moPubErrorCode + "]";
    }
}
