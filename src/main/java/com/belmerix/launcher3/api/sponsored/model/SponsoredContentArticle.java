/*
 * Models one sponsored content item that Gson reads from JSON and Android passes between
 * components as a Parcelable; other code reads and writes its public fields directly.
 * DIFF_CALLBACK lets RecyclerView diffing compare old and new article lists. writeToParcel and the
 * Parcel constructor copy the nineteen fields in one fixed order.
 */
package com.belmerix.launcher3.api.sponsored.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.recyclerview.widget.DiffUtil;

import com.google.gson.annotations.SerializedName;
import com.belmerix.launcher3.util.GsonSerializable;

import java.util.Objects;

public class  SponsoredContentArticle implements Parcelable, GsonSerializable {
    /**
     * Each field is mapped by its SerializedName alone, with no Expose. When a key is missing,
     * slot, sponsored, idPartner and cpc stay 0 or false.
     */
    @SerializedName("affiliate")
    public String affiliate;
    @SerializedName("slot")
    public long slot;
    @SerializedName("headline")
    public String headline;
    @SerializedName("description")
    public String description;
    @SerializedName("image")
    public String image;
    @SerializedName("link")
    public String link;
    @SerializedName("uid")
    public String uid;
    @SerializedName("brand")
    public String brand;
    @SerializedName("type")
    public String type;
    @SerializedName("contentType")
    public String contentType;
    @SerializedName("view")
    public String view;
    @SerializedName("faviconUrl")
    public String faviconUrl;
    @SerializedName("sponsored")
    public boolean sponsored;
    @SerializedName("sponsoredBy")
    public String sponsoredBy;
    @SerializedName("idPartner")
    public long idPartner;
    @SerializedName("cpc")
    public double cpc;
    @SerializedName("category")
    public String category;
    @SerializedName("directLink")
    public String directLink;
    @SerializedName("price")
    public String price;

    public static final DiffUtil.ItemCallback<SponsoredContentArticle> DIFF_CALLBACK = new DiffUtil.ItemCallback<SponsoredContentArticle>() {
        // Two articles are the same item only when both uid and link match. Objects.equals treats
        // two nulls as equal, so articles with null uid and null link all count as one item.
        @Override
        public boolean areItemsTheSame(SponsoredContentArticle oldItem, SponsoredContentArticle newItem) {
            return Objects.equals(oldItem.uid, newItem.uid) && Objects.equals(oldItem.link, newItem.link);
        }

        // Content is compared on headline, description, image and brand only. An item with a
        // matching uid and link but a new headline is redrawn, while a change only in cpc or price
        // counts as unchanged.
        @Override
        public boolean areContentsTheSame(SponsoredContentArticle oldItem, SponsoredContentArticle newItem) {
            return Objects.equals(oldItem.headline, newItem.headline)
                    && Objects.equals(oldItem.description, newItem.description)
                    && Objects.equals(oldItem.image, newItem.image)
                    && Objects.equals(oldItem.brand, newItem.brand);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.affiliate);
        dest.writeLong(this.slot);
        dest.writeString(this.headline);
        dest.writeString(this.description);
        dest.writeString(this.image);
        dest.writeString(this.link);
        dest.writeString(this.uid);
        dest.writeString(this.brand);
        dest.writeString(this.type);
        dest.writeString(this.contentType);
        dest.writeString(this.view);
        dest.writeString(this.faviconUrl);
        // The boolean is written as one byte, 1 for true and 0 for false, and the constructor
        // reads any non-zero byte back as true.
        dest.writeByte(this.sponsored ? (byte) 1 : (byte) 0);
        dest.writeString(this.sponsoredBy);
        dest.writeLong(this.idPartner);
        dest.writeDouble(this.cpc);
        dest.writeString(this.category);
        dest.writeString(this.directLink);
        dest.writeString(this.price);
    }

    /**
     * Needed because the Parcel constructor removes the implicit no-argument one; Gson can use it
     * to create instances.
     */
    public SponsoredContentArticle() {
    }

    /**
     * Reads must follow the exact type and order of writeToParcel. readString returns a null
     * string as null, but the long, double and byte reads have no null case.
     */
    protected SponsoredContentArticle(Parcel in) {
        this.affiliate = in.readString();
        this.slot = in.readLong();
        this.headline = in.readString();
        this.description = in.readString();
        this.image = in.readString();
        this.link = in.readString();
        this.uid = in.readString();
        this.brand = in.readString();
        this.type = in.readString();
        this.contentType = in.readString();
        this.view = in.readString();
        this.faviconUrl = in.readString();
        this.sponsored = in.readByte() != 0;
        this.sponsoredBy = in.readString();
        this.idPartner = in.readLong();
        this.cpc = in.readDouble();
        this.category = in.readString();
        this.directLink = in.readString();
        this.price = in.readString();
    }

    public static final Parcelable.Creator<SponsoredContentArticle> CREATOR = new Parcelable.Creator<SponsoredContentArticle>() {
        @Override
        public SponsoredContentArticle createFromParcel(Parcel source) {
            return new SponsoredContentArticle(source);
        }

        @Override
        public SponsoredContentArticle[] newArray(int size) {
            return new SponsoredContentArticle[size];
        }
    };
}
