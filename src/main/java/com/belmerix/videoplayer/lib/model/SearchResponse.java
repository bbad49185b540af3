/*
 * Gson fills success, error_msg and videos from the search reply. There are no setters, so the
 * object is read-only once parsed, and an absent key leaves false or null.
 */
package com.belmerix.videoplayer.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Videos matching a search query, with the server's success flag and error message.
 */
public class SearchResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("error_msg")
    private String errorMsg;
    @SerializedName("videos")
    private List<Video> videos;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<Video> getVideos() {
        return videos;
    }

    @Override
    public String toString() {
        // Prints every video through Video's toString, one entry per list element.
        return "SearchResponse{success=" + success + ", errorMsg=" + errorMsg + ", videos=" + videos + "}";
    }
}
