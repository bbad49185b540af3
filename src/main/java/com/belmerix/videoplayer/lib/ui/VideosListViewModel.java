/*
 * Fetches one page of videos for a package, app version and page number through the inherited
 * mVideosApi.
 */
package com.belmerix.videoplayer.lib.ui;

import com.belmerix.videoplayer.lib.model.VideosResponse;

import io.reactivex.Single;

public class VideosListViewModel extends VideosViewModel {
    Single<VideosResponse> getVideos(String pkg, String version, int page) {
        return mVideosApi.getVideos(pkg, version, page);
    }
}
