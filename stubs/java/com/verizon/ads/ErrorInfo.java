/*
 * Stand-in for com.verizon.ads.ErrorInfo (Verizon Ads SDK), which no registry serves: the error
 * that an ad request reports, with the numeric code that MoPub's VerizonUtils maps (-1 no fill,
 * -2 timeout).
 */
package com.verizon.ads;

public class ErrorInfo {

    private final String who;
    private final String description;
    private final int errorCode;

    public ErrorInfo(String who, String description, int errorCode) {
        this.who = who;
        this.description = description;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ErrorInfo{who='" + who + "', description='" + description + "', errorCode=" + errorCode + "}";
    }
}
