/*
 * Top level of the response Gson parses, shaped as {"ads": {"ad": [ ... ]}}. The ads object
 * becomes a SiteSuggestions, and getSiteSuggestions returns null when that key is absent.
 */
package com.belmerix.launcher3.search.sitesuggest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belmerix.launcher3.util.GsonSerializable;

public class SiteSuggestionsResponse implements GsonSerializable {
    @SerializedName("ads")
    @Expose
    private SiteSuggestions siteSuggestions;

    public SiteSuggestions getSiteSuggestions() {
        return siteSuggestions;
    }

    @Override
    public String toString() {
        return "SiteSuggestionsResponse{" +
                "siteSuggestions=" + siteSuggestions +
                '}';
    }
}
