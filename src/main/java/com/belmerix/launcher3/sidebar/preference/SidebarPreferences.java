/*
 * Typed access to the sidebar's keys in the shared launcher preferences file, as a process-wide
 * singleton. Getters fall back to fixed defaults when a key is missing, and colour and side values
 * fall back when they can't be parsed. The toggles map is written as a set of "position:className"
 * strings and parsed back. Listener registration is passed through to the same SharedPreferences.
 */
package com.belmerix.launcher3.sidebar.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.belmerix.launcher3.sidebar.SidebarSide;

import java.util.HashMap;
import java.util.Map;

/**
 * The sidebar's settings, kept in the launcher's preferences file that the settings screens write.
 * SidebarService listens to that file and reacts only to its own keys (sb_enabled, sb_anchor, ...).
 * The toggle order is kept as one "position:className" entry per toggle.
 */
public class SidebarPreferences {

    public static final String PREFS_NAME = "com.android.launcher3.prefs";

    public static final String PREF_ENABLED = "sb_enabled";
    public static final String PREF_ANCHOR = "sb_anchor";
    public static final String PREF_ACCENT_COLOR = "sb_accent_color";
    public static final String PREF_TRANSPARENCY = "sb_transparency";
    public static final String PREF_HANDLE_COLOR = "sb_handle_color";
    public static final String PREF_HANDLE_TRANSPARENCY = "sb_handle_transparency";
    public static final String PREF_HANDLE_HEIGHT = "sb_handle_height";
    public static final String PREF_HANDLE_POSITION = "sb_handle_position";
    public static final String PREF_VIBRATE = "sb_vibrate";
    private static final String PREF_TOGGLES = "sb_toggles";

    /**
     * Holds only SharedPreferences obtained from the application context, never an activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static SidebarPreferences instance;

    private final SharedPreferences prefs;

    private SidebarPreferences(Context context) {
        // Opens the same file that the settings screens write, so values set there are read here.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads can't create two instances; the context is used only on the
     * first call and ignored afterwards.
     */
    public static synchronized SidebarPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SidebarPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isEnabled() {
        return prefs.getBoolean(PREF_ENABLED, false);
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean(PREF_ENABLED, enabled).apply();
    }

    public SidebarSide getAnchor() {
        try {
            // The stored value is an enum constant name; a missing key gives RIGHT.
            return SidebarSide.valueOf(prefs.getString(PREF_ANCHOR, SidebarSide.RIGHT.name()));
        } catch (IllegalArgumentException e) {
            // An unknown name, such as one from another version of the enum, also falls back to
            // RIGHT.
            return SidebarSide.RIGHT;
        }
    }

    /** Colours are kept as "#RRGGBB", the values of the settings' colour lists. */
    private int getColor(String key, String defaultColor) {
        try {
            // Color.parseColor throws IllegalArgumentException on a malformed value, for example
            // "#12".
            return Color.parseColor(prefs.getString(key, defaultColor));
        } catch (IllegalArgumentException e) {
            // On that failure the default is parsed instead, so callers always get a colour.
            return Color.parseColor(defaultColor);
        }
    }

    public int getAccentColor() {
        return getColor(PREF_ACCENT_COLOR, "#263238");
    }

    /** Transparency of the panel, 0-100 (SidebarService turns it into alpha). */
    public int getTransparency() {
        return prefs.getInt(PREF_TRANSPARENCY, 10);
    }

    public int getHandleColor() {
        return getColor(PREF_HANDLE_COLOR, "#FFFFFF");
    }

    /** Transparency of the handle, 0-100. */
    public int getHandleTransparency() {
        return prefs.getInt(PREF_HANDLE_TRANSPARENCY, 40);
    }

    /** Handle height, 0-100 between the minimum and maximum handle heights. */
    public int getHandleHeight() {
        return prefs.getInt(PREF_HANDLE_HEIGHT, 50);
    }

    /** Handle position, 0 (top) to 100 (bottom) of the free height. */
    public int getHandlePosition() {
        return prefs.getInt(PREF_HANDLE_POSITION, 30);
    }

    public boolean isVibrateEnabled() {
        return prefs.getBoolean(PREF_VIBRATE, true);
    }

    @SuppressLint("UseSparseArrays")
    public Map<Integer, String> getTogglesMap() {
        // Positions become keys; two entries with the same position keep whichever one the set
        // iterates last.
        Map<Integer, String> map = new HashMap<>();
        for (String entry : prefs.getStringSet(PREF_TOGGLES, new java.util.HashSet<>())) {
            // Only the first colon splits, so a class name that contains colons is kept whole.
            int separator = entry.indexOf(':');
            // Entries with no colon, or with the colon first, are skipped.
            if (separator > 0) {
                try {
                    // For example, "3:com.x.Toggle" gives 3 -> "com.x.Toggle"; "a:com.x.Toggle"
                    // throws and is dropped.
                    map.put(Integer.parseInt(entry.substring(0, separator)), entry.substring(separator + 1));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return map;
    }

    public void saveToggles(Map<Integer, String> toggles) {
        // A fresh set is built so the whole stored set is replaced; toggles missing from the map
        // are removed.
        java.util.Set<String> entries = new java.util.HashSet<>();
        for (Map.Entry<Integer, String> entry : toggles.entrySet()) {
            entries.add(entry.getKey() + ":" + entry.getValue());
        }
        // An empty map stores an empty set, which getTogglesMap reads back as an empty map.
        prefs.edit().putStringSet(PREF_TOGGLES, entries).apply();
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Listeners hear every key in the file, not only the sidebar's.
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
