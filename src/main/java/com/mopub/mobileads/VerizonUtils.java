/*
 * Maps error info from the Verizon ads SDK to MoPub's general and native error codes, and posts
 * runnables to the main thread through one shared handler.
 */
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.nativeads.NativeErrorCode;

import com.verizon.ads.ErrorInfo;

public final class VerizonUtils {

    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    static MoPubErrorCode toMoPubErrorCode(final ErrorInfo errorInfo) {
        if (errorInfo == null) {
            return MoPubErrorCode.UNSPECIFIED;
        }
        // Code -2 maps to a timeout and -1 to no fill. Any other code, including positive ones,
        // becomes invalid state, while null input gives UNSPECIFIED.
        switch (errorInfo.getErrorCode()) {
            case -2:
                return MoPubErrorCode.NETWORK_TIMEOUT;
            case -1:
                return MoPubErrorCode.NETWORK_NO_FILL;
            default:
                return MoPubErrorCode.NETWORK_INVALID_STATE;
        }
    }

    public static NativeErrorCode convertErrorInfoToMoPubNative(ErrorInfo errorInfo) {
        if (errorInfo == null) {
            return NativeErrorCode.UNSPECIFIED;
        }
        switch (errorInfo.getErrorCode()) {
            case -2:
                return NativeErrorCode.NETWORK_TIMEOUT;
            case -1:
                return NativeErrorCode.NETWORK_NO_FILL;
            default:
                return NativeErrorCode.NETWORK_INVALID_STATE;
        }
    }

    public static void postOnUiThread(Runnable r) {
        // The runnable is queued on the main looper and runs later, even when this is called from
        // the main thread.
        uiHandler.post(r);
    }
}
