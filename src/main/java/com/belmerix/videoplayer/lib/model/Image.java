/*
 * Gson model of a video thumbnail that holds a single link string, made Parcelable so it can be
 * passed in Intents and Bundles.
 */
package com.belmerix.videoplayer.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A video's thumbnail: the address of its picture.
 */
public class Image implements Parcelable {
    @SerializedName("link")
    private String link;

    public Image() {
    }

    protected Image(Parcel in) {
        // Reads the one string that writeToParcel writes; both methods must keep the same field
        // order if fields are added.
        link = in.readString();
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public String getLink() {
        return link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
    }
}
