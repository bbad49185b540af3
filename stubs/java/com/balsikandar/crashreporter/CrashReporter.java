/*
 * Stand-in for the CrashReporter library (com.balsikandar.crashreporter), which no registry
 * serves: only the members this app calls. Logged exceptions go to the device log.
 */
package com.balsikandar.crashreporter;

import android.util.Log;

public class CrashReporter {

    private CrashReporter() {
    }

    public static void logException(Throwable exception) {
        Log.w("CrashReporter", "logException", exception);
    }
}
