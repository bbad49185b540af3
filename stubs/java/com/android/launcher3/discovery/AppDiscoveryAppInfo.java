/* Stand-in for AOSP Launcher3's AppDiscoveryAppInfo, which no registry serves: the all-apps entry
 * made from an AppDiscoveryItem. */
package com.android.launcher3.discovery;

public class AppDiscoveryAppInfo {

    public final AppDiscoveryItem source;

    public AppDiscoveryAppInfo(AppDiscoveryItem source) {
        this.source = source;
    }
}
