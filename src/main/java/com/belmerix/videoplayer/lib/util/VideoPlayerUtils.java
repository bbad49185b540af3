package com.belmerix.videoplayer.lib.util;

import android.content.res.Resources;

import java.util.Locale;

/**
 * Sizes of the system bars and small formatting helpers for the video screens. Sizes are in
 * pixels of the device's screen.
 */
public class VideoPlayerUtils {

    private VideoPlayerUtils() {
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The system's status bar height, or 0 when the system does not define one.
     */
    public static int getStatusBarHeight() {
        return getSystemDimension("status_bar_height");
    }

    /**
     * The system's navigation bar height, or 0 when the system does not define one.
     */
    public static int getNavigationBarHeight() {
        return getSystemDimension("navigation_bar_height");
    }

    private static int getSystemDimension(String name) {
        Resources resources = Resources.getSystem();
        int resId = resources.getIdentifier(name, "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    /**
     * Short view count: 950 gives "950", 1500 gives "1.5K", 2300000 gives "2.3M", 4000000000
     * gives "4B".
     */
    public static String formatViewCount(long views) {
        if (views < 1000) {
            return String.valueOf(views);
        }
        final String[] units = {"K", "M", "B", "T"};
        double value = views;
        int unit = -1;
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        String number = value >= 100 || value == Math.floor(value)
                ? String.format(Locale.getDefault(), "%d", (long) value)
                : String.format(Locale.getDefault(), "%.1f", Math.floor(value * 10) / 10);
        return number + units[unit];
    }
}
