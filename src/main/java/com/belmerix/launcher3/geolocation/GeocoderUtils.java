/*
 * Reverse-geocodes a latitude/longitude pair into one Address through the platform Geocoder. It
 * keeps a single shared Geocoder and returns null instead of throwing.
 */
package com.belmerix.launcher3.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;
import java.util.Locale;

import app.core.Logger;

public class GeocoderUtils {

    /**
     * Created on first use with the context first passed in. It stays null when the device reports
     * no geocoder backend.
     */
    private static Geocoder mGeocoder;

    private GeocoderUtils() {
    }

    public static Address getAddress(final Context context, final double latitude, final double longitude) {
        try {
            Geocoder geocoder = getGeocoder(context);
            if (geocoder != null) {
                // Asks for at most one match.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses != null && addresses.size() > 0) {
                    return addresses.get(0);
                }
            }
        } catch (Exception e) {
            Logger.log("getAddress: error getting address for location, %s", e.getMessage());
        }
        return null;
    }

    private static Geocoder getGeocoder(Context context) {
        if (mGeocoder == null && Geocoder.isPresent()) {
            mGeocoder = new Geocoder(context, Locale.getDefault());
        }
        return mGeocoder;
    }
}
