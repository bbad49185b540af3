/*
 * Holds a person's id, username and display name, filled by Gson from fields with the same names.
 * The object is parcelled as three strings that are written and read in the same order.
 */
package com.belmerix.launcher3.personalize.wallpapers.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The photographer or curator of a photo or collection. */
public class User implements Parcelable {

    public String id;
    public String username;
    public String name;

    public User() {
    }

    /**
     * The read order must match writeToParcel, because values in a parcel are matched only by
     * position.
     */
    protected User(Parcel in) {
        id = in.readString();
        username = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(username);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
}
