/*
 * Static helpers over PackageManager that look up an installed app's icon, label, launch intent
 * and enabled state, pick a likely default home-screen app, gather theme apps from two intent
 * conventions, detect icon packs and open an app's system settings page. Lookups for a missing
 * package log or swallow the error and return null or false rather than throwing. The class holds
 * no state, so its methods can be called in any order; the launcher guess relies on
 * isAppInstalled.
 */
package com.android.launcher3.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import java.util.List;

import app.core.Logger;

public class PackageUtils {

    /**
     * Returns null when the package is not found, after logging the exception message, so callers
     * must handle a null drawable.
     */
    public static Drawable getApplicationIcon(PackageManager packageManager, String packageName) {
        Drawable result = null;
        try {
            result = packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(String.format("Error finding icon for package \"%s\", %s", packageName, e.getMessage()));
        }
        return result;
    }

    /**
     * The label comes from the package's ApplicationInfo, fetched with flags 0; a missing package
     * yields null plus a logged error.
     */
    public static CharSequence getApplicationLabel(PackageManager packageManager, String packageName) {
        CharSequence result = null;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            result = packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(String.format("Error finding label for package \"%s\", %s", packageName, e.getMessage()));
        }
        return result;
    }

    /**
     * Candidates are tried in a fixed order: the manufacturer's own launcher package first, then
     * "com.teslacoilsw.launcher" on any device, then the first unfiltered HOME activity. For
     * example, on an "lge" device launcher3 wins over launcher2 when both are installed. Returns
     * null when nothing qualifies.
     */
    public static String getDefaultLauncherPackageName(PackageManager packageManager) {
        String launcherPackageName = null;
        // Lower-casing lets "Samsung" match the "samsung" case; an unlisted manufacturer, or a
        // listed one whose package is absent, falls through to the general checks.
        switch (Build.MANUFACTURER.toLowerCase()) {
            case "samsung":
                if (isAppInstalled(packageManager, "com.sec.android.app.launcher")) {
                    return "com.sec.android.app.launcher";
                }
                break;
            case "lge":
                if (isAppInstalled(packageManager, "com.lge.launcher3")) {
                    return "com.lge.launcher3";
                }
                if (isAppInstalled(packageManager, "com.lge.launcher2")) {
                    return "com.lge.launcher2";
                }
                break;
            case "motorola":
                if (isAppInstalled(packageManager, "com.motorola.launcher3")) {
                    return "com.motorola.launcher3";
                }
                break;
            case "htc":
                if (isAppInstalled(packageManager, "com.htc.launcher")) {
                    return "com.htc.launcher";
                }
                break;
        }
        if (isAppInstalled(packageManager, "com.teslacoilsw.launcher")) {
            return "com.teslacoilsw.launcher";
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, and the order
        // the package manager returns decides which candidate is found first.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
            for (ResolveInfo resolveInfo : resolveInfoList) {
                String tempLauncherPackageName = resolveInfo.activityInfo.packageName;
                // Skip the theme package, the system resolver and easy/kid-mode launchers
                if (!tempLauncherPackageName.equals("com.home.horoscope.libra.theme") && !tempLauncherPackageName.equals("android") && !tempLauncherPackageName.contains("easy") && !tempLauncherPackageName.contains("kid")) {
                    // The first surviving entry wins. The "easy" and "kid" tests are substring
                    // matches, so any package name containing them anywhere is skipped as well.
                    launcherPackageName = tempLauncherPackageName;
                    break;
                }
            }
        }
        return launcherPackageName;
    }

    public static String getDefaultPackageForIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Takes the first resolved activity's package, which is just the head of the query result;
        // returns null when nothing resolves.
        return resolveInfoList != null && resolveInfoList.size() > 0 ? resolveInfoList.get(0).activityInfo.packageName : null;
    }

    public static Intent getLaunchIntentForPackage(PackageManager packageManager, String packageName) {
        Intent result = null;
        try {
            // This call also returns null when the package has no launchable activity, so a null
            // result covers both that case and a caught exception.
            result = packageManager.getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            Logger.logError(String.format("Error finding launch intent for package \"%s\", %s", packageName, e.getMessage()));
        }
        return result;
    }

    /**
     * Starts from the activities handling the "org.adw.launcher.THEMES" action and appends those
     * in the "com.anddoes.launcher.THEME" category only when their package is not already listed.
     * Because the check scans the growing list, the second query also adds each package at most
     * once. Example: first query A, B and second query B, C give A, B, C. The list from the first
     * query is modified in place and returned.
     */
    public static List<ResolveInfo> getThemeApplications(PackageManager packageManager) {
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 0);
        Intent newLauncherThemeIntent = new Intent(Intent.ACTION_MAIN);
        newLauncherThemeIntent.addCategory("com.anddoes.launcher.THEME");
        for (ResolveInfo newLauncherResolveInfo : packageManager.queryIntentActivities(newLauncherThemeIntent, 0)) {
            String newLauncherPackage = newLauncherResolveInfo.activityInfo.packageName;
            boolean bExists = false;
            for (ResolveInfo originalResolveInfo : resolveInfoList) {
                String oldLauncherPackage = originalResolveInfo.activityInfo.packageName;
                if (oldLauncherPackage.equals(newLauncherPackage)) {
                    bExists = true;
                }
            }
            if (!bExists) {
                resolveInfoList.add(newLauncherResolveInfo);
            }
        }
        return resolveInfoList;
    }

    public static boolean hasActivity(Context context, String activityName) {
        try {
            // The activity name is resolved inside the caller's own package; any exception here
            // makes the method return false.
            ComponentName componentName = new ComponentName(context, activityName);
            Intent intent = new Intent().setPackage(context.getPackageName()).setComponent(componentName);
            return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
        } catch (Exception ignored) {

        }
        return false;
    }

    public static boolean isAppEnabled(PackageManager packageManager, String packageName, int flags) {
        boolean enabled = false;
        try {
            // Flags are passed straight to the lookup. The result is false when the package is
            // missing or its application is disabled.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, flags);
            if (applicationInfo != null) {
                enabled = applicationInfo.enabled;
            }
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        return enabled;
    }

    public static boolean isAppInstalled(PackageManager packageManager, String packageName) {
        boolean retval;
        try {
            // Any exception, not only a missing package, counts as not installed.
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            retval = info != null;
        } catch (Exception e) {
            retval = false;
        }
        return retval;
    }

    public static boolean isIconPack(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                // createPackageContext can also throw NameNotFoundException, which the same
                // handler catches.
                Context packageContext = context.createPackageContext(packageName, 0);
                Resources resources = packageContext.getResources();
                // getIdentifier returns 0 when the package has no bool resource with this name, so
                // the id > 0 test avoids reading a nonexistent resource. The package counts as an
                // icon pack only if that resource exists and is true.
                int id = resources.getIdentifier("config_iconpack", "bool", packageName);
                return id > 0 && resources.getBoolean(id);
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Logger.logException(ex, "isIconPack: no package found for name, " + packageName);
        }
        return false;
    }

    public static void launchPackageDetailsActivity(Context context, String packageName) throws ActivityNotFoundException {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds an opaque URI with the "package" scheme, e.g. "package:com.example.app". No
        // handler catches ActivityNotFoundException, so it reaches the caller when no activity
        // resolves.
        Uri uri = Uri.fromParts("package", packageName, null);
        intent.setData(uri);
        context.startActivity(intent);
    }
}
