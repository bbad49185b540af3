/*
 * Vibrates the device for the given milliseconds through the system Vibrator service, and does
 * nothing when that service is unavailable.
 */
package com.belmerix.launcher3.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils {

    public static void vibrate(Context context, int milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
