/*
 * Shows the settings for the launcher's behaviour: screen rotation, the search bar and vibration, from its XML resource. Changes are handled by
 * HubSettingsCategoryActivity, which listens to the launcher's preferences.
 */
package com.belmerix.launcher3.settings;

import android.os.Bundle;

import com.home.horoscope.libra.theme.R;

public class BehaviorSettingsFragment extends BaseSettingsFragment {

    public static BehaviorSettingsFragment newInstance() {
        return new BehaviorSettingsFragment();
    }

    @Override
    protected void setupPreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    protected int getPreferencesResId() {
        return R.xml.launcher_preferences_behavior;
    }
}
