/*
 * Groups the SunSignPrediction entries for yesterday, today and tomorrow under one sun sign, as
 * Gson reads them from a JSON object with those four keys.
 */
package com.belmerix.launcher3.api.horoscope.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belmerix.launcher3.util.GsonSerializable;

public class SunSignPredictionResponse implements GsonSerializable {
    /**
     * This key is the camelCase "sunSign", unlike the "sun_sign" key inside each
     * SunSignPrediction, so the two values are read from different places in the JSON.
     */
    @Expose
    @SerializedName("sunSign")
    private String sunSign;
    /**
     * Any of the three days is null when its key is missing, so getYesterday, getToday and
     * getTomorrow can each return null.
     */
    @Expose
    @SerializedName("yesterday")
    private SunSignPrediction yesterday;
    @Expose
    @SerializedName("today")
    private SunSignPrediction today;
    @Expose
    @SerializedName("tomorrow")
    private SunSignPrediction tomorrow;

    public String getSunSign() {
        return sunSign;
    }

    public SunSignPrediction getToday() {
        return today;
    }

    public void setYesterday(SunSignPrediction yesterday) {
        this.yesterday = yesterday;
    }

    public SunSignPrediction getYesterday() {
        return yesterday;
    }

    @Override
    public String toString() {
        return "SunSignPredictionResponse{" +
                "sunSign='" + sunSign + '\'' +
                ", yesterday=" + yesterday +
                ", today=" + today +
                ", tomorrow=" + tomorrow +
                '}';
    }

    public void setSunSign(String sunSign) {
        this.sunSign = sunSign;
    }

    public void setTomorrow(SunSignPrediction tomorrow) {
        this.tomorrow = tomorrow;
    }

    public SunSignPrediction getTomorrow() {
        return tomorrow;
    }

    public void setToday(SunSignPrediction today) {
        this.today = today;
    }
}
