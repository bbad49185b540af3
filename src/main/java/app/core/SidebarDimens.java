package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.graphics.ColorUtils;

/**
 * Screen measures and small helpers for the sidebar's overlay windows. The sizes come from the
 * system resources, so no context is needed.
 */
public class SidebarDimens {

    private static int getSystemDimen(String name) {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight() {
        return getSystemDimen("status_bar_height");
    }

    public static int getNavigationBarHeight() {
        return getSystemDimen("navigation_bar_height");
    }

    /** Height of the display area, without the status and navigation bars. */
    public static int getDisplayHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** Black or white, whichever reads better on the given colour. */
    public static int getTextColorFor(int backgroundColor) {
        int opaque = ColorUtils.setAlphaComponent(backgroundColor, 0xff);
        return ColorUtils.calculateLuminance(opaque) > 0.5 ? Color.BLACK : Color.WHITE;
    }

    /** A short tick, as when the sidebar opens. */
    @SuppressWarnings("deprecation")
    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(20);
        }
    }
}
