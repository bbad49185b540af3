package com.belmerix.launcher3.api.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belmerix.launcher3.util.GsonSerializable;

/**
 * The images object of a news item (key "fm"). Nothing reads its contents, so it keeps none; it is
 * Parcelable so a FeedItem holding one can be parcelled.
 */
public class Images implements Parcelable, GsonSerializable {

    public Images() {
    }

    protected Images(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<Images> CREATOR = new Creator<Images>() {
        @Override
        public Images createFromParcel(Parcel source) {
            return new Images(source);
        }

        @Override
        public Images[] newArray(int size) {
            return new Images[size];
        }
    };
}
