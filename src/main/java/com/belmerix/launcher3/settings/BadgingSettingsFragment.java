/*
 * Shows the settings for notifications: the toolbar notification, from its XML resource. Changes are handled by
 * HubSettingsCategoryActivity, which listens to the launcher's preferences.
 */
package com.belmerix.launcher3.settings;

import android.os.Bundle;

import com.home.horoscope.libra.theme.R;

public class BadgingSettingsFragment extends BaseSettingsFragment {

    public static BadgingSettingsFragment newInstance() {
        return new BadgingSettingsFragment();
    }

    @Override
    protected void setupPreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    protected int getPreferencesResId() {
        return R.xml.launcher_preferences_notifications;
    }
}
