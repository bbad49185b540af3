/*
 * Declares the single remote call for the games feed, returned as LiveData of an ApiResponse.
 */
package com.belmerix.launcher3.games;

import androidx.lifecycle.LiveData;

import app.core.ApiResponse;
import app.core.rr0;

public interface GamesApi{
	@rr0("gamedata-v3.json")
	LiveData<ApiResponse<GamesModelResponse>>fetchGames();
}
