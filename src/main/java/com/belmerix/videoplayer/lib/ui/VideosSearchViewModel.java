/*
 * Passes a search query straight to the shared video API client and returns its single response.
 */
package com.belmerix.videoplayer.lib.ui;

import com.belmerix.videoplayer.lib.model.SearchResponse;

import io.reactivex.Single;

public class VideosSearchViewModel extends VideosViewModel
{
	Single<SearchResponse> searchVideos(String query)
	{
		return mVideosApi.searchVideos(query);
	}
}
