/*
 * Holds one error entry of a sponsored content response, with code, message and provider filled by
 * Gson from matching keys. There are no setters, so only deserialization sets them.
 */
package com.belmerix.launcher3.api.sponsored.model;

import com.google.gson.annotations.SerializedName;
import com.belmerix.launcher3.util.GsonSerializable;

public class SponsoredContentError implements GsonSerializable {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("provider")
    private String provider;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getProvider() {
        return provider;
    }
}
