package com.belmerix.utilities.ads.view;

/**
 * Every callback defaults to an empty body, so subclasses override only what they need.
 */
public class AdListener2 {
    /**
     * Called when an ad is clicked.
     */
    public void onAdClicked() {}

    /**
     * Called when an ad is closed.
     */
    public void onAdClosed() {}

    /**
     * Called when an ad failed to load.
     */
    public void onAdFailedToLoad(int errorCode) {}

    /**
     * Called when an impression occurs on the ad.
     */
    public void onAdImpression() {}

    /**
     * Called when the user leaves the application through an ad.
     */
    public void onAdLeftApplication() {}

    /**
     * Called when an ad is loaded.
     */
    public void onAdLoaded() {}

    /**
     * Called when an ad opens an overlay that covers the screen.
     */
    public void onAdOpened() {}
}
