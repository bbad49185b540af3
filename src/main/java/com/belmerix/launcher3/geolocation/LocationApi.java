/*
 * Retrofit description of three GET endpoints on the location server: IP-based lookup, city-name
 * autocomplete and city lookup by coordinates, each returned as an RxJava Single.
 */
package com.belmerix.launcher3.geolocation;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import io.reactivex.Single;

interface LocationApi {

    @GET("geolocation/v1/iplocate")
    Single<LocationResult> iplocate();

    @GET("autocomplete/v1/cities")
    Single<List<LocationResult>> autocomplete(@Query("prefix") String prefix, @Query("limit") int limit);

    @GET("geocoding/v1/cities")
    Single<List<LocationResult>> geocode(@Query("latitude") double latitude, @Query("longitude") double longitude);

}
