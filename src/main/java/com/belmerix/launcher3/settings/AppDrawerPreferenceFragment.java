/*
 * Shows the app drawer settings from its XML resource and opens the hidden-apps picker when that
 * entry is tapped. The listener returns true, so the tap counts as handled.
 */
package com.belmerix.launcher3.settings;

import android.os.Bundle;

import com.home.horoscope.libra.theme.R;

public class AppDrawerPreferenceFragment extends BaseSettingsFragment {

    public static AppDrawerPreferenceFragment newInstance() {
        return new AppDrawerPreferenceFragment();
    }

    @Override
    protected void setupPreferences(Bundle savedInstanceState, String rootKey) {
        findPreference("pref_hiddenApps").setOnPreferenceClickListener(preference -> {
            HiddenAppsActivity.start(getActivity());
            return true;
        });
    }

    @Override
    protected int getPreferencesResId() {
        return R.xml.launcher_preferences_app_drawer;
    }

}
