/*
 * Wraps the array found under the JSON key ad, one SiteSuggestion per element, as the middle layer
 * of the response. The list stays null when the key is missing, so callers must check it before
 * iterating.
 */
package com.belmerix.launcher3.search.sitesuggest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belmerix.launcher3.util.GsonSerializable;

import java.util.List;

public class SiteSuggestions implements GsonSerializable {
    @SerializedName("ad")
    @Expose
    private List<SiteSuggestion> siteSuggestions = null;

    public List<SiteSuggestion> getSiteSuggestions() {
        return siteSuggestions;
    }

    @Override
    public String toString() {
        return "SiteSuggestions{" +
                "siteSuggestions=" + siteSuggestions +
                '}';
    }
}
