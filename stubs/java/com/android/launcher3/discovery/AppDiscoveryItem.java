/* Stand-in for AOSP Launcher3's AppDiscoveryItem, which no registry serves: one suggested app of
 * the all-apps discovery row. */
package com.android.launcher3.discovery;

public class AppDiscoveryItem {
}
