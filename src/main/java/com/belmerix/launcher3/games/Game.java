/*
 * Describes one game as read from JSON, using Gson's capitalized keys, and passed between
 * activities as a Parcelable. The parcel constructor reads fields back in exactly the order
 * writeToParcel writes them. A field added or moved in one method must be mirrored in the other,
 * or every later field is read wrongly. The favorite flag travels as an int, 1 for true and 0 for
 * false.
 */
package com.belmerix.launcher3.games;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belmerix.launcher3.util.GsonSerializable;

import java.util.ArrayList;
import java.util.List;

public class Game implements Parcelable, GsonSerializable
{
    @SerializedName("Title")
    @Expose
    public String title;
    @SerializedName("ImageURL")
    @Expose
    public String imageUrl;
    @SerializedName("URL")
    @Expose
    public String url;
    @SerializedName("Categories")
    @Expose
    public List<String> categories;
    @SerializedName("Rating")
    @Expose
    public int rating;
    @SerializedName("Orientation")
    @Expose
    public String orientation;
    @SerializedName("Hosted")
    @Expose
    public String hosted;
    @SerializedName("Description")
    @Expose
    public String description;
    @SerializedName("License")
    @Expose
    public String license;
    @SerializedName("Source")
    @Expose
    public String source;
    @SerializedName("Favorite")
    @Expose
    public boolean favorite;

    /**
     * Defaults every string to empty, rating to 0 and categories to an empty mutable list, so
     * fields absent from the JSON stay non-null.
     */
    public Game()
    {
        this("", "","", new ArrayList<>(), 0, "", "", "", "", "", false);
    }

    public Game(String title, String imageUrl, String url, List<String> categories,
             int rating, String orientation, String hosted, String description, String license, String source, boolean favorite)
    {
        this.title = title;
        this.imageUrl = imageUrl;
        this.url = url;
        this.categories = categories;
        this.rating = rating;
        this.orientation = orientation;
        this.hosted = hosted;
        this.description = description;
        this.license = license;
        this.source = source;
        this.favorite = favorite;
    }

    protected Game(Parcel in)
    {
        title = in.readString();
        imageUrl = in.readString();
        url = in.readString();
        // A fresh list is needed because readList appends into an existing list instead of
        // creating one.
        categories = new ArrayList<>();
        in.readList(categories, String.class.getClassLoader());
        rating = in.readInt();
        orientation = in.readString();
        hosted = in.readString();
        description = in.readString();
        license = in.readString();
        source = in.readString();
        // Any stored value other than 1 reads back as false.
        int decision = in.readInt();
        favorite = decision == 1;
    }

    /**
     * Required by Parcelable; Android uses it to rebuild a Game from extras such as "game_item".
     */
    public static final Creator<Game> CREATOR = new Creator<Game>()
    {
        @Override
        public Game createFromParcel(Parcel in)
        {
            return new Game(in);
        }

        @Override
        public Game[] newArray(int size)
        {
            return new Game[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(url);
        // writeList records each element's type, which readList resolves with the String class
        // loader.
        dest.writeList(categories);
        dest.writeInt(rating);
        dest.writeString(orientation);
        dest.writeString(hosted);
        dest.writeString(description);
        dest.writeString(license);
        dest.writeString(source);
        dest.writeInt(favorite ? 1 : 0);
    }
}
