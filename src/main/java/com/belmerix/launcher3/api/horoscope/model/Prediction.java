/*
 * Holds one day's horoscope text split into six topics, as Gson reads it from a JSON object whose
 * keys are given in the SerializedName annotations. Getters and setters expose each topic, and
 * toString prints them all.
 */
package com.belmerix.launcher3.api.horoscope.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belmerix.launcher3.util.GsonSerializable;

public class Prediction implements GsonSerializable {
    /**
     * Each field is filled from the key named in its SerializedName. A key missing from the JSON
     * leaves its field null, so every getter here may return null.
     */
    @Expose
    @SerializedName("health")
    private String health;
    @Expose
    @SerializedName("emotions")
    private String emotions;
    @Expose
    @SerializedName("profession")
    private String profession;
    @Expose
    @SerializedName("luck")
    private String luck;
    @Expose
    @SerializedName("personal_life")
    private String personalLife;
    @Expose
    @SerializedName("travel")
    private String travel;

    public String getEmotions() {
        return emotions;
    }

    public String getHealth() {
        return health;
    }

    public String getLuck() {
        return luck;
    }

    public String getPersonalLife() {
        return personalLife;
    }

    public String getProfession() {
        return profession;
    }

    public String getTravel() {
        return travel;
    }

    public void setEmotions(String emotions) {
        this.emotions = emotions;
    }

    /**
     * Each string is wrapped in single quotes, so a null field prints as 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "Prediction{" +
                "health='" + health + '\'' +
                ", emotions='" + emotions + '\'' +
                ", profession='" + profession + '\'' +
                ", luck='" + luck + '\'' +
                ", personalLife='" + personalLife + '\'' +
                ", travel='" + travel + '\'' +
                '}';
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public void setLuck(String luck) {
        this.luck = luck;
    }

    public void setPersonalLife(String personalLife) {
        this.personalLife = personalLife;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setTravel(String travel) {
        this.travel = travel;
    }
}
