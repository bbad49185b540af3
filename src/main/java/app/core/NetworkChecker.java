/*
 * Answers whether an active network is connected, using ConnectivityManager's active network info.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public final class NetworkChecker {

    private NetworkChecker() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one still connecting, gives false.
        return info != null && info.isConnected();
    }

    /**
     * Same answer as isNetworkAvailable under another name.
     */
    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }
}
