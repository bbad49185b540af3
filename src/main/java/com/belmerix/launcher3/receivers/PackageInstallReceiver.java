/*
 * register attaches one instance of the receiver to the application context, filtered to
 * package-added broadcasts that carry a package: URI. onReceive skips anything that is not a fresh
 * install. For a fresh install it moves the work to a new thread, which looks up the package's
 * offers and, only when there are some, first adds the package to the stored set, then removes its
 * offers, then logs the event.
 */
package com.belmerix.launcher3.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.belmerix.launcher3.HubApplication;
import com.belmerix.launcher3.cpa.AppCpa;
import com.belmerix.launcher3.cpa.AppCpaStore;
import com.belmerix.launcher3.settings.PrefsManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.Analytics;

/**
 * When an app that a CPA offer promoted gets installed, records it in "cpas_installed" (which the
 * offer sync reads to skip it), drops its offer and logs the install.
 */
public class PackageInstallReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: data URI, so a filter without this scheme would
        // never match them.
        filter.addDataScheme("package");
        context.getApplicationContext().registerReceiver(new PackageInstallReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // EXTRA_REPLACING is true when an installed app is being updated, and an update is not
        // counted as an install.
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || data == null
                || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        // For a URI such as package:com.example.app, the scheme-specific part is the bare package
        // name.
        final String packageName = data.getSchemeSpecificPart();
        final AppCpaStore store = HubApplication.getInstance().getCpaDao();
        new Thread(() -> {
            List<AppCpa> offers = store.getByPackage(packageName);
            // Packages without an offer leave no record and no log entry.
            if (offers == null || offers.isEmpty()) {
                return;
            }
            PrefsManager prefs = PrefsManager.getInstance(context);
            // The class lock serializes this read-modify-write, so two installs arriving at the
            // same moment can't overwrite each other's entry. The code edits a copy of the set and
            // then writes the copy back.
            synchronized (PackageInstallReceiver.class) {
                Set<String> installed = new HashSet<>(prefs.getStringSet("cpas_installed", new HashSet<>()));
                installed.add(packageName);
                prefs.setStringSet("cpas_installed", installed);
            }
            store.removeByPackage(packageName);
            Analytics.getInstance(context).logEventWithParams("cpa_installed",
                    Collections.singletonMap("package", packageName));
        }).start();
    }
}
