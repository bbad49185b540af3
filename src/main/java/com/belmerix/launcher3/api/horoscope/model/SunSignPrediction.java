/*
 * Models one dated horoscope entry for a sun sign: a status flag, the sign, the date and day
 * strings, and a nested Prediction holding the per-topic text. Gson fills all of them from
 * snake_case JSON keys.
 */
package com.belmerix.launcher3.api.horoscope.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belmerix.launcher3.util.GsonSerializable;

public class SunSignPrediction implements GsonSerializable {

    /**
     * Stored as a primitive, so a missing key leaves it false and getStatus never returns null.
     * setStatus unboxes its Boolean argument, so it cannot take null.
     */
    @Expose
    @SerializedName("status")
    private boolean status;
    @Expose
    @SerializedName("sun_sign")
    private String sunSign;
    @Expose
    @SerializedName("prediction_date")
    private String predictionDate;
    @Expose
    @SerializedName("prediction_day")
    private String predictionDay;
    @Expose
    @SerializedName("prediction")
    private Prediction prediction;

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setPredictionDay(String predictionDay) {
        this.predictionDay = predictionDay;
    }

    public void setSunSign(String sunSign) {
        this.sunSign = sunSign;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getSunSign() {
        return sunSign;
    }

    /**
     * The nested prediction is printed through Prediction.toString, or as null when it is absent.
     */
    @Override
    public String toString() {
        return "SunSignPrediction{" +
                "status=" + status +
                ", sunSign='" + sunSign + '\'' +
                ", predictionDate='" + predictionDate + '\'' +
                ", predictionDay='" + predictionDay + '\'' +
                ", prediction=" + prediction +
                '}';
    }

    public void setPredictionDate(String predictionDate) {
        this.predictionDate = predictionDate;
    }

    public String getPredictionDate() {
        return predictionDate;
    }

    public String getPredictionDay() {
        return predictionDay;
    }

    public Prediction getPrediction() {
        return prediction;
    }

    public void setPrediction(Prediction prediction) {
        this.prediction = prediction;
    }
}
