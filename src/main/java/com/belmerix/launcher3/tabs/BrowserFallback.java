package com.belmerix.launcher3.tabs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import timber.log.Timber;

/**
 * Used when no Custom Tabs browser can show the link: hands it to whatever app views URLs.
 */
public class BrowserFallback implements CustomTabsLauncher.FallbackCallback {

    @Override
    public void onFallback(Activity activity, Uri url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, url));
        } catch (ActivityNotFoundException e) {
            Timber.d("onFallback: no activity to open %s", url);
        }
    }
}
