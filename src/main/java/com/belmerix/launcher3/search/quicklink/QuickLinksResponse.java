/*
 * Gson model of a quick-link response: an error code, an error message and the list of links. Only
 * the list has a getter.
 */
package com.belmerix.launcher3.search.quicklink;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belmerix.launcher3.util.GsonSerializable;

import java.util.ArrayList;
import java.util.List;

public class QuickLinksResponse implements GsonSerializable {

    @Expose
    @SerializedName("error")
    private int error;
    @Expose
    @SerializedName("errormsg")
    private String errormsg;
    @Expose
    @SerializedName("data")
    private List<QuickLink> data = new ArrayList<>();

    public List<QuickLink> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "QuickLinksResponse{" +
                "error=" + error +
                ", errormsg='" + errormsg + '\'' +
                ", data=" + data +
                '}';
    }
}
