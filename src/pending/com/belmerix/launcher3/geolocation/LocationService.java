package com.belmerix.launcher3.geolocation;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.belmerix.launcher3.HubApplication;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.GsonFactory;
import app.core.IoScheduler;
import app.core.LocationProvider;
import app.core.Request;
import app.core.RxFunction;
import app.core.RxObservable;
import app.core.RxSource;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class LocationService {

    /**
     * All LocationApi paths resolve against this base, which therefore has to keep its trailing
     * slash.
     */
    private static final String BASE_URL = "https://api.launcher.example/";

    /**
     * Lazy singleton without synchronization; concurrent first calls may build more than one
     * instance.
     */
    private static LocationService sInstance;

    private final LocationApi mLocationApi;

    /**
     * Shares the application's HTTP client; responses are parsed with Gson and exposed through the
     * RxJava 2 call adapter.
     */
    private LocationService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(HubApplication.getInstance().getHttpClient())
                .addConverterFactory(GsonFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        mLocationApi = retrofit.create(LocationApi.class);
    }

    public static LocationService getInstance() {
        if (sInstance == null) {
            sInstance = new LocationService();
        }
        return sInstance;
    }

    public Request<List<LocationResult>> getAutocomplete(String prefix, int limit) {
        return mLocationApi.autocomplete(prefix, limit);
    }

    public Request<List<LocationResult>> getGeocoding(double latitude, double longitude) {
        return mLocationApi.geocode(latitude, longitude);
    }

    public RxObservable<List<LocationResult>> getGeocodingObservable(double latitude, double longitude) {
        return getGeocoding(latitude, longitude).toObservable();
    }

    public Request<LocationResult> getGeolocation() {
        return mLocationApi.iplocate();
    }

    public RxObservable<LocationResult> getGeolocationObservable() {
        return getGeolocation().toObservable();
    }

    public RxObservable<Location> getLocationObservable() {
        // Falls back to the IP-based location when the device location does not arrive in time.
        return new LocationProvider(HubApplication.getInstance())
                .observeLocation()
                .runOn(IoScheduler.io())
                .timeout(15, TimeUnit.SECONDS)
                .withFallback(getGeolocationObservable()
                        .flatMap((RxFunction<LocationResult, RxSource>) location -> {
                            // Coordinates come from the IP lookup; only latitude and longitude are
                            // set, so this location carries no accuracy or time.
                            Location fakeLocation = new Location("geolocation");
                            fakeLocation.setLatitude(location.latitude);
                            fakeLocation.setLongitude(location.longitude);
                            return RxObservable.just(fakeLocation);
                        }));
    }

    /**
     * Emits one city for the current position: without fine-location permission the IP location is
     * used, and otherwise the device location with its 15-second timeout and IP fallback.
     */
    public RxObservable<LocationResult> getLocationResultObservable() {
        if (ContextCompat.checkSelfPermission(HubApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return getGeolocationObservable()
                    .flatMap((RxFunction<LocationResult, RxSource<List<LocationResult>>>) location ->
                            getGeocodingObservable(location.latitude, location.longitude))
                    .flatMap((RxFunction<List<LocationResult>, RxSource<? extends LocationResult>>) locationResults ->
                            RxObservable.just(locationResults.get(0)));
        }
        return getLocationObservable()
                .flatMap((RxFunction<Location, RxSource<List<LocationResult>>>) location ->
                        getGeocodingObservable(location.getLatitude(), location.getLongitude()))
                .flatMap((RxFunction<List<LocationResult>, RxSource<? extends LocationResult>>) locationResults ->
                        RxObservable.just(locationResults.get(0)));

    }
}
