package com.belmerix.videoplayer.lib.ui;

import com.belmerix.videoplayer.lib.model.VideosResponse;

import app.core.ApiCall;

public class VideosListViewModel extends VideosViewModel {
    /**
     * Passes the page number straight through to the videos API.
     */
    ApiCall<VideosResponse> getVideos(String pkg, String version, int page) {
        return mVideosApi.getVideos(pkg, version, page);
    }
}
