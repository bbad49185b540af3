/* Stand-in for AOSP Launcher3's IconShapeOverride, which no registry serves: the "icon shape"
 * setting. This stand-in launcher draws no adaptive-icon masks, so the setting is not offered. */
package com.android.launcher3.graphics;

import android.content.Context;

import androidx.preference.ListPreference;

public class IconShapeOverride {

    public static boolean isSupported(Context context) {
        return false;
    }

    /** Shows the chosen entry as the summary. */
    public static void handlePreferenceUi(ListPreference preference) {
        preference.setSummary(preference.getEntry());
        preference.setOnPreferenceChangeListener((pref, newValue) -> {
            int index = preference.findIndexOfValue((String) newValue);
            preference.setSummary(index >= 0 ? preference.getEntries()[index] : null);
            return true;
        });
    }
}
