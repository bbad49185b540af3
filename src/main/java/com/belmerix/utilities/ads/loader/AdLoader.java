/*
 * Common contract for ad loaders: load an ad, report loading state, take a listener, bind to a
 * lifecycle and destroy.
 */
package com.belmerix.utilities.ads.loader;

import androidx.lifecycle.Lifecycle;

import com.belmerix.utilities.ads.view.AdListener2;

public interface AdLoader {
    void destroy();

    boolean isLoading();

    AdLoader setAdListener(AdListener2 listener);

    AdLoader loadAd();

    AdLoader bindLifecycle(Lifecycle lifecycle);
}
