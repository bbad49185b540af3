/*
 * Declares the single remote call for the games feed, returned as LiveData of an ApiResponse.
 */
package com.belmerix.launcher3.games;

import androidx.lifecycle.LiveData;

import app.core.ApiResponse;
import retrofit2.http.GET;

public interface GamesApi{
	@GET("gamedata-v3.json")
	LiveData<ApiResponse<GamesModelResponse>>fetchGames();
}
