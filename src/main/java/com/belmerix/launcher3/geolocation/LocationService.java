/*
 * Lazily created singleton that reaches the location server through a Retrofit client built on the
 * application's HTTP client, with Gson decoding and RxJava Single results. It combines the device
 * location, an IP-based lookup and reverse geocoding into one stream of LocationResult. The path
 * it takes depends on whether fine location permission is granted.
 */
package com.belmerix.launcher3.geolocation;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.belmerix.launcher3.HubApplication;
import com.belmerix.launcher3.network.ServerUrls;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.converter.gson.GsonConverterFactory;
import io.reactivex.schedulers.Schedulers;
import app.core.LocationProvider;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class LocationService {

    private static final String BASE_URL = ServerUrls.of("https://api.launcher.example/");

    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static LocationService sInstance;

    private final LocationApi mLocationApi;

    private LocationService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(HubApplication.getInstance().getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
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

    public Single<List<LocationResult>> getAutocomplete(String prefix, int limit) {
        return mLocationApi.autocomplete(prefix, limit);
    }

    public Single<List<LocationResult>> getGeocoding(double latitude, double longitude) {
        return mLocationApi.geocode(latitude, longitude);
    }

    public Observable<List<LocationResult>> getGeocodingObservable(double latitude, double longitude) {
        return getGeocoding(latitude, longitude).toObservable();
    }

    public Single<LocationResult> getGeolocation() {
        return mLocationApi.iplocate();
    }

    public Observable<LocationResult> getGeolocationObservable() {
        return getGeolocation().toObservable();
    }

    /**
     * Emits device locations from LocationProvider on the io scheduler. If the provider errors, or
     * no item arrives within 15 seconds of subscribing or of the previous item, the stream
     * switches to a single IP-based location.
     */
    public Observable<Location> getLocationObservable() {
        // Falls back to the IP-based location when the device location does not arrive in time.
        return new LocationProvider(HubApplication.getInstance())
                .observeLocation()
                .subscribeOn(Schedulers.io())
                .timeout(15, TimeUnit.SECONDS)
                .onErrorResumeNext(getGeolocationObservable()
                        .flatMap((Function<LocationResult, ObservableSource<Location>>) location -> {
                            // Only latitude and longitude are copied from the IP result, so no
                            // accuracy, altitude or time is set here, and the provider is
                            // "geolocation".
                            Location fakeLocation = new Location("geolocation");
                            fakeLocation.setLatitude(location.latitude);
                            fakeLocation.setLongitude(location.longitude);
                            return Observable.just(fakeLocation);
                        }));
    }

    public Observable<LocationResult> getLocationResultObservable() {
        // Without fine location permission, the device is not asked at all: the IP location's
        // coordinates are reverse-geocoded and the first city is emitted. If the city list is
        // empty, a second IP lookup supplies the result instead.
        if (ContextCompat.checkSelfPermission(HubApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return getGeolocationObservable()
                    .flatMap((Function<LocationResult, ObservableSource<List<LocationResult>>>) location ->
                            getGeocodingObservable(location.latitude, location.longitude))
                    .flatMap((Function<List<LocationResult>, ObservableSource<? extends LocationResult>>) locationResults ->
                            locationResults.isEmpty() ? getGeolocationObservable() : Observable.just(locationResults.get(0)));
        }
        // With permission, each device location (or its IP fallback) is reverse-geocoded, so a
        // provider that emits several fixes yields several results. An empty city list again falls
        // back to a new IP lookup.
        return getLocationObservable()
                .flatMap((Function<Location, ObservableSource<List<LocationResult>>>) location ->
                        getGeocodingObservable(location.getLatitude(), location.getLongitude()))
                .flatMap((Function<List<LocationResult>, ObservableSource<? extends LocationResult>>) locationResults ->
                        locationResults.isEmpty() ? getGeolocationObservable() : Observable.just(locationResults.get(0)));

    }
}
