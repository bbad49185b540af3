/* Stand-in for Google's ads consent library, which no registry serves: the consent states. */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
