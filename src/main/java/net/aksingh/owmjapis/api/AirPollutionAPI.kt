package net.aksingh.owmjapis.api

import net.aksingh.owmjapis.model.AirPollution

import retrofit2.http.GET
import retrofit2.http.Path

/**
 * A Retrofit API for getting [AirPollution] data
 */

public interface AirPollutionAPI {

    /**
     * Get [AirPollution] for specified lat/lon location
     * @param lat Latitude of location
     * @param lon Longitude of location
     * @return [AirPollution] for the location specified
     */

    @GET("co/{lat},{lon}/{datetime}.json")
    public fun getAirPollutionByCoords(@Path("lat") lat: Double,
                                @Path("lon") lon: Double, @Path("datetime") datetime: String): retrofit2.Call<AirPollution>

}
