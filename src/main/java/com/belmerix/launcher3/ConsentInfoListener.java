/*
 * Receives the result of the consent information request made during startup and saves the
 * resulting status through Utilities.
 */
package com.belmerix.launcher3;

import com.android.launcher3.Utilities;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;

class ConsentInfoListener implements ConsentInfoUpdateListener {

    final HubApplication app;

    ConsentInfoListener(HubApplication app) {
        this.app = app;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        String statusLog = "onConsentInfoUpdated: consentStatus = [" + consentStatus + "]";
        Utilities.setAdMobConsentStatus(app, consentStatus);
    }

    @Override
    public void onFailedToUpdateConsentInfo(String errorDescription) {
        String reasonLog = "onFailedToUpdateConsentInfo: reason = [" + errorDescription + "]";
        // A failure still writes a status, UNKNOWN, through the same call that a successful update
        // uses.
        Utilities.setAdMobConsentStatus(app, ConsentStatus.UNKNOWN);
    }

}
