package net.aksingh.owmjapis.api

import net.aksingh.owmjapis.model.CurrentUVIndex

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * A Retrofit API for getting [CurrentUVIndex] data
 */

public interface CurrentUVIndexAPI {

    /**
     * Get [CurrentUVIndex] for specified lat/lon location
     * @param lat Latitude of location
     * @param lon Longitude of location
     * @return [CurrentUVIndex] for the location specified
     */

    @GET("uvi")
    public fun getCurrentUVIndexByCoords(@Query("lat") lat: Double,
                                @Query("lon") lon: Double): retrofit2.Call<CurrentUVIndex>

    /**
     * Get an Observable for [CurrentUVIndex]
     * @param lat Latitude of location
     * @param lon Longitude of location
     * @return An Observable for the specified [CurrentUVIndex]
     */
    @GET("uvi")
    public fun getCurrentUVIndexByCoordsObservable(@Query("lat") lat: Double,
                                                   @Query("lon") lon: Double): Observable<CurrentUVIndex>

}
