package app.core;

import com.google.android.gms.ads.AdSize;

/**
 * One banner ad unit for AdAdapterBuilder: the unit id and the banner size to request.
 */
public class AdUnit {

    private final String adUnitId;
    private final AdSize adSize;

    public AdUnit(String adUnitId, AdSize adSize) {
        this.adUnitId = adUnitId;
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }
}
