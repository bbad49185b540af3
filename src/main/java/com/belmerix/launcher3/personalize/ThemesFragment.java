/*
 * Shows the themes screen as a two-column grid: installed themes led by a system-default entry,
 * then featured and other recommended themes that are not installed. onCreate builds the adapter
 * with its click handling, registers a package receiver and starts the first load. Each package
 * add or remove reloads the list, and onDestroy unregisters the receiver. loadThemeList observes
 * the recommended-themes view model and, on a successful load, merges it with the device's
 * installed themes into one ordered item list for the adapter. createLayoutManager reads the
 * adapter set in onCreate, so it has to run after onCreate.
 */
package com.belmerix.launcher3.personalize;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.PackageUtils;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.api.themes.model.RecommendedTheme;
import com.belmerix.launcher3.personalize.themes.model.InstalledTheme;
import com.belmerix.launcher3.personalize.themes.ui.ThemeInfoActivity;
import com.belmerix.launcher3.personalize.themes.ui.RecommendedThemesViewModel;
import com.belmerix.launcher3.receivers.PackageChangeReceiver;
import com.belmerix.launcher3.util.ConfirmDialog;
import com.belmerix.launcher3.util.IconPackUtils;
import com.belmerix.launcher3.view.GridSpacingItemDecoration2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.LoadState;
import app.core.Logger;
import app.core.ThemeLoader;

public class ThemesFragment extends PersonalizeFragment {
    private RecommendedThemesViewModel viewModel;
    private ThemeListAdapter adapter;

    /**
     * Queried on each load, so the installed section reflects the device at that moment.
     */
    private ThemeLoader themeManager;

    /**
     * Any package add or remove triggers a full reload, keeping both the installed section and the
     * filtering of recommendations current.
     */
    private PackageChangeReceiver packageReceiver = new PackageChangeReceiver() {
        @Override
        protected void onPackageAdded(String packageName) {
            String message = "onPackageAdded: packageName = [" + packageName + "]";
            loadThemeList();
        }

        @Override
        protected void onPackageRemoved(String packageName) {
            String message = "onPackageRemoved: packageName = [" + packageName + "]";
            loadThemeList();
        }
    };

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two columns; the span count is passed to the adapter's lookup so that full-width items
        // cover both columns.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        layoutManager.setSpanSizeLookup(adapter.createSpanSizeLookup(layoutManager.getSpanCount()));
        return layoutManager;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Returns the instance built in onCreate; it is still null if this is called before
        // onCreate.
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        themeManager = ThemeLoader.getInstance(activity);
        // Scoped to the activity, so the model is shared with other fragments of that activity and
        // survives this fragment being recreated.
        viewModel = ViewModelProviders.of(activity).get(RecommendedThemesViewModel.class);

        adapter = new ThemeListAdapter(activity, new ThemeListAdapter.ThemeClickListener() {

            @Override
            public void onSystemThemeSelected() {
                // The reset runs only when the user confirms the dialog.
                ConfirmDialog.create(activity, null, "Reset device wallpaper and icon pack to device defaults?", () -> {
                    // Indeterminate progress dialog; every exit path below dismisses it after the
                    // same 2000 ms delay.
                    ProgressDialog dialog = ProgressDialog.show(activity, null, "Applying system theme", true);
                    try {
                        IconPackUtils.applyIconPack(activity, null, false);
                        WallpaperManager wallpaperManager = (WallpaperManager) activity.getSystemService(Context.WALLPAPER_SERVICE);
                        // From API 24 both home and lock wallpapers are cleared; older versions
                        // only have the single clear().
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            wallpaperManager.clear(WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                        } else {
                            wallpaperManager.clear();
                        }
                        // Stores white at full opacity (alpha 255) under the two sb_background
                        // settings keys.
                        settings.setInt("sb_background_color", Color.WHITE);
                        settings.setInt("sb_background_alpha", 255);

                    } catch (Exception e) {
                        Logger.log("onClearCurrentTheme: error clearing device wallpaper, %s", e.getMessage());
                        // Exceptions are logged and reported with an error toast, and the return
                        // skips the success toast below.
                        new Handler().postDelayed(() -> {
                            dialog.dismiss();
                            Toast.makeText(activity, "Error setting theme to system default", Toast.LENGTH_SHORT).show();
                        }, 2000);
                        return;
                    } catch (Throwable t) {
                        // Other throwables still get the dialog dismissed by the posted runnable,
                        // but they are rethrown.
                        new Handler().postDelayed(() -> {
                            dialog.dismiss();
                            Toast.makeText(activity, "Error setting theme to system default", Toast.LENGTH_SHORT).show();
                        }, 2000);
                        throw t;
                    }

                    new Handler().postDelayed(() -> {
                        dialog.dismiss();
                        Toast.makeText(activity, "Successfully set theme to system default", Toast.LENGTH_SHORT).show();
                    }, 2000);
                }).show();
            }

            @Override
            public void onInstalledThemeSelected(InstalledTheme theme) {
                try {
                    // A failure here, such as a missing ResolveInfo, shows the generic error toast
                    // instead of crashing.
                    String packageName = theme.getResolveInfo().activityInfo.packageName;
                    ThemeInfoActivity.start(ThemesFragment.this.getActivity(), packageName);
                } catch (Exception e) {
                    Toast.makeText(ThemesFragment.this.getActivity(), R.string.toast_an_error_occurred, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRecommendedThemeSelected(RecommendedTheme theme) {
                String packageName = theme.getPackageName();
                try {
                    Uri marketUri = Uri.parse("market://details?id=" + packageName);
                    // Targets the store app's own package first; if no activity handles that, the
                    // catch opens the same listing as a web page in any app that can view it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, marketUri).setPackage("com.android.vending");
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
                    startActivity(webIntent);
                }
            }

            @Override
            public boolean onUninstallRequested(InstalledTheme theme) {
                try {
                    Uri packageUri = Uri.fromParts("package", theme.getResolveInfo().activityInfo.packageName, null);
                    Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
                    startActivity(uninstallIntent);
                } catch (Exception e) {
                    Toast.makeText(ThemesFragment.this.getActivity(), R.string.toast_an_error_occurred, Toast.LENGTH_SHORT).show();
                }
                // Reports the request as handled even when starting the uninstall activity failed.
                return true;
            }
        });

        // Registered against the host activity and paired with the unregister in onDestroy.
        packageReceiver.register(getActivity());

        // kick off loading the list of themes
        loadThemeList();
    }

    @Override
    public void onDestroy() {
        packageReceiver.unregister(getActivity());

        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    private void loadThemeList() {
        // The fragment is the lifecycle owner, and each emitted resource runs this callback;
        // loading or failed results leave the current list untouched.
        viewModel.getRecommendedThemes().observe(this, resource -> {
            if (resource != null && resource.status == LoadState.SUCCESS) {

                List<InstalledTheme> installedThemes = themeManager.getInstalledThemes();
                List<RecommendedTheme> recommendedThemes = (List<RecommendedTheme>) resource.data;
                List<RecommendedTheme> themes;
                // No recommendation data still yields the installed section.
                if (recommendedThemes == null) {
                    themes = new ArrayList<>();
                } else {
                    // don't show recommendation for installed theme packages
                    for (int i = recommendedThemes.size() - 1; i >= 0; --i) {
                        String packageName = recommendedThemes.get(i).getPackageName();
                        if (PackageUtils.isAppInstalled(activity.getPackageManager(), packageName)) {
                            recommendedThemes.remove(i);
                        }
                    }

                    // turn list into map to remove duplicates
                    Map<Integer, RecommendedTheme> map = new HashMap<>();
                    for (RecommendedTheme model : recommendedThemes) {
                        map.put(model.getThemeID(), model);
                    }
                    themes = new ArrayList<>(map.values());
                }

                List<ThemeListAdapter.ListItem> items = new ArrayList<>();

                // items are listed in this order:
                // 1) installed themes, led by the system theme
                // 2) featured themes
                // 3) recommended themes
                items.add(adapter.new SectionTitleItem(getString(R.string.installed_themes)));
                // The system entry is always present, even when no themes are installed.
                items.add(adapter.new SystemThemeItem());
                if (installedThemes != null && installedThemes.size() > 0) {
                    // Sorts the list returned by the theme loader in place, by the themes' natural
                    // order.
                    Collections.sort(installedThemes);
                    for (InstalledTheme theme : installedThemes) {
                        items.add(adapter.new InstalledThemeItem(theme));
                    }
                }

                if (themes.size() > 0) {
                    List<RecommendedTheme> featuredThemes = new ArrayList<>();
                    List<RecommendedTheme> otherThemes = new ArrayList<>();
                    for (RecommendedTheme theme : themes) {
                        // A null or empty feature image puts the theme among the other
                        // recommendations.
                        if (!TextUtils.isEmpty(theme.getFeatureImage())) {
                            featuredThemes.add(theme);
                        } else {
                            otherThemes.add(theme);
                        }
                    }

                    if (featuredThemes.size() > 0) {
                        Collections.sort(featuredThemes);
                        // Each section header is added only when its section has at least one
                        // theme.
                        items.add(adapter.new SectionTitleItem(getString(R.string.featured_themes)));
                        for (RecommendedTheme theme : featuredThemes) {
                            items.add(adapter.new RecommendedThemeItem(theme));
                        }
                    }
                    if (otherThemes.size() > 0) {
                        Collections.sort(otherThemes);
                        items.add(adapter.new SectionTitleItem(getString(R.string.recommended_themes)));
                        for (RecommendedTheme theme : otherThemes) {
                            items.add(adapter.new RecommendedThemeItem(theme));
                        }
                    }
                }

                // Replaces the whole list on every successful load.
                adapter.setItems(items);
            }
        });
    }


    /**
     * Override parent class method to customize title
     */
    @Override
    protected String getTitle(Context context) {
        return context.getString(R.string.themes);
    }

    public static ThemesFragment newInstance() {
        ThemesFragment fragment = new ThemesFragment();
        return fragment;
    }

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        // 4 dp of top and bottom padding; turning off clipping lets items scroll through the
        // padding instead of being cut at it.
        int verticalPadding = Utilities.pxFromDp(4);
        recyclerView.setPadding(0, verticalPadding, 0, verticalPadding);
        recyclerView.setClipToPadding(false);
    }

    @Override
    protected void addDecorations(RecyclerView rv) {
        // Spacing of 8 dp between grid items, converted to pixels before the decoration is built.
        int padding = Utilities.pxFromDp(8);
        GridSpacingItemDecoration2 decoration = new GridSpacingItemDecoration2(padding);
        rv.addItemDecoration(decoration);
    }
}
