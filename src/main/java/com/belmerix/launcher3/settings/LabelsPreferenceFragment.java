/*
 * Shows the label settings from their XML resource. Tapping the alternate-labels entry opens the
 * alternate-labels activity; other clicks go to the base handler.
 */
package com.belmerix.launcher3.settings;

import android.os.Bundle;

import androidx.preference.Preference;

import com.home.horoscope.libra.theme.R;

public class LabelsPreferenceFragment extends BaseSettingsFragment {

    public static LabelsPreferenceFragment newInstance() {
        return new LabelsPreferenceFragment();
    }

    @Override
    protected void setupPreferences(Bundle savedInstanceState, String rootKey) {
        // The listener is this fragment, whose onPreferenceClick matches the key and returns true
        // once handled.
        findPreference("pref_alternate_labels").setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if ("pref_alternate_labels".equals(preference.getKey())) {
            AlternateLabelsActivity.start(getActivity());
            return true;
        }
        return super.onPreferenceClick(preference);
    }

    @Override
    protected int getPreferencesResId() {
        return R.xml.launcher_preferences_labels;
    }
}
