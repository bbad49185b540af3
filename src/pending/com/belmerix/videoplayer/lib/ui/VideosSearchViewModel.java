package com.belmerix.videoplayer.lib.ui;

import com.belmerix.videoplayer.lib.model.SearchResponse;

import core.AsyncResult;

public class VideosSearchViewModel extends VideosViewModel
{
	/**
	 * Returns the API call unsubscribed; the caller chooses the threads.
	 */
	AsyncResult<SearchResponse> searchVideos(String query)
	{
		return mVideosApi.searchVideos(query);
	}
}
