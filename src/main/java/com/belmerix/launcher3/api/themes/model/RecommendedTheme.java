/*
 * Holds one recommended-theme record as Gson reads it from JSON, with each field bound to the JSON
 * key named in its @SerializedName. TYPE lets a JSON array be parsed straight into a List of these
 * records. Identity rests on packageName alone: equals and hashCode both use it, so lists, sets
 * and maps treat two records with the same package as one theme. Sorting follows appTitle through
 * compareTo instead, and the remaining members store and return values with no checks.
 */
package com.belmerix.launcher3.api.themes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.belmerix.launcher3.util.GsonSerializable;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

public class RecommendedTheme implements Comparable<RecommendedTheme>, GsonSerializable{

    /**
     * Generic types are erased at runtime, so the anonymous TypeToken subclass captures
     * List<RecommendedTheme> as a full Type; passing it to Gson's fromJson yields RecommendedTheme
     * elements rather than generic maps.
     */
    public static final Type TYPE = new TypeToken<List<RecommendedTheme>>(){}.getType();

    @Expose
    @SerializedName("themeID")
    private int themeID;
    @Expose
    @SerializedName("packageName")
    private String packageName;
    @Expose
    @SerializedName("appTitle")
    private String appTitle;
    @Expose
    @SerializedName("developer")
    private String developer;
    /**
     * rating and ratingCount are whole numbers; Gson rejects a fractional JSON value such as 4.5
     * for these int fields rather than rounding it.
     */
    @Expose
    @SerializedName("rating")
    private int rating;
    @Expose
    @SerializedName("ratingCount")
    private int ratingCount;
    @Expose
    @SerializedName("iconURL")
    private String iconURL;
    @Expose
    @SerializedName("linkURL")
    private String linkURL;
    /**
     * downloads and price are kept as text exactly as received, so any count or currency
     * formatting is left to whoever shows them.
     */
    @Expose
    @SerializedName("downloads")
    private String downloads;
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("style")
    private String style;
    @Expose
    @SerializedName("featureImage")
    private String featureImage;
    @Expose
    @SerializedName("screenshots")
    private List<String> screenshots;
    @Expose
    @SerializedName("fileSize")
    private long fileSize;
    @Expose
    @SerializedName("categoryID")
    private int categoryID;

    public String getAppTitle() {
        return appTitle;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setThemeID(int themeID) {
        this.themeID = themeID;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && RecommendedTheme.class == obj.getClass()) {
            RecommendedTheme theme = (RecommendedTheme) obj;
            // Only packageName decides equality: titles, ratings and IDs are ignored, and because
            // of Objects.equals two themes whose packageName is null also count as equal.
            return Objects.equals(packageName, theme.packageName);
        } else {
            return false;
        }
    }

    public void setLinkURL(String linkURL) {
        this.linkURL = linkURL;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLinkURL() {
        return linkURL;
    }

    @Override
    public int hashCode() {
        // This hashes only packageName, matching equals, so equal themes always hash the same.
        return Objects.hashCode(packageName);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPrice() {
        return price;
    }

    public int getRating() {
        return rating;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<String> getScreenshots() {
        return screenshots;
    }

    public String getStyle() {
        return style;
    }

    public int getThemeID() {
        return themeID;
    }

    @Override
    public String toString() {
        return "RecommendedTheme{" +
                "themeID=" + themeID +
                ", packageName='" + packageName + '\'' +
                ", appTitle='" + appTitle + '\'' +
                ", developer='" + developer + '\'' +
                ", rating=" + rating +
                ", ratingCount=" + ratingCount +
                ", iconURL='" + iconURL + '\'' +
                ", linkURL='" + linkURL + '\'' +
                ", downloads='" + downloads + '\'' +
                ", price='" + price + '\'' +
                ", style='" + style + '\'' +
                ", featureImage='" + featureImage + '\'' +
                ", screenshots=" + screenshots +
                ", fileSize=" + fileSize +
                ", categoryID=" + categoryID +
                '}';
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getFeatureImage() {
        return featureImage;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * Keeps the caller's list reference, not a copy.
     */
    public void setScreenshots(List<String> screenshots) {
        this.screenshots = screenshots;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public void setFeatureImage(String featureImage) {
        this.featureImage = featureImage;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    @Override
    public int compareTo(RecommendedTheme o) {
        // Orders by appTitle in String's case-sensitive natural order, so "Zen" sorts before
        // "aurora" because uppercase letters come first. This order is separate from equals, so
        // themes with different packages but the same title compare as 0.
        return this.appTitle.compareTo(o.appTitle);
    }

}
