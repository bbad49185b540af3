/*
 * Gson model for one quick link entry, with each field bound to its JSON key by @SerializedName.
 * @Expose only takes effect when the Gson instance excludes fields without it. rank and category
 * have no getters and appear only in toString.
 */
package com.belmerix.launcher3.search.quicklink;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belmerix.launcher3.util.GsonSerializable;

public class QuickLink implements GsonSerializable {

    @Expose
    @SerializedName("rank")
    private String rank;
    @Expose
    @SerializedName("brand")
    private String brand;
    @Expose
    @SerializedName("category")
    private String category;
    @Expose
    @SerializedName("rurl")
    private String rurl;
    @Expose
    @SerializedName("iurl")
    private String iurl;
    @Expose
    @SerializedName("impurl")
    private String impurl;

    public String getBrand() {
        return brand;
    }

    public String getImpressionUrl() {
        return impurl;
    }

    public String getImageUrl() {
        return iurl;
    }

    public String getRedirectUrl() {
        return rurl;
    }

    @Override
    public String toString() {
        // Every field is printed, and a null field shows as "null".
        return "QuickLink{" +
                "rank='" + rank + '\'' +
                ", brand='" + brand + '\'' +
                ", category='" + category + '\'' +
                ", rurl='" + rurl + '\'' +
                ", iurl='" + iurl + '\'' +
                ", impurl='" + impurl + '\'' +
                '}';
    }
}
