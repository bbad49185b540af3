/*
 * Supplies HubLauncher's first-run wallpaper step: whether the picker has been shown is read from
 * a stored preference that defaults to false, and showing it starts the welcome theme screen.
 */
package com.belmerix.launcher3;

import com.belmerix.launcher3.settings.PrefsManager;
import com.belmerix.launcher3.welcome.WelcomeThemeActivity;

/**
 * The HOME activity of this launcher.
 */
public class HoroscopeHubLauncher extends HubLauncher {

    @Override
    protected boolean hasShownWallpaperPicker() {
        return PrefsManager.getInstance(this).getBoolean(HAS_SHOWN_WALLPAPER_PICKER, false);
    }

    @Override
    protected boolean startWallpaperPickerActivity() {
        WelcomeThemeActivity.start(this);
        // True reports that the picker screen was started.
        return true;
    }
}
