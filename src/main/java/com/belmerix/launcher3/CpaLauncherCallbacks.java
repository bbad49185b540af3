package com.belmerix.launcher3;

import android.os.Bundle;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherCallbacks;
import com.belmerix.launcher3.custom.CustomContentView2;
import com.belmerix.launcher3.search.LauncherSearchActivity;
import com.belmerix.launcher3.settings.PrefsManager;

/**
 * The app's hooks into the launcher's life: HubLauncher overrides the first-run steps, the rating
 * prompt and the loading overlay; the horoscope page (CustomContentView2) is offered here.
 */
public class CpaLauncherCallbacks implements LauncherCallbacks {

    protected final HubLauncher launcher;

    public CpaLauncherCallbacks(HubLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public boolean finishFast() {
        return false;
    }

    @Override
    public void onShow(boolean fromResume) {
    }

    @Override
    public void onWorkspaceLoading() {
    }

    @Override
    public void onWorkspaceLoaded() {
    }

    @Override
    public boolean hasCustomContentToLeft() {
        // The horoscope page is on until the FAQ action remove_custom_content turns it off.
        return PrefsManager.getInstance(launcher).getBoolean("launcher.custom_content_enabled", true);
    }

    @Override
    public void populateCustomContentContainer() {
        CustomContentView2 page = new CustomContentView2(launcher);
        launcher.addToCustomContentPage(page, new Launcher.CustomContentCallbacks() {
            @Override
            public void onShow(boolean fromResume) {
                page.show(fromResume);
            }

            @Override
            public void onHide() {
                page.reset();
            }
        });
    }

    /** A search started from the launcher (a long back press) opens the app's search screen. */
    @Override
    public boolean startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData) {
        LauncherSearchActivity.start(launcher, initialQuery, selectInitialQuery, null);
        return true;
    }
}
