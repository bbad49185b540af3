package com.belmerix.launcher3.util;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.belmerix.launcher3.welcome.ClearDefaultLauncher;

/**
 * Tells whether this app is the default home app, and asks the user to make it so.
 */
public class DefaultLauncherChecker {

    public static final int REQUEST_DEFAULT_LAUNCHER = 7001;

    private static Intent homeIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
    }

    /**
     * The package of the chosen default home app, or null when none is chosen (the system's
     * resolver would ask).
     */
    public static String getDefaultLauncherPackage(PackageManager pm) {
        ResolveInfo info = pm.resolveActivity(homeIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return null;
        }
        return info.activityInfo.packageName;
    }

    public static boolean isDefaultLauncher(Context context) {
        return context.getPackageName().equals(getDefaultLauncherPackage(context.getPackageManager()));
    }

    public static boolean isDefault(Context context) {
        return isDefaultLauncher(context);
    }

    /**
     * Clears the current default home choice: enabling and disabling a second HOME activity of
     * this app makes the system forget it, so the next HOME press asks the user.
     */
    public static void promptDefault(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName fake = new ComponentName(context, ClearDefaultLauncher.class);
        pm.setComponentEnabledSetting(fake, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        context.startActivity(homeIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        pm.setComponentEnabledSetting(fake, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
    }

    /**
     * Asks for the HOME role where the system has roles (Android 10 and later), else lets the user
     * pick the home app.
     */
    public static void requestDefaultLauncher(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = activity.getSystemService(RoleManager.class);
            if (roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_HOME)) {
                activity.startActivityForResult(roleManager.createRequestRoleIntent(RoleManager.ROLE_HOME),
                        REQUEST_DEFAULT_LAUNCHER);
                return;
            }
        }
        promptDefault(activity);
    }
}
