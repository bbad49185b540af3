/* Stand-in for AOSP Launcher3, which no registry serves: the calls the stand-in Launcher makes into the app. */
package com.android.launcher3;

import android.os.Bundle;

public interface LauncherCallbacks {

    /** Called on resume before the workspace shows; true means another screen took over. */
    boolean finishFast();

    void onShow(boolean fromResume);

    void onWorkspaceLoading();

    void onWorkspaceLoaded();

    /** True when the callbacks add a custom-content page left of the workspace. */
    boolean hasCustomContentToLeft();

    /** Asks the callbacks to add their page through {@link Launcher#addToCustomContentPage}. */
    void populateCustomContentContainer();

    /** A search started from the launcher; true when the callbacks started it. */
    boolean startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData);
}
