package com.belmerix.launcher3.util;

import android.text.TextUtils;

/**
 * Capitalization helpers for text shown in lists and the search bar. Null and empty text come
 * back unchanged.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    /** Upper-cases the first character: "cat food" gives "Cat food". */
    public static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /** Upper-cases the first character of every word: "broken clouds" gives "Broken Clouds". */
    public static String capitalizeWords(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            builder.append(startOfWord ? Character.toUpperCase(c) : c);
            startOfWord = Character.isWhitespace(c);
        }
        return builder.toString();
    }
}
