package net.aksingh.owmjapis.api

import net.aksingh.owmjapis.model.HistoricalUVIndex

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * A Retrofit API for getting [HistoricalUVIndex] data
 */

public interface HistoricalUVIndexAPI {

    /**
     * Get [HistoricalUVIndex] for specified lat/lon location AND given start/end time
     * @param lat Latitude of location
     * @param lon Longitude of location
     * @param cnt The max number of data points to return
     * @param start The start date-time, in UNIX seconds
     * @param end The end date-time, in UNIX seconds
     * @return [HistoricalUVIndex] for the location specified
     */

    @GET("uvi/history")
    public fun getHistoricalUVIndexByCoords(@Query("lat") lat: Double, @Query("lon") lon: Double,
                                     @Query("cnt") cnt: Int, @Query("start") start: Long,
                                     @Query("end") end: Long): retrofit2.Call<List<HistoricalUVIndex>>

    /**
     * Same as [HistoricalUVIndexAPI.getHistoricalUVIndexByCoords]
     * @param lat Latitude of location
     * @param lon Longitude of location
     * @param start The start date-time, in UNIX seconds
     * @param end The end date-time, in UNIX seconds
     * @return [HistoricalUVIndex] for the location specified
     */

    @GET("uvi/history")
    public fun getHistoricalUVIndexByCoords(@Query("lat") lat: Double, @Query("lon") lon: Double,
                                     @Query("start") start: Long, @Query("end") end: Long): retrofit2.Call<List<HistoricalUVIndex>>

}
