package com.belmerix.videoplayer.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the videos feed and how many videos are left after it.
 */
public class VideosResponse {
    @SerializedName("videos")
    private List<Video> videos;
    @SerializedName("remaining")
    private int remaining;

    public List<Video> getVideos() {
        return videos;
    }

    public int getRemaining() {
        return remaining;
    }
}
