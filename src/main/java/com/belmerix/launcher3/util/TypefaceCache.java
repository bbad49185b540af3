package com.belmerix.launcher3.util;

import android.graphics.Typeface;

import com.belmerix.launcher3.HubApplication;

import java.util.EnumMap;
import java.util.Map;

import app.core.Logger;

/**
 * Loads each font file from the app's assets once and keeps it. A font that cannot be read gives
 * the default typeface.
 */
public final class TypefaceCache {

    private static final Map<FontFile, Typeface> cache = new EnumMap<>(FontFile.class);

    private TypefaceCache() {
    }

    public static synchronized Typeface getTypeface(FontFile font) {
        Typeface typeface = cache.get(font);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(HubApplication.getInstance().getAssets(), font.path);
            } catch (RuntimeException e) {
                Logger.log("getTypeface: error loading %s, %s", font.path, e.getMessage());
                typeface = Typeface.DEFAULT;
            }
            cache.put(font, typeface);
        }
        return typeface;
    }
}
