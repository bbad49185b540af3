/*
 * Lets the user give single apps an icon from an installed icon pack. Tapping an app lists the
 * icon packs by label and opens EditIconSelectActivity for the chosen pack. The picker's result is
 * matched to the tapped app through pendingPackage, which is kept across activity recreation. The
 * result is then stored as "pack/drawable" and the base screen is told to refresh.
 */
package com.belmerix.launcher3.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.personalize.icons.ui.EditIconSelectActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gives single apps another icon taken from an installed icon pack. The chosen icon is kept per
 * package with PrefsManager.setAlternateIcon as "iconPackPackage/drawableName"; a long press goes
 * back to the app's own icon.
 */
public class AlternateIconsActivity extends AlternateAppsActivity {

    /**
     * Request code passed to EditIconSelectActivity.start and checked in onActivityResult to
     * recognise the picker's answer.
     */
    private static final int REQUEST_PICK_ICON = 2301;

    /**
     * Package of the app that is waiting for an icon, set when a pack dialog opens and read when
     * the picker returns.
     */
    private String pendingPackage;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AlternateIconsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored because the activity can be recreated while the picker is in front; without
            // it the result would have no app to apply to.
            pendingPackage = savedInstanceState.getString("pending_package");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pending_package", pendingPackage);
    }

    @Override
    protected int getTitleRes() {
        return R.string.pref_alternate_icons_title;
    }

    @Override
    protected String describeChoice(LauncherActivityInfo app) {
        return prefs.getAlternateIcon(app.getComponentName().getPackageName());
    }

    @Override
    protected void onAppSelected(LauncherActivityInfo app) {
        final PackageManager pm = getPackageManager();
        // Copied into a list owned here so it can be sorted in place below.
        final List<ResolveInfo> packs = new ArrayList<>(
                pm.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 0));
        // With no packs, only a toast is shown and pendingPackage is left as it was.
        if (packs.isEmpty()) {
            Toast.makeText(this, R.string.no_icon_packs_found_on_device, Toast.LENGTH_SHORT).show();
            return;
        }
        // Sorting before building names keeps names[i] and packs.get(i) aligned, so the dialog's
        // index "which" picks the matching pack.
        Collections.sort(packs, new ResolveInfo.DisplayNameComparator(pm));
        CharSequence[] names = new CharSequence[packs.size()];
        for (int i = 0; i < packs.size(); i++) {
            names[i] = packs.get(i).loadLabel(pm);
        }
        // Recorded before the dialog is shown, so onActivityResult knows which app the chosen icon
        // belongs to.
        pendingPackage = app.getComponentName().getPackageName();
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_icon_pack)
                .setItems(names, (dialog, which) -> EditIconSelectActivity.start(this,
                        packs.get(which).activityInfo.packageName, REQUEST_PICK_ICON))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request, with data and a waiting app, is applied.
        if (requestCode == REQUEST_PICK_ICON && resultCode == RESULT_OK && data != null && pendingPackage != null) {
            String iconPack = data.getStringExtra("package_name");
            String resource = data.getStringExtra("resource_name");
            if (iconPack != null && resource != null) {
                // For example, pack "a.pack" and resource "ic_phone" are stored as
                // "a.pack/ic_phone" under the waiting app's package.
                prefs.setAlternateIcon(pendingPackage, iconPack + "/" + resource);
                onChoiceChanged();
            }
            // Cleared even when an extra is missing, so a later result cannot be applied to this
            // app again.
            pendingPackage = null;
        }
    }

    @Override
    protected void clearChoice(LauncherActivityInfo app) {
        // Removes the stored icon for the app's package, so the app shows its own icon again.
        prefs.removeAlternateIcon(app.getComponentName().getPackageName());
    }
}
