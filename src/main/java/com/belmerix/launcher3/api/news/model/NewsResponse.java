package com.belmerix.launcher3.api.news.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belmerix.launcher3.util.GsonSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the news endpoint: its items (empty when the key is absent) and whether more pages
 * follow.
 */
public class NewsResponse implements GsonSerializable {

    @Expose
    @SerializedName("items")
    private List<FeedItem> items;

    @Expose
    @SerializedName("has_more")
    private boolean hasMore;

    public List<FeedItem> getItems() {
        return items != null ? items : new ArrayList<>();
    }

    public boolean hasMore() {
        return hasMore;
    }
}
