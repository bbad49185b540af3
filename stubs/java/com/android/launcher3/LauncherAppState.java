/* Stand-in for AOSP Launcher3, which no registry serves: the process-wide launcher state. */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;

import com.android.launcher3.compat.LauncherAppsCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class LauncherAppState {

    private static LauncherAppState sInstance;
    private static final InvariantDeviceProfile sIdp = new InvariantDeviceProfile();
    private final LauncherModel mModel = new LauncherModel();
    private final IconCache mIconCache = new IconCache();
    private Launcher mLauncher;
    private static LauncherProvider sLauncherProvider;

    public static synchronized LauncherAppState getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LauncherAppState();
        }
        return sInstance;
    }

    public static LauncherAppState getInstanceNoCreate() {
        return sInstance;
    }

    public static InvariantDeviceProfile getIDP(Context context) {
        return sIdp;
    }

    static void setLauncherProvider(LauncherProvider provider) {
        sLauncherProvider = provider;
    }

    /** The favorites provider of this process, or null before it is created. */
    public static LauncherProvider getLauncherProvider() {
        return sLauncherProvider;
    }

    void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }

    /** The running launcher, or null while none is created. */
    Launcher getLauncher() {
        return mLauncher;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public IconCache getIconCache() {
        return mIconCache;
    }

    public void onTerminate() {
        mLauncher = null;
    }

    /** Reloads the workspace of the running launcher. */
    public class LauncherModel {

        private final List<LauncherActivityInfo> mApps = new ArrayList<>();

        /** The apps list: launchable activities the app filter passes, less those in hidden_apps. */
        public List<LauncherActivityInfo> getApps() {
            return mApps;
        }

        void loadApps(Context context) {
            mApps.clear();
            AppFilter filter = AppFilter.newInstance(context);
            Set<String> hidden = Utilities.getPrefs(context).getStringSet("hidden_apps", Collections.emptySet());
            UserHandle user = Process.myUserHandle();
            for (LauncherActivityInfo info : LauncherAppsCompat.getInstance(context).getActivityList(null, user)) {
                ComponentName app = info.getComponentName();
                if (filter.shouldShowApp(app, user) && !hidden.contains(app.flattenToString())) {
                    mApps.add(info);
                }
            }
        }

        /** Callable from any thread: the launcher reloads on its main thread. */
        public void forceReload() {
            Launcher launcher = mLauncher;
            if (launcher != null) {
                new Handler(Looper.getMainLooper()).post(launcher::startLoading);
            }
        }

        public void onPackagesReload(UserHandle user) {
            forceReload();
        }
    }

    /** The launcher keeps no icons of its own here. */
    public static class IconCache {

        public void clear() {
        }
    }
}
