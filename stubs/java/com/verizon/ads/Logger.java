/*
 * Stand-in for com.verizon.ads.Logger (Verizon Ads SDK), which no registry serves: the per-class
 * logger that the SDK's copied classes in app.core call (getInstance, isLogLevelEnabled, debug,
 * info, warn, error). It writes to android.util.Log under the class's simple name.
 */
package com.verizon.ads;

import android.util.Log;

public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getInstance(Class<?> owner) {
        return new Logger(owner.getSimpleName());
    }

    /** Whether messages of the given android.util.Log level (e.g. Log.DEBUG) are written. */
    public static boolean isLogLevelEnabled(int level) {
        return Log.isLoggable("VerizonAds", level);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }

    public void error(String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
