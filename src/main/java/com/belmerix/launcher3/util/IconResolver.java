package com.belmerix.launcher3.util;

import android.content.Context;

import java.util.Locale;

/**
 * Finds the app's drawables by name at runtime, such as the zodiac icons named after the signs.
 */
public class IconResolver {

    /**
     * Returns the id of the drawable whose name is the given one in lower case ("Libra" and
     * "LIBRA" both find "libra"), or 0 when there is none, which leaves an image empty.
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name.toLowerCase(Locale.US), "drawable",
                context.getPackageName());
    }
}
