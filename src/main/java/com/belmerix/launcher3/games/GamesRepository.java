/*
 * Sits between the games DAO and the remote games API. loadGames builds a NetworkBoundResource
 * that serves the database LiveData and saves fetched results back to the database. It refetches
 * when the cache is empty or the rate limiter allows. Other writes and the favorites query run on
 * the background executor.
 */
package com.belmerix.launcher3.games;

import android.database.sqlite.SQLiteException;

import androidx.lifecycle.LiveData;

import com.crashlytics.android.Crashlytics;
import com.belmerix.launcher3.AppExecutors;
import com.belmerix.launcher3.HubApplication;
import com.belmerix.launcher3.network.RateLimiter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.Logger;
import app.core.EmptyLiveData;
import app.core.ApiResponse;
import app.core.NetworkBoundResource;
import app.core.Resource;

public class GamesRepository{
	/**
	 * Built with a 60-second window; the only key ever used is "games".
	 */
	private final RateLimiter<String> rateLimiter=new RateLimiter<>(60,TimeUnit.SECONDS);
	private final AppExecutors executors;
	private final GamesDao gamesDao;
	private final GamesApi gamesApi;
	
	public interface GamesCallback{
		void onGamesLoaded(ArrayList<Game> games);
	}
	
	public GamesRepository(final HubApplication application){
		executors=application.getExecutors();
		gamesDao=application.getGamesDao();
		gamesApi=application.getGamesApi();
	}
	
	/**
	 * Runs off the main thread, and any exception, including a failed insert, is logged and reported
	 * but not passed back to the caller.
	 */
	private void saveGames(final List<Game> games){
		executors.getBackgroundExecutor().execute(()->{
			try{
				gamesDao.insertGames(games);
			} catch(final Exception e){
				Logger.log("saveGames: error saving games, %s", e.getMessage());
				Crashlytics.logException(e);
			}
		
		});
	}
	
	public void saveGame(final Game game){
		executors.getBackgroundExecutor().execute(()->{
			try{
				gamesDao.insertGame(game);
			} catch(final Exception e){
				Logger.log("saveGame: error saving game, %s", e.getMessage());
				Crashlytics.logException(e);
			}
			
		});
	}
	
	public LiveData<Resource<List<Game>>> loadGames(){
		return new NetworkBoundResource<List<Game>, GamesModelResponse>(executors){
			// fetch when nothing is cached or the rate limiter allows it
			@Override
			protected boolean shouldFetch(final List<Game> games){
				final boolean fetch;
				// A null cache always fetches; when games are cached, a fetch happens only if
				// tryAcquire succeeds for "games".
				if(games!=null&& !GamesRepository.this.rateLimiter.tryAcquire("games")) fetch=false;
				else fetch=true;
				final Object[] logArgs={fetch};
				return fetch;
			}
			
			@Override
			protected LiveData<List<Game>> loadFromDb(){
				try{
					// On a SQLiteException the resource gets an empty LiveData instead of
					// crashing, and the error is logged and reported.
					return gamesDao.getAllGames();
				} catch(final SQLiteException e){
					Logger.log("loadFromDb: error loading from database, %s", e.getMessage());
					Crashlytics.logException(e);
					return EmptyLiveData.create();
				}
			}
			
			@Override
			protected LiveData<ApiResponse<GamesModelResponse>> createCall(){
				return gamesApi.fetchGames();
			}
			
			@Override
			protected void onFetchFailed(final String error){
				Logger.log("onFetchFailed: error = [" + error + "]");
			}
			
			@Override
			protected void saveCallResult(final GamesModelResponse response){
				String message="saveCallResult: response = [" + response + "]";
				saveGames(response.games);
			}
			
		}.asLiveData();
	}
	
	public void fetchGames(final GamesCallback callback){
		executors.getBackgroundExecutor().execute(()->{
			ArrayList<Game> favorites=new ArrayList<>();
			try{
				// The callback is invoked on the background thread, with an empty list if the
				// query throws.
				favorites=new ArrayList<>(gamesDao.getFavorites());
			} catch(final Exception e){
				Logger.log("fetchGames: error loading favorites, %s", e.getMessage());
				Crashlytics.logException(e);
			
			}
			callback.onGamesLoaded(favorites);
		});
	}
}
