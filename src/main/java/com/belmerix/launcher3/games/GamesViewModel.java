/*
 * Holds the games LiveData for the list screen. It is created once in the constructor, so every
 * getGames call, including repeated reloads, returns the same stream.
 */
package com.belmerix.launcher3.games;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.belmerix.launcher3.HubApplication;

import java.util.List;

import app.core.Resource;

public class GamesViewModel extends AndroidViewModel{
	private final LiveData<Resource<List<Game>>> games;
	
	public GamesViewModel(final Application application){
		super(application);
		// The application must be a HubApplication, or this cast throws.
		final HubApplication hubApplication=(HubApplication)application;
		final GamesRepository repository=new GamesRepository(hubApplication);
		this.games=repository.loadGames();
	}
	
	public LiveData<Resource<List<Game>>> getGames(){
		return games;
	}
}
