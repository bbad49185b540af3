/*
 * Models one news feed entry that Gson reads from a JSON object with short keys and that Android
 * can pass between components as a Parcelable. writeToParcel writes all thirteen fields as tagged
 * values, and the Parcel constructor reads them back in the same order. CREATOR is the entry point
 * Android calls to rebuild an item.
 */
package com.belmerix.launcher3.api.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belmerix.launcher3.util.GsonSerializable;

public class FeedItem implements Parcelable, GsonSerializable {
    /**
     * Each field takes its value from the short JSON key in its SerializedName. When a key is
     * missing, the int fields stay 0 and the rest stay null.
     */
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("fi")
    private int sourceId;
    @Expose
    @SerializedName("ui")
    private String link;
    @Expose
    @SerializedName("t")
    private String title;
    @Expose
    @SerializedName("b")
    private String body;
    @Expose
    @SerializedName("im")
    private String image;
    @Expose
    @SerializedName("cu")
    private String subscriptionLink;
    @Expose
    @SerializedName("pd")
    private String publishDate;
    @Expose
    @SerializedName("cd")
    private String createdDate;
    @Expose
    @SerializedName("rci")
    private int rci;
    @Expose
    @SerializedName("fn")
    private String source;
    @Expose
    @SerializedName("rc")
    private String category;
    @Expose
    @SerializedName("fm")
    private Images images;

    /**
     * Declared because adding the Parcel constructor removes the implicit one. Gson can use it to
     * create instances before filling the fields.
     */
    public FeedItem() {
    }

    public String getBody() {
        return body;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public static final Parcelable.Creator<FeedItem> CREATOR = new Parcelable.Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel source) {
            return new FeedItem(source);
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };

    @Override
    public String toString() {
        return "FeedItem{" +
                "id=" + id +
                ", sourceId=" + sourceId +
                ", link='" + link + '\'' +
                ", title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", image='" + image + '\'' +
                ", subscriptionLink='" + subscriptionLink + '\'' +
                ", publishDate='" + publishDate + '\'' +
                ", createdDate='" + createdDate + '\'' +
                ", rci=" + rci +
                ", source='" + source + '\'' +
                ", category='" + category + '\'' +
                ", images=" + images +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before each value, so null strings survive the round trip.
        // The order here must match the Parcel constructor field for field.
        dest.writeValue(this.id);
        dest.writeValue(this.sourceId);
        dest.writeValue(this.link);
        dest.writeValue(this.title);
        dest.writeValue(this.body);
        dest.writeValue(this.image);
        dest.writeValue(this.subscriptionLink);
        dest.writeValue(this.publishDate);
        dest.writeValue(this.createdDate);
        dest.writeValue(this.rci);
        dest.writeValue(this.source);
        dest.writeValue(this.category);
        dest.writeValue(this.images);
    }

    /**
     * readValue returns boxed objects, so the ints come back as Integer and the cast unboxes them.
     * Reading in any other order than writeToParcel would give each field another field's value.
     */
    protected FeedItem(Parcel in) {
        this.id = (int) in.readValue(int.class.getClassLoader());
        this.sourceId = (int) in.readValue(int.class.getClassLoader());
        this.link = (String) in.readValue(String.class.getClassLoader());
        this.title = (String) in.readValue(String.class.getClassLoader());
        this.body = (String) in.readValue(String.class.getClassLoader());
        this.image = (String) in.readValue(String.class.getClassLoader());
        this.subscriptionLink = (String) in.readValue(String.class.getClassLoader());
        this.publishDate = (String) in.readValue(String.class.getClassLoader());
        this.createdDate = (String) in.readValue(String.class.getClassLoader());
        this.rci = (int) in.readValue(int.class.getClassLoader());
        this.source = (String) in.readValue(String.class.getClassLoader());
        this.category = (String) in.readValue(String.class.getClassLoader());
        // The Images class loader is passed so a value of that type can be rebuilt. For the int
        // and String reads the loader argument is null, since getClassLoader returns null for
        // primitive and bootstrap classes.
        this.images = (Images) in.readValue(Images.class.getClassLoader());
    }
}
