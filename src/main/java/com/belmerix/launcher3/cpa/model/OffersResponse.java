package com.belmerix.launcher3.cpa.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belmerix.launcher3.util.GsonSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply of the offers endpoint: a list of offers, empty when the key is absent.
 */
public class OffersResponse implements GsonSerializable {

    @Expose
    @SerializedName("offers")
    private List<Offer> offers;

    public List<Offer> getOffers() {
        return offers != null ? offers : new ArrayList<>();
    }
}
