/*
 * Answers device questions for the launcher: whether the system reports low memory, whether a
 * MIUI-specific system string resource exists, and whether a MIUI version name is set. The MIUI
 * check reads build.prop directly on Android versions before API 26. Otherwise, or when build.prop
 * lacks the key, it reads the hidden SystemProperties class through reflection. Every failure ends
 * in false rather than an exception.
 */
package com.belmerix.launcher3.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Properties;

import app.core.Logger;

@SuppressLint("PrivateApi")
public class DeviceUtils {

    /**
     * Builds a new MemoryInfo snapshot on each call, so the result reflects the system state at
     * the moment of the query.
     */
    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public static boolean isLowMemory(Context context) {
        ActivityManager.MemoryInfo info = getMemoryInfo(context);
        return info.lowMemory;
    }

    public static boolean hasMiuiPrompt() {
        boolean result = false;
        try {
            // getIdentifier returns 0 when the name is not defined under that package, so any
            // positive id means the resource is present; any exception leaves the result false.
            int resId = Resources.getSystem().getIdentifier("alwaysUsePrompt", "string", "android.miui");
            result = resId > 0;
        } catch (Exception e) {
        }

        return result;
    }

    public static boolean isMiui() {
        Properties props = new Properties();
        // From API 26 on, build.prop is not read here, so props stays empty and the version name
        // must come from SystemProperties.
        if (Build.VERSION.SDK_INT < 26) {
            File propFile = new File(Environment.getRootDirectory(), "build.prop");
            try (FileInputStream is = new FileInputStream(propFile)) {
                props.load(is);
            } catch (Exception e) {
                Logger.error("isMiui: error reading build.prop, %s", e.getMessage());
            }
        }

        String versionName = null;
        try {
            // Resolving the class and method comes before the property lookup, so if reflection
            // fails the method returns false even when build.prop held the value.
            Class<?> buildClass = Class.forName("android.os.SystemProperties");
            // SystemProperties.get(String)
            Method getString = buildClass.getDeclaredMethod("get", String.class);

            versionName = props.getProperty("ro.miui.ui.version.name");
            if (versionName == null) {
                //Getting the ro.miui.ui.version.name property value
                versionName = (String) getString.invoke(null, ("ro.miui.ui.version.name"));
            }

            String message = "isMiui: miui version name = [" + versionName + "]";
        } catch (Exception e) {
            Logger.error("isMiui: error reading system properties, %s", e.getMessage());
            return false;
        }

        // A MIUI build is assumed when the version name is non-null and non-empty.
        return !TextUtils.isEmpty(versionName);
    }
}
