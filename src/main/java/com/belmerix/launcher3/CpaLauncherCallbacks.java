package com.belmerix.launcher3;

import android.os.Bundle;

import com.android.launcher3.LauncherCallbacks;
import com.belmerix.launcher3.search.LauncherSearchActivity;

/**
 * The app's hooks into the launcher's life: HubLauncher overrides the first-run steps, the rating
 * prompt and the loading overlay.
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
        return false;
    }

    @Override
    public void populateCustomContentContainer() {
    }

    /** A search started from the launcher (a long back press) opens the app's search screen. */
    @Override
    public boolean startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData) {
        LauncherSearchActivity.start(launcher, initialQuery, selectInitialQuery, null);
        return true;
    }
}
