package app.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

/**
 * The device's position as an Observable: one fix, then completion. A recent last-known fix is
 * used as is; otherwise one update is requested from GPS, or the network provider when GPS is off.
 * Needs the location permission; without it, or with no provider on, the observable fails.
 */
public class LocationProvider {

    /** A last-known fix younger than this is good enough. */
    private static final long MAX_FIX_AGE = TimeUnit.MINUTES.toMillis(15);

    private final Context context;

    public LocationProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public Observable<Location> observeLocation() {
        return Observable.create(emitter -> {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            String provider = null;
            if (locationManager != null) {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    provider = LocationManager.GPS_PROVIDER;
                } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    provider = LocationManager.NETWORK_PROVIDER;
                }
            }
            if (provider == null) {
                emitter.onError(new IllegalStateException("no location provider enabled"));
                return;
            }

            Location lastKnown = locationManager.getLastKnownLocation(provider);
            if (lastKnown != null && System.currentTimeMillis() - lastKnown.getTime() < MAX_FIX_AGE) {
                emitter.onNext(lastKnown);
                emitter.onComplete();
                return;
            }

            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    emitter.onNext(location);
                    emitter.onComplete();
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            emitter.setCancellable(() -> locationManager.removeUpdates(listener));
            // Updates arrive on the main looper, whatever thread subscribes.
            locationManager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
        });
    }
}
