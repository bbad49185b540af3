/* Stand-in for AOSP Launcher3's LauncherAppsCompat, which no registry serves: the launchable
 * activities of a user, read from the platform's LauncherApps. */
package com.android.launcher3.compat;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.List;

public class LauncherAppsCompat {

    private static LauncherAppsCompat sInstance;

    private final LauncherApps mLauncherApps;

    private LauncherAppsCompat(Context context) {
        mLauncherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }

    public static synchronized LauncherAppsCompat getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LauncherAppsCompat(context.getApplicationContext());
        }
        return sInstance;
    }

    /** A modifiable list; a null package means every package. */
    public List<LauncherActivityInfo> getActivityList(String packageName, UserHandle user) {
        if (mLauncherApps == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(mLauncherApps.getActivityList(packageName, user));
    }
}
