/*
 * Holds the five size links of one photo. Gson fills each field by its own name, and the fields
 * are parcelled as five strings in a fixed order. The parcel constructor and writeToParcel must
 * list the fields in the same order.
 */
package com.belmerix.launcher3.personalize.wallpapers.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The sizes of one photo offered by the wallpaper server (Unsplash's "urls" object). */
public class Urls implements Parcelable {

    public String raw;
    public String full;
    public String regular;
    public String small;
    public String thumb;

    /**
     * The no-argument constructor leaves every link null until Gson or the parcel constructor
     * fills them.
     */
    public Urls() {
    }

    /**
     * The reads must follow the write order exactly, because a parcel stores values by position,
     * not by name.
     */
    protected Urls(Parcel in) {
        raw = in.readString();
        full = in.readString();
        regular = in.readString();
        small = in.readString();
        thumb = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(raw);
        dest.writeString(full);
        dest.writeString(regular);
        dest.writeString(small);
        dest.writeString(thumb);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Urls> CREATOR = new Creator<Urls>() {
        @Override
        public Urls createFromParcel(Parcel in) {
            return new Urls(in);
        }

        @Override
        public Urls[] newArray(int size) {
            return new Urls[size];
        }
    };
}
