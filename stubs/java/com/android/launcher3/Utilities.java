/* Stand-in for AOSP Launcher3's Utilities, which no registry serves: the helpers the app calls. */
package com.android.launcher3;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public final class Utilities {

    public static final String SHARED_PREFERENCES_KEY = "com.android.launcher3.prefs";

    private Utilities() {
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    public static String getProcessName() {
        return Application.getProcessName();
    }

    /** Keeps the version name this install started with. */
    public static void setFirstInstallVersion(Context context) {
        SharedPreferences prefs = getPrefs(context);
        if (!prefs.contains("install_version")) {
            try {
                String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                prefs.edit().putString("install_version", version).apply();
            } catch (PackageManager.NameNotFoundException e) {
                // no version to keep
            }
        }
    }

    /** Asks Play services for the advertising id; blocking, so it runs off the main thread. */
    public static void setGoogleAdvertisingId(Context context) {
        try {
            String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            getPrefs(context).edit().putString("google_advertising_id", id).apply();
        } catch (Exception e) {
            // Play services unavailable: no id
        }
    }

    public static String getGoogleAdvertisingId(Context context) {
        return getPrefs(context).getString("google_advertising_id", "");
    }

    public static void setAdMobConsentStatus(Context context, ConsentStatus status) {
        getPrefs(context).edit().putString("admob_consent_status", status.name()).apply();
    }

    public static boolean isToolbarNotificationEnabled(Context context) {
        return getPrefs(context).getBoolean("pref_toolbar_notification", true);
    }

    public static int pxFromDp(float size) {
        return pxFromDp(size, Resources.getSystem().getDisplayMetrics());
    }

    public static int pxFromDp(float size, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics));
    }

    /** Restarts the launcher task. */
    public static void forceRestartLauncher(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    private static int systemDimension(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static void closeSilently(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }
}
