package com.belmerix.videoplayer.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One video of the feed, as the video server sends it; travels between screens as a Parcelable
 * (the "video" extra and the pending video of the list screens).
 */
public class Video implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    /**
     * youtube, vimeo, twitch or dailymotion; picks the player fragment.
     */
    @SerializedName("provider")
    private String provider;
    @SerializedName("url")
    private String url;
    @SerializedName("image")
    private Image image;
    /**
     * Length in seconds.
     */
    @SerializedName("duration")
    private int duration;
    /**
     * View count as digits in a string.
     */
    @SerializedName("views")
    private String views;
    @SerializedName("user")
    private User user;

    public Video() {
    }

    protected Video(Parcel in) {
        id = in.readString();
        title = in.readString();
        provider = in.readString();
        url = in.readString();
        image = in.readParcelable(Image.class.getClassLoader());
        duration = in.readInt();
        views = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getProvider() {
        return provider;
    }

    public String getUrl() {
        return url;
    }

    public Image getImage() {
        return image;
    }

    public int getDuration() {
        return duration;
    }

    public String getViews() {
        return views;
    }

    public User getUser() {
        return user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(provider);
        dest.writeString(url);
        dest.writeParcelable(image, flags);
        dest.writeInt(duration);
        dest.writeString(views);
        dest.writeParcelable(user, flags);
    }

    @Override
    public String toString() {
        return "Video{id=" + id + ", title=" + title + ", provider=" + provider + "}";
    }
}
