/*
 * Finds installed icon packs in the background and hands them to a Callback on the main thread.
 * doInBackground starts from PackageUtils.getThemeApplications and drops each package whose
 * config_iconpack bool resource is missing, false or unreadable. onPostExecute delivers the rest
 * only if the callback is still reachable.
 */
package com.belmerix.launcher3.dialogs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.android.launcher3.util.PackageUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.core.Logger;

class IconPackLoadTask extends AsyncTask<Void, Void, List<ResolveInfo>> {

    /**
     * Weak references let the context and callback be collected while the task runs; a lost
     * context gives an empty list and a lost callback drops the result.
     */
    private final WeakReference<Context> contextRef;
    private final WeakReference<Callback> callbackRef;

    IconPackLoadTask(Context context, Callback callback) {
        this.contextRef = new WeakReference<>(context);
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    protected List<ResolveInfo> doInBackground(Void... params) {
        Context context = contextRef.get();
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> packages = PackageUtils.getThemeApplications(pm);

            // keep only packages whose config_iconpack resource is set to true
            for (int i = packages.size() - 1; i >= 0; i--) {
                boolean isIconPack = false;
                try {
                    String packageName = packages.get(i).activityInfo.packageName;
                    Resources resources = context.createPackageContext(packageName, 0).getResources();
                    int isIconPackResId = resources.getIdentifier("config_iconpack", "bool", packageName);
                    if (isIconPackResId > 0) {
                        isIconPack = resources.getBoolean(isIconPackResId);
                    }
                } catch (Exception e) {
                    // Any failure, such as a package that cannot be opened, leaves isIconPack
                    // false, so the package is removed.
                    Logger.error(e, "doInBackground: error parsing theme packages");
                }
                if (!isIconPack) {
                    packages.remove(i);
                }
            }
            return packages;
        }
        return new ArrayList<>();
    }

    @Override
    protected void onPostExecute(List<ResolveInfo> packages) {
        final Callback callback = callbackRef.get();
        if (callback != null) {
            callback.onPackagesLoaded(packages);
        }
    }

    public interface Callback {
        void onPackagesLoaded(List<ResolveInfo> packages);
    }
}
