/*
 * Carries a channel's name, read by Gson from the "name" key, between components as a Parcelable.
 * The Parcel constructor reads back the one string that writeToParcel writes, so the two must
 * change together.
 */
package com.belmerix.videoplayer.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The channel (uploader) of a video.
 */
public class User implements Parcelable {
    @SerializedName("name")
    private String name;

    public User() {
    }

    protected User(Parcel in) {
        name = in.readString();
    }

    /**
     * Android looks this static field up by name when rebuilding a User, as Video's Parcel
     * constructor does through readParcelable.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
