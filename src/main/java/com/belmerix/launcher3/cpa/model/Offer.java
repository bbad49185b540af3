/*
 * Holds one app-install offer as Gson reads it from the offers endpoint, with a nested Rating for
 * its review count and stars. Gson fills each field by the key in its annotation and leaves it at
 * the Java default when that key is missing, so absent strings come back null and absent numbers
 * come back 0. The getters hand back these raw values and change nothing, except getRating, which
 * never returns null.
 */
package com.belmerix.launcher3.cpa.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belmerix.launcher3.util.GsonSerializable;

/**
 * One app-install offer as the offers endpoint sends it; the keys are those stored in AppCpa.
 */
public class Offer implements GsonSerializable {

    /**
     * An offer sent without this key reads as 0, so a zero id can't be told apart from a missing
     * one.
     */
    @Expose
    @SerializedName("offerId")
    private int offerId;

    @Expose
    @SerializedName("publisher")
    private String publisher;

    @Expose
    @SerializedName("packageName")
    private String packageName;

    @Expose
    @SerializedName("appIdSub")
    private String appIdSub;

    @Expose
    @SerializedName("gaIdSub")
    private String gaIdSub;

    @Expose
    @SerializedName("iconUrl")
    private String iconUrl;

    /**
     * These two keys are in snake case while the others are in camel case, so each annotation must
     * match the server's spelling exactly.
     */
    @Expose
    @SerializedName("app_category")
    private String appCategory;

    @Expose
    @SerializedName("app_description")
    private String appDescription;

    @Expose
    @SerializedName("installUri")
    private String installUri;

    @Expose
    @SerializedName("title")
    private String title;

    /**
     * A missing payout reads as 0.0, the same as an offer that pays nothing.
     */
    @Expose
    @SerializedName("payout")
    private double payout;

    @Expose
    @SerializedName("rating")
    private Rating rating;

    public int getOfferId() {
        return offerId;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppIdSub() {
        return appIdSub;
    }

    public String getGaIdSub() {
        return gaIdSub;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppCategory() {
        return appCategory;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public String getInstallUri() {
        return installUri;
    }

    public String getTitle() {
        return title;
    }

    public double getPayout() {
        return payout;
    }

    /**
     * Never null: an offer without a rating gets one with no reviews and no stars.
     */
    public Rating getRating() {
        // The fallback is a new object on every call and is never stored, so two calls on an
        // unrated offer return different instances, each with 0 reviews and 0.0 stars.
        return rating != null ? rating : new Rating();
    }

    /**
     * The class is nested static, so Gson can build it without an outer Offer; a missing
     * reviewCount or starRating key reads as 0.
     */
    public static class Rating implements GsonSerializable {

        @Expose
        @SerializedName("reviewCount")
        private long reviewCount;

        @Expose
        @SerializedName("starRating")
        private float starRating;

        public long getReviewCount() {
            return reviewCount;
        }

        public float getStarRating() {
            return starRating;
        }
    }
}
