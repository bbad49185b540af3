package com.belmerix.launcher3.util;

import java.util.Calendar;

/**
 * Day helpers in the device's time zone.
 */
public final class DayUtils {

    private DayUtils() {
    }

    /**
     * True when the time falls on today's local date.
     */
    public static boolean isSameDay(long timeMillis) {
        Calendar today = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(timeMillis);
        return today.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }
}
