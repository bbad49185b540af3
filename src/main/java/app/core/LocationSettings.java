/*
 * Reports whether device location is switched on, using whichever check the running platform
 * offers.
 */
package app.core;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Device location settings.
 */
public final class LocationSettings {

    private LocationSettings() {
    }

    /** Whether location services are switched on for the device. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return locationManager.isLocationEnabled();
        }
        // Before API 28 the LOCATION_MODE secure setting is read; if it is missing, the OFF
        // default makes the answer false.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF;
    }
}
