/*
 * Holds one city record decoded from JSON by Gson, where each field's JSON key comes from its
 * SerializedName. It can be passed between Android components as a Parcelable and turned into a
 * platform Address for code that expects one.
 */
package com.belmerix.launcher3.geolocation;

import android.location.Address;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belmerix.launcher3.util.BundleBuilder;

import java.util.Locale;

public class LocationResult implements Parcelable {

    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("asciiName")
    public String asciiName;

    @Expose
    @SerializedName("area1Code")
    public String area1Code;

    @Expose
    @SerializedName("area1Name")
    public String area1Name;

    @Expose
    @SerializedName("countryCode")
    public String countryCode;

    @Expose
    @SerializedName("countryName")
    public String countryName;

    @Expose
    @SerializedName("postCode")
    public String postCode;

    @Expose
    @SerializedName("popSize")
    public long popSize;

    @Expose
    @SerializedName("latitude")
    public double latitude;

    @Expose
    @SerializedName("longitude")
    public double longitude;

    @Expose
    @SerializedName("timeZone")
    public String timeZone;

    /**
     * Maps name to locality and area1Name to admin area; asciiName and area1Code are not carried
     * over. id, population size and time zone go into the extras Bundle under the keys "id",
     * "popSize" and "timezone".
     */
    public Address toAddress() {
        Address address = new Address(Locale.getDefault());
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setPostalCode(postCode);
        address.setCountryCode(countryCode);
        address.setCountryName(countryName);
        address.setLocality(name);
        address.setAdminArea(area1Name);

        BundleBuilder builder = new BundleBuilder();
        builder.putLong("id", id);
        builder.putLong("popSize", popSize);
        builder.putString("timezone", timeZone);
        Bundle extras = builder.getBundle();
        address.setExtras(extras);
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order, and the Parcel constructor below reads them back in
     * exactly the same order and types. Adding a field means changing both, or later fields are
     * read from the wrong offsets.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.asciiName);
        dest.writeString(this.area1Code);
        dest.writeString(this.area1Name);
        dest.writeString(this.countryCode);
        dest.writeString(this.countryName);
        dest.writeString(this.postCode);
        dest.writeLong(this.popSize);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.timeZone);
    }

    /**
     * Empty constructor for callers that fill the public fields directly, such as Gson decoding.
     */
    public LocationResult() {
    }

    protected LocationResult(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.asciiName = in.readString();
        this.area1Code = in.readString();
        this.area1Name = in.readString();
        this.countryCode = in.readString();
        this.countryName = in.readString();
        this.postCode = in.readString();
        this.popSize = in.readLong();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.timeZone = in.readString();
    }

    /**
     * Lets the platform rebuild instances from a Parcel and allocate typed arrays for them.
     */
    public static final Parcelable.Creator<LocationResult> CREATOR = new Parcelable.Creator<LocationResult>() {
        @Override
        public LocationResult createFromParcel(Parcel source) {
            return new LocationResult(source);
        }

        @Override
        public LocationResult[] newArray(int size) {
            return new LocationResult[size];
        }
    };
}
