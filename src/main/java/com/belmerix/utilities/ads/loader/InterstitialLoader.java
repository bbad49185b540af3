/*
 * Adds a readiness check and a display call to AdLoader.
 */
package com.belmerix.utilities.ads.loader;

public interface InterstitialLoader extends AdLoader {

    boolean isLoaded();

    void show();

}
