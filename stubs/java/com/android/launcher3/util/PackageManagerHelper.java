/* Stand-in for AOSP Launcher3, which no registry serves: the store-page intent. */
package com.android.launcher3.util;

import android.content.Intent;
import android.net.Uri;

public class PackageManagerHelper {

    public static Intent getMarketIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }
}
