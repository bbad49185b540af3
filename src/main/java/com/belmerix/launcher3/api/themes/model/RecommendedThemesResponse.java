package com.belmerix.launcher3.api.themes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belmerix.launcher3.util.GsonSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply of the themes endpoint: the recommended themes, empty when the key is absent.
 */
public class RecommendedThemesResponse implements GsonSerializable {

    @Expose
    @SerializedName("themes")
    private List<RecommendedTheme> themes;

    public List<RecommendedTheme> getThemes() {
        return themes != null ? themes : new ArrayList<>();
    }
}
