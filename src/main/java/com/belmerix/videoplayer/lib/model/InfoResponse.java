/*
 * Gson model of the server's reply to an info request: a success flag, an error message and the
 * video.
 */
package com.belmerix.videoplayer.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * Full details of one video, with the server's success flag and error message.
 */
public class InfoResponse {
    /**
     * Stays false when the key is absent from the JSON.
     */
    @SerializedName("success")
    private boolean success;
    @SerializedName("error_msg")
    private String errorMsg;
    @SerializedName("video")
    private Video video;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Video getVideo() {
        return video;
    }

    @Override
    public String toString() {
        return "InfoResponse{success=" + success + ", errorMsg=" + errorMsg + ", video=" + video + "}";
    }
}
