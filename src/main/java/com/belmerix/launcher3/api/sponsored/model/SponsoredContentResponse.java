/*
 * Wraps a sponsored content reply as Gson reads it, as a list of articles and a list of errors.
 * Either list is null when its key is missing, and each getter returns the stored list itself.
 */
package com.belmerix.launcher3.api.sponsored.model;

import com.google.gson.annotations.SerializedName;
import com.belmerix.launcher3.util.GsonSerializable;

import java.util.ArrayList;
import java.util.List;

public class SponsoredContentResponse implements GsonSerializable {

    @SerializedName("articles")
    private ArrayList<SponsoredContentArticle> articles;
    @SerializedName("errors")
    private List<SponsoredContentError> errors;

    public ArrayList<SponsoredContentArticle> getArticles() {
        return articles;
    }

    public List<SponsoredContentError> getErrors() {
        return errors;
    }
}
