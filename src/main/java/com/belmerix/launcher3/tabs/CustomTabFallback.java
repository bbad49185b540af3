package com.belmerix.launcher3.tabs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Used when no Custom Tabs browser can show the link: opens it in the app's own WebViewActivity.
 */
public class CustomTabFallback implements CustomTabsLauncher.FallbackCallback {

    @Override
    public void onFallback(Activity activity, Uri url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("extra.url", url.toString());
        activity.startActivity(intent);
    }
}
