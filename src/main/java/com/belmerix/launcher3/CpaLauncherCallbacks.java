package com.belmerix.launcher3;

import com.android.launcher3.LauncherCallbacks;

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
}
