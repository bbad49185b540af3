package com.belmerix.launcher3.util;

import androidx.core.graphics.ColorUtils;

/**
 * Colour helpers.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    /** Whether dark text reads better on this colour than light text (alpha is ignored). */
    public static boolean isColorLight(int color) {
        return ColorUtils.calculateLuminance(ColorUtils.setAlphaComponent(color, 255)) > 0.5;
    }
}
