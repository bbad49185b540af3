package com.belmerix.videoplayer.lib.api;

import com.belmerix.videoplayer.lib.model.InfoResponse;
import com.belmerix.videoplayer.lib.model.RelatedResponse;
import com.belmerix.videoplayer.lib.model.SearchResponse;
import com.belmerix.videoplayer.lib.model.VideosResponse;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The video server's calls (base URL set in VideosViewModel); each answers once, as an Rx Single.
 */
public interface VideosApi {

    /**
     * One page (from 1) of the feed for this app and version.
     */
    @GET("videos")
    Single<VideosResponse> getVideos(@Query("package_name") String packageName,
                                     @Query("version") String version,
                                     @Query("page") int page);

    @GET("search")
    Single<SearchResponse> searchVideos(@Query("q") String query);

    @GET("related")
    Single<RelatedResponse> getRelatedVideos(@Query("id") String videoId,
                                             @Query("page_token") String pageToken,
                                             @Query("country") String country);

    @GET("info")
    Single<InfoResponse> getVideoInfo(@Query("id") String videoId, @Query("url") String url);
}
