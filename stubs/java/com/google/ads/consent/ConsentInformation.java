/*
 * Stand-in for Google's ads consent library, which no registry serves. There is no consent
 * server here, so every update request fails and the app keeps the status UNKNOWN.
 */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    private static ConsentInformation instance;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onFailedToUpdateConsentInfo("no consent server");
    }
}
