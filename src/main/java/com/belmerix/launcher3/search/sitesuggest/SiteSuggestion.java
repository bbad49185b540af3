/*
 * Holds one entry of a JSON suggestion list as Gson maps it. Each field takes the JSON key named
 * in its SerializedName, and a key that is absent leaves the field null. The getters expose the
 * brand and the impression, image and link URLs; durl has no getter and appears only in toString.
 */
package com.belmerix.launcher3.search.sitesuggest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belmerix.launcher3.util.GsonSerializable;

public class SiteSuggestion implements GsonSerializable {
    @SerializedName("brand")
    @Expose
    private String brand;
    @SerializedName("durl")
    @Expose
    private String durl;
    @SerializedName("rurl")
    @Expose
    private String rurl;
    @SerializedName("iurl")
    @Expose
    private String iurl;
    @SerializedName("impurl")
    @Expose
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

    /**
     * Returns the value read from the rurl key.
     */
    public String getLinkUrl() {
        return rurl;
    }

    @Override
    public String toString() {
        return "SiteSuggestion{" +
                "brand='" + brand + '\'' +
                ", durl='" + durl + '\'' +
                ", rurl='" + rurl + '\'' +
                ", iurl='" + iurl + '\'' +
                ", impurl='" + impurl + '\'' +
                '}';
    }
}
