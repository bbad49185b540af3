package com.belmerix.launcher3;

import androidx.lifecycle.ViewModelProvider;

import com.android.launcher3.compat.LauncherAppsCompat;
import com.belmerix.launcher3.settings.PrefsManager;
import com.belmerix.launcher3.sidebar.preference.SidebarPreferences;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric makes a new Application for each test but keeps static fields: the singletons that
 * hold an earlier test's preferences or services are dropped, so each test's app makes its own.
 */
public final class Singletons {

    private Singletons() {
    }

    public static void forget() {
        ReflectionHelpers.setStaticField(PrefsManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SidebarPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(LauncherAppsCompat.class, "sInstance", null);
        // Its view models would otherwise get an earlier test's application, its database and servers.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }
}
