/* Stand-in for the Pixel-launcher fork's CustomIconUtils (com.google.android.apps.nexuslauncher),
 * which no registry serves: the current icon pack, kept as "pref_icon_pack" in the launcher's
 * preferences, and the reload that applies it. */
package com.google.android.apps.nexuslauncher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;

public class CustomIconUtils {

    private static final String[] ICON_INTENTS = {
            "com.fede.launcher.THEME_ICONPACK",
            "com.anddoes.launcher.THEME",
            "com.novalauncher.THEME",
            "com.teslacoilsw.launcher.THEME",
            "com.gau.go.launcherex.theme",
            "org.adw.launcher.THEMES",
            "org.adw.launcher.icons.ACTION_PICK_ICON"
    };

    /** The package of the chosen icon pack, or "" for the system icons. */
    public static String getCurrentPack(Context context) {
        return Utilities.getPrefs(context).getString("pref_icon_pack", "");
    }

    /** A null or empty package chooses the system icons. */
    public static void setCurrentPack(Context context, String packageName) {
        Utilities.getPrefs(context).edit().putString("pref_icon_pack", packageName == null ? "" : packageName).apply();
    }

    /** Whether the package answers one of the icon-pack intents that launchers look for. */
    public static boolean isPackProvider(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        for (String action : ICON_INTENTS) {
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(new Intent(action), 0)) {
                if (packageName.equals(info.activityInfo.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Drops the cached icons and reloads the workspace with the current pack. */
    public static void applyIconPack(Context context) {
        LauncherAppState app = LauncherAppState.getInstance(context);
        app.getIconCache().clear();
        app.getModel().forceReload();
    }

    public static void applyIconPackAsync(Context context) {
        final Context appContext = context.getApplicationContext();
        AsyncTask.execute(() -> applyIconPack(appContext));
    }
}
