/*
 * Thin ViewModel exposing two calls on the inherited mVideosApi as RxJava Singles: related videos
 * by id, page token and country, and video info by id and URL.
 */
package com.belmerix.videoplayer.lib.ui;

import com.belmerix.videoplayer.lib.model.InfoResponse;
import com.belmerix.videoplayer.lib.model.RelatedResponse;

import io.reactivex.Single;

public class VideoPlayerViewModel extends VideosViewModel {

  Single<RelatedResponse> getRelatedVideos(String videoId, String pageToken, String country) {
    return mVideosApi.getRelatedVideos(videoId, pageToken, country);
  }

  Single<InfoResponse> getVideoInfo(String videoId, String url) {
    return mVideosApi.getVideoInfo(videoId, url);
  }
}
