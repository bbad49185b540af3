/*
 * Holds one photo. Gson fills it from the JSON field names, and it is written to a Parcel field by
 * field. Its nested urls and user objects are parcelled through their own Creators. The parcel
 * constructor and writeToParcel must keep the same order of fields.
 */
package com.belmerix.launcher3.personalize.wallpapers.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One photo of a collection. Parcelable so that a wallpaper waiting to be set survives a restart. */
public class Wallpaper implements Parcelable {

    public String id;
    public int width;
    public int height;
    public String color;
    public String description;
    public Urls urls;
    public User user;

    public Wallpaper() {
    }

    /**
     * The order here must match writeToParcel: id, width, height, color, description, urls, user.
     */
    protected Wallpaper(Parcel in) {
        id = in.readString();
        width = in.readInt();
        height = in.readInt();
        color = in.readString();
        description = in.readString();
        // A class loader is needed so the nested Parcelable can be rebuilt, and a null urls
        // written out comes back as null.
        urls = in.readParcelable(Urls.class.getClassLoader());
        user = in.readParcelable(User.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(color);
        dest.writeString(description);
        // Nested objects go through writeParcelable, which also records a null value.
        dest.writeParcelable(urls, flags);
        dest.writeParcelable(user, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // For example, a 4000 by 3000 photo with id "abc" prints as Wallpaper{id='abc',
        // 4000x3000}; the other fields are left out.
        return "Wallpaper{id='" + id + "', " + width + "x" + height + "}";
    }

    public static final Creator<Wallpaper> CREATOR = new Creator<Wallpaper>() {
        @Override
        public Wallpaper createFromParcel(Parcel in) {
            return new Wallpaper(in);
        }

        @Override
        public Wallpaper[] newArray(int size) {
            return new Wallpaper[size];
        }
    };
}
