/*
 * Holds one offer read from JSON through Gson, using only fields marked with Expose under the
 * serialized names shown. The same object can cross process or Bundle boundaries as a Parcelable:
 * writeToParcel and the Parcel constructor must move fields in the same order. The three shared
 * comparators sort lists of offers by package name, by display order, or by payout from highest to
 * lowest. The click handler reads packageName, offerId, publisher, installUri, appIdSub and
 * gaIdSub to build the tracking link for a tapped offer.
 */
package com.belmerix.launcher3.cpa;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belmerix.launcher3.util.GsonSerializable;

import java.util.Comparator;

/**
 * The bean for a single 'app-cpa' offer
 *
 */
public class AppCpa implements GsonSerializable, Parcelable {

    /**
     * Possible values of appCategory, which is filled from the "app_category" JSON key.
     */
    public static final String CATEGORY_GAME = "game";

    public static final String CATEGORY_APP  = "app";

    /**
     * Each comparator keeps no state, so one shared instance can serve any number of sorts, on any
     * thread.
     */
    public static final Comparator<AppCpa> PACKAGE_COMPARATOR = new PackageNameComparator();
    public static final Comparator<AppCpa> ORDER_COMPARATOR = new OrderComparator();
    public static final Comparator<AppCpa> PAYOUT_COMPARATOR = new PayoutComparator();

    @Expose
    @SerializedName("packageName")
    public String packageName;

    /**
     * The click handler turns this into a string and sends it as the "id" analytics parameter.
     */
    @Expose
    @SerializedName("offerId")
    public int offerId;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("titleExtended")
    public String titleExtended;

    /**
     * Sorted in ascending order by ORDER_COMPARATOR, so an offer with order 1 comes before one
     * with order 3.
     */
    @Expose
    @SerializedName("order")
    public int order;

    @Expose
    @SerializedName("iconName")
    public String iconName;

    @Expose
    @SerializedName("iconUrl")
    public String iconUrl;

    /**
     * The raw image bytes travel only through JSON. writeToParcel does not write them, so an
     * instance rebuilt from a Parcel has a null icon.
     */
    @Expose
    @SerializedName("icon")
    public byte[] icon;

    @Expose
    @SerializedName("installUri")
    public String installUri;

    @Expose
    @SerializedName("price")
    public String price;

    @Expose
    @SerializedName("free")
    public boolean free;

    @Expose
    @SerializedName("publisher")
    public String publisher;

    /**
     * Holds the name of a query parameter, not its value. When both this and gaIdSub are
     * non-empty, the click handler uses them in place of the per-publisher parameter names.
     */
    @Expose
    @SerializedName("appIdSub")
    public String appIdSub;

    @Expose
    @SerializedName("gaIdSub")
    public String gaIdSub;

    /**
     * PAYOUT_COMPARATOR sorts on this field in descending order.
     */
    @Expose
    @SerializedName("payout")
    public double payout;

    @Expose
    @SerializedName("app_category")
    public String appCategory;

    @Expose
    @SerializedName("app_description")
    public String appDescription;

    @Expose
    @SerializedName("reviewCount")
    public long reviewCount;

    @Expose
    @SerializedName("starRating")
    public float starRating;

    // constructors

    public AppCpa() {
    }

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order and read order must match field for field. A field added here without the
        // matching read at the same spot in the Parcel constructor shifts every value read after
        // it. The icon bytes are not written.
        dest.writeString(this.packageName);
        dest.writeInt(this.offerId);
        dest.writeInt(this.order);
        dest.writeString(this.iconName);
        dest.writeString(this.iconUrl);
        dest.writeString(this.installUri);
        dest.writeString(this.price);
        // The boolean is stored as an int, 1 or 0, and the constructor reads it back by comparing
        // to 1.
        dest.writeInt(this.free ? 1 : 0);
        dest.writeString(this.publisher);
        dest.writeString(this.appIdSub);
        dest.writeString(this.gaIdSub);
        dest.writeString(this.appCategory);
        dest.writeString(this.appDescription);
        dest.writeLong(this.reviewCount);
        dest.writeFloat(this.starRating);
        dest.writeDouble(this.payout);
        dest.writeString(this.title);
        dest.writeString(this.titleExtended);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Only CREATOR calls it.
     */
    protected AppCpa(Parcel in) {
        this.packageName = in.readString();
        this.offerId = in.readInt();
        this.order = in.readInt();
        this.iconName = in.readString();
        this.iconUrl = in.readString();
        this.installUri = in.readString();
        this.price = in.readString();
        // Any stored value other than 1 reads back as false.
        this.free = in.readInt() == 1;
        this.publisher = in.readString();
        this.appIdSub = in.readString();
        this.gaIdSub = in.readString();
        this.appCategory = in.readString();
        this.appDescription = in.readString();
        this.reviewCount = in.readLong();
        this.starRating = in.readFloat();
        this.payout = in.readDouble();
        this.title = in.readString();
        this.titleExtended = in.readString();
    }

    /**
     * Android rebuilds instances through this field when unparceling, and it sizes arrays for
     * typed array reads.
     */
    public static final Creator<AppCpa> CREATOR = new Creator<AppCpa>() {
        @Override
        public AppCpa createFromParcel(Parcel source) {
            return new AppCpa(source);
        }

        @Override
        public AppCpa[] newArray(int size) {
            return new AppCpa[size];
        }
    };

    static class PackageNameComparator implements Comparator<AppCpa> {

        @Override
        public int compare(AppCpa left, AppCpa right) {
            // Compares without regard to case, so "com.A" and "com.a" are equal. Both packageName
            // values must be non-null, or compareToIgnoreCase throws a NullPointerException.
            return left.packageName.compareToIgnoreCase(right.packageName);
        }

    }

    static class OrderComparator implements Comparator<AppCpa> {

        @Override
        public int compare(AppCpa left, AppCpa right) {
            // A negative result puts left first. For orders 2 and 5, the result is negative, so
            // the offer with order 2 sorts first.
            return Integer.compare(left.order, right.order);
        }

    }

    static class PayoutComparator implements Comparator<AppCpa> {

        /**
         * For payouts 2.5 and 1.0, compare(2.5 offer, 1.0 offer) computes Double.compare(1.0,
         * 2.5), which is negative. The 2.5 offer therefore sorts first.
         */
        @Override
        public int compare(AppCpa left, AppCpa right) {
            // reversed from normal, to make higher payout primary in the order
            return Double.compare(right.payout, left.payout);
        }

    }

}
