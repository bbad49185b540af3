/*
 * Data access contract for stored games: inserts, a favorites query and an observable list of all
 * games.
 */
package com.belmerix.launcher3.games;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface GamesDao{
	
	void insertGames(List<Game> games);
	
	int insertGame(Game game);
	
	List<Game> getFavorites();
	
	LiveData<List<Game>> getAllGames();
}
