package net.aksingh.owmjapis.api

import net.aksingh.owmjapis.model.DailyUVIndexForecast

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * A Retrofit API for getting [DailyUVIndexForecast] data
 */

public interface DailyUVIndexForecastAPI {

    /**
     * Get [DailyUVIndexForecast] for specified lat/lon location
     * @param lat Latitude of location
     * @param lon Longitude of location
     * @return [DailyUVIndexForecast] for the location specified
     */

    @GET("uvi/forecast")
    public fun getDailyUVIndexForecastByCoords(@Query("lat") lat: Double,
                                        @Query("lon") lon: Double): retrofit2.Call<List<DailyUVIndexForecast>>

}
