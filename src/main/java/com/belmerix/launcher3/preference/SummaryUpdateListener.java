/*
 * Listener that copies a preference's new value into its summary; for a ListPreference it shows
 * the display entry that matches the stored value.
 */
package com.belmerix.launcher3.preference;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

public class SummaryUpdateListener implements Preference.OnPreferenceChangeListener {

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String stringValue;
        stringValue = newValue.toString();
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            int index = listPreference.findIndexOfValue(stringValue);
            // A value with no matching entry gives a single-space summary, and the change is
            // always accepted.
            preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : " ");
        }
        else {
            preference.setSummary(stringValue);
        }
        return true;
    }
}
