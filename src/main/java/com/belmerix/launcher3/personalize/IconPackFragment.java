/*
 * Lists icon packs in a two-column grid under three sections: the pack applied now, the other
 * installed packs, and recommended packs from a bundled JSON asset that are not installed yet.
 * reloadItems rebuilds the whole list. It runs on creation, when any package is added or removed,
 * and when the pref_icon_pack setting changes. Taps arrive through IconPackAdapter.Listener and
 * apply, clear, preview or uninstall a pack, or open its store page. The adapter must exist before
 * the package receiver is registered and before reloadItems runs, because both use it.
 */
package com.belmerix.launcher3.personalize;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.PackageManagerHelper;
import com.android.launcher3.util.PackageUtils;
import com.google.android.apps.nexuslauncher.CustomIconUtils;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.dialogs.IconPackPreviewDialogFragment;
import com.belmerix.launcher3.receivers.PackageChangeReceiver;
import com.belmerix.launcher3.util.IconPackUtils;
import com.belmerix.launcher3.view.GridSpacingItemDecoration2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.IconPackInfo;
import app.core.Logger;

public class IconPackFragment extends PersonalizeFragment {

    private IconPackAdapter adapter;
    /**
     * Any package added or removed triggers a full reload, since that package may be an icon pack.
     */
    private PackageChangeReceiver packageReceiver = new PackageChangeReceiver() {

        @Override
        protected void onPackageAdded(String packageName) {
            String message = "onPackageAdded: packageName = [" + packageName + "]";
            reloadItems();
        }

        @Override
        protected void onPackageRemoved(String packageName) {
            String message = "onPackageRemoved: packageName = [" + packageName + "]";
            reloadItems();
        }
    };

    private void reloadItems() {
        // Starts from the theme applications that PackageUtils reports; this list is filtered in
        // place below.
        final List<ResolveInfo> resolveInfos = PackageUtils.getThemeApplications(activity.getPackageManager());

        // Remove non-icon packs.
        for (int i = resolveInfos.size() - 1; i >=0; --i) {
            // The loop runs from the end, so removing entry i leaves the lower indices not yet
            // visited unchanged.
            boolean isIconPack = false;
            try {
                final String packageName1 = resolveInfos.get(i).activityInfo.packageName;
                final Resources resources = activity.createPackageContext(packageName1, 0).getResources();
                // A package counts as an icon pack only if its own resources declare a bool named
                // config_iconpack set to true. A missing resource gives id 0, which keeps the flag
                // false.
                final int resourceId = resources.getIdentifier("config_iconpack", "bool", packageName1);
                if (resourceId > 0) {
                    isIconPack = resources.getBoolean(resourceId);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that can't be found is logged and then dropped as a non-icon pack.
                Logger.logException(e,"loadIconPacks: error loading installed icon pack");
            }

            if (!isIconPack) {
                resolveInfos.remove(i);
            }
        }

        // Get the list of icon packs bundled with the app.
        List<IconPackInfo> bundledIconPacks;
        final AssetManager assetManager = activity.getAssets();
        // Reads the bundled asset line by line and joins the lines without newline characters,
        // which the JSON parser does not need.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open("recommended_icon_packs" + "/icon_packs.json")))) {
            final StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            bundledIconPacks = gson.fromJson(builder.toString(), IconPackInfo.LIST_TYPE);
            // Remove icon packs already installed on device.
            for (int i = bundledIconPacks.size() -1; i >= 0; --i) {
                IconPackInfo bundledIconPackInfo = bundledIconPacks.get(i);
                for (ResolveInfo info : resolveInfos) {
                    String packageName = info.activityInfo.packageName;
                    // A recommended pack whose package is already installed is dropped so it isn't
                    // listed twice.
                    if (TextUtils.equals(bundledIconPackInfo.packageName, packageName)) {
                        bundledIconPacks.remove(bundledIconPackInfo);
                    }
                }
            }
        } catch (IOException e) {
            Logger.logException(e,"loadIconPacks: error loading bundled icon packs");
            // If the asset can't be read, the list is empty and the recommended section is left
            // out.
            bundledIconPacks = new ArrayList<>();
        }

        final ResolveInfo currentIconPack;
        if (resolveInfos.size() > 0) {
            // Package name of the pack applied now, as CustomIconUtils reports it.
            final String currentPack = CustomIconUtils.getCurrentPack(activity);
            // Extract the currently applied icon pack, if any.
            ResolveInfo currentPackInfo = null;
            for (int i = resolveInfos.size() - 1; i >= 0; --i) {
                final ResolveInfo resolveInfo = resolveInfos.get(i);
                if (!TextUtils.equals(resolveInfo.activityInfo.packageName, currentPack)) {
                    continue;
                }

                // The applied pack is taken out of the installed list so it appears only in the
                // current section. If nothing matches, currentIconPack stays null.
                resolveInfos.remove(i);
                currentPackInfo = resolveInfo;
                break;
            }

            currentIconPack = currentPackInfo;
        } else {
            currentIconPack = null;
        }

        final List<IconPackAdapter.Item> items = new ArrayList<>();
        // Create the 'Current Icon Pack' section.
        items.add(adapter.new SectionItem(getString(R.string.current_pack_section_title)));
        // Add the entry describing the currently applied icon pack.
        // This is added even if no icon pack is applied.
        items.add(adapter.new CurrentItem(currentIconPack));
        // Add installed icon pack entries.
        if (resolveInfos.size() > 0) {
            // Installed packs are sorted by display label; each section title is added only when
            // its section has entries.
            Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(activity.getPackageManager()));
            items.add(adapter.new SectionItem(getString(R.string.installed_packs_section_title)));
            for (ResolveInfo resolveInfo : resolveInfos) {
                items.add(adapter.new InstalledItem(resolveInfo));
            }
        }
        // Add recommended icon pack entries.
        if (bundledIconPacks.size() > 0) {
            // Recommended packs are sorted by IconPackInfo's own ordering.
            Collections.sort(bundledIconPacks);
            items.add(adapter.new SectionItem(getString(R.string.recommended_packs_section_title)));
            for (IconPackInfo iconPack : bundledIconPacks) {
                items.add(adapter.new RecommendedItem(iconPack));
            }
        }
        // Replaces the adapter's whole list on every reload.
        adapter.setItems(items);
    }

    public static IconPackFragment newInstance() {
        return new IconPackFragment();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        // The adapter's lookup decides how many of the 2 columns each row takes.
        layoutManager.setSpanSizeLookup(adapter.createSpanSizeLookup(layoutManager.getSpanCount()));
        return layoutManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new IconPackAdapter(activity, new IconPackAdapter.Listener() {

            @Override
            public void onSelectClick(String packageName) {
                // A non-empty package name applies that pack. A null or empty one builds a
                // confirmation dialog whose listener applies the default icon pack.
                if (!TextUtils.isEmpty(packageName)) {
                    IconPackUtils.applyIconPack(activity, packageName, true);
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.clear_icon_pack_confirm);
                    builder.setPositiveButton(android.R.string.ok, (dialog, which) -> IconPackUtils.applyDefaultIconPack(activity));
                    builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
                    builder.show();
                }
            }

            @Override
            public void onUninstallClick(String packageName) {
                try {
                    // Asks the system to uninstall through ACTION_DELETE with a package: URI; if
                    // no activity handles it, a toast is shown.
                    final Intent intent = new Intent(Intent.ACTION_DELETE).setData(Uri.parse("package:" + packageName));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, R.string.toast_activity_not_found, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPreviewClick(String packageName) {
                final IconPackPreviewDialogFragment dialog = IconPackPreviewDialogFragment.newInstance(packageName);
                // Shown through the child fragment manager with the tag icon_preview.
                dialog.show(getChildFragmentManager(), "icon_preview");
            }

            @Override
            public void onRecommendedClick(String packageName) {
                try {
                    // Opens the package's store listing; if no app handles the intent, a toast is
                    // shown.
                    Intent marketIntent = PackageManagerHelper.getMarketIntent(packageName);
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, R.string.google_play_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Registered against the host activity here and unregistered in onDestroy, so package
        // changes reload the list for the fragment's whole life, not just while it is visible.
        packageReceiver.register(getActivity());
        reloadItems();
    }

    @Override
    public void onDestroy() {
        packageReceiver.unregister(getActivity());
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        String message = "onSharedPreferenceChanged: key = [" + key + "]";
        // Reloads when the applied icon pack setting changes, so the current section follows it.
        if ("pref_icon_pack".equals(key)) {
            reloadItems();
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return adapter;
    }

    @Override
    protected String getTitle(Context context) {
        return context.getString(R.string.icons);
    }

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        final int edge = Utilities.pxFromDp(4);
        // 4 dp of top and bottom padding. With clipToPadding off, rows scroll through the padding
        // instead of being cut off at its edge.
        recyclerView.setPadding(0, edge, 0, edge);
        recyclerView.setClipToPadding(false);
    }

    @Override
    protected void addDecorations(RecyclerView recyclerView) {
        final int pxFromDp = Utilities.pxFromDp(8);
        // 8 dp spacing between grid cells.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration2(pxFromDp));
    }
}
