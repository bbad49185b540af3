/*
 * Stand-in for the Crashlytics SDK, which no registry serves: only the members this app calls.
 * The settings are accepted and have no effect.
 */
package com.crashlytics.android.core;

public class CrashlyticsCore {

    private CrashlyticsCore() {
    }

    public static class Builder {

        public Builder disabled(boolean isDisabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
