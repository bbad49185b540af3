/*
 * Stand-in for the Crashlytics SDK, which no registry serves: only the members this app calls.
 * Nothing is reported; logged exceptions and keys go to the device log.
 */
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }

    public static void setBool(String key, boolean value) {
        Log.d(TAG, "setBool: " + key + " = " + value);
    }

    public static class Builder {

        public Builder core(CrashlyticsCore core) {
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
