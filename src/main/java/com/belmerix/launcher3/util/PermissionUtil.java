/*
 * Thin wrappers over ContextCompat and ActivityCompat that check one runtime permission or ask for
 * one.
 */
package com.belmerix.launcher3.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Runtime-permission checks and requests; the answer comes to onRequestPermissionsResult. */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // The request code lets the result callback tell this request apart from others.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
