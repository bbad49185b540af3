/*
 * Keeps one list of test device hashes for the whole process and builds a new AdMob request from
 * it on each create call. Both methods lock the class, so a hash added during create never changes
 * the list while it is being read.
 */
package app.core;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.NetworkExtras;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the AdMob requests of the app's ad loaders, with the registered test devices.
 */
public final class AdRequestFactory {

    private static final List<String> TEST_DEVICES = new ArrayList<>();

    private AdRequestFactory() {
    }

    /**
     * A hash that is already present is ignored. The list only grows.
     */
    public static synchronized void addTestDevice(String deviceHash) {
        if (!TEST_DEVICES.contains(deviceHash)) {
            TEST_DEVICES.add(deviceHash);
        }
    }

    public static synchronized AdRequest create(NetworkExtras extras) {
        AdRequest.Builder builder = new AdRequest.Builder();
        for (String device : TEST_DEVICES) {
            builder.addTestDevice(device);
        }
        // Null extras are skipped, so the request then carries only the test devices.
        if (extras != null) {
            builder.addNetworkExtras(extras);
        }
        return builder.build();
    }
}
