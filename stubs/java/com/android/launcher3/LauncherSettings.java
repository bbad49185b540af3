/* Stand-in for AOSP Launcher3's LauncherSettings, which no registry serves: the content URIs of
 * the launcher's favorites database. */
package com.android.launcher3;

import android.net.Uri;

public class LauncherSettings {

    public static final class Favorites {
        public static final String TABLE_NAME = "favorites";
        public static final Uri CONTENT_URI =
                Uri.parse("content://" + LauncherProvider.AUTHORITY + "/" + TABLE_NAME);
    }

    public static final class WorkspaceScreens {
        public static final String TABLE_NAME = "workspaceScreens";
        public static final Uri CONTENT_URI =
                Uri.parse("content://" + LauncherProvider.AUTHORITY + "/" + TABLE_NAME);
    }
}
