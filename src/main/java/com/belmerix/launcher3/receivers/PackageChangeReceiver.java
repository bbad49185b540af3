/*
 * Base receiver that turns package added and removed broadcasts into calls to two abstract hooks,
 * passing the package name taken from the intent's data URI. Subclasses implement the hooks, and
 * callers pair register and unregister with a Context. A registered flag keeps repeat calls from
 * doing anything.
 */
package com.belmerix.launcher3.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class PackageChangeReceiver extends BroadcastReceiver {

    private final IntentFilter filter = new IntentFilter();

    private boolean registered;

    public PackageChangeReceiver() {
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
    }

    public void register(Context context) {
        if (!registered) {
            try {
                context.registerReceiver(this, filter);
            } catch (IllegalArgumentException ignored) {
            }
            // The flag is set even if registration threw, so a later unregister still tries and
            // swallows its own exception.
            registered = true;
        }
    }

    public void unregister(Context context) {
        if (registered) {
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException ignored) {
            }
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // For data "package:com.example.app" the scheme-specific part is "com.example.app"; with
        // no data the hooks receive null.
        String packageName = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
        String msg = "onReceive: " +
                "action = [" + action + "], " +
                "package name = [" + packageName + "]";
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)){
            onPackageAdded(packageName);
        }else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)){
            onPackageRemoved(packageName);
        }
    }

    protected abstract void onPackageAdded(String packageName);

    protected abstract void onPackageRemoved(String packageName);
}
