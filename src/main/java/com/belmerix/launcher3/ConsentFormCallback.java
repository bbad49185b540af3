/*
 * Listener for the consent form built in HubApplication. When the form loads, it flags this on the
 * application, and showConsentForm checks that flag. On close or error it clears the flag and
 * drops the form, so the form cannot be shown again.
 */
package com.belmerix.launcher3;

import com.android.launcher3.Utilities;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

class ConsentFormCallback extends ConsentFormListener {

    final HubApplication app;

    ConsentFormCallback(HubApplication app) {
        this.app = app;
    }

    @Override
    public void onConsentFormLoaded() {
        app.consentFormLoaded = true;
    }

    @Override
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        String statusLog = "onConsentFormClosed: consentStatus = [" + consentStatus + "]";
        // The user's choice is stored through Utilities before the form reference is dropped.
        Utilities.setAdMobConsentStatus(app, consentStatus);
        app.consentFormLoaded = false;
        app.consentForm = null;
    }

    @Override
    public void onConsentFormError(String errorDescription) {
        String reasonLog = "onConsentFormError: reason = [" + errorDescription + "]";
        app.consentFormLoaded = false;
        app.consentForm = null;
    }
}
