/*
 * Thin static facade over Timber so callers log without touching Timber directly; output depends
 * on whichever Timber trees the app has planted.
 */
package app.core;

import timber.log.Timber;

/** The app's log calls, handed on to Timber. */
public final class Logger {

    private Logger() {
    }

    public static void log(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void log(Throwable t, String message, Object... args) {
        Timber.d(t, message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    /**
     * These two pass the message with no arguments, so Timber uses it as written rather than as a
     * format string.
     */
    public static void logError(String message) {
        Timber.e(message);
    }

    public static void logException(Throwable t, String message) {
        Timber.e(t, message);
    }
}
