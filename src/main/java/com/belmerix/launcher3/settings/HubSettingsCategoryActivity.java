/*
 * Hosts one settings category screen. The category key from the launching intent picks a title and
 * a preference fragment, which is added under a tag built from the key. While started, it listens
 * to the launcher's shared preferences and logs each changed key to analytics. It also shows or
 * cancels the toolbar notification, and marks the launcher for recreation when a layout- or
 * label-related key changes. On pause, that mark sends a local recreate broadcast aimed at the
 * launcher activity.
 */
package com.belmerix.launcher3.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import app.core.Analytics;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.LocaleContextWrapper;
import app.core.Logger;

import com.android.launcher3.Utilities;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.HubLauncher;
import com.belmerix.launcher3.services.ToolbarNotificationHelper;
import com.belmerix.launcher3.util.SafeAppCompatActivity;
import com.belmerix.utilities.ads.view.HubAdView;

import java.util.Collections;

public class HubSettingsCategoryActivity extends SafeAppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The category string is matched against the keys handled in onCreate. An empty one makes the
     * activity log a warning and finish.
     */
    public static void start(Context context, String category) {
        Intent intent = new Intent(context, HubSettingsCategoryActivity.class);
        intent.putExtra("category", category);
        context.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    /**
     * Set by onSharedPreferenceChanged and never cleared, so once set, every later pause sends the
     * recreate broadcast again.
     */
    private boolean recreateOnExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String category = getIntent().getStringExtra("category");
        // Without a category no fragment can be chosen, so the activity finishes before any layout
        // is set.
        if (TextUtils.isEmpty(category)) {
            Logger.warn("onCreate: must provide a preference category");
            finish();
            return;
        }

        setContentView(R.layout.activity_hub_settings_category);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Stays null for an unknown key, leaving the container empty under the default title.
        BaseSettingsFragment fragment = null;

        if ("cat_app_drawer".equals(category)) {
            setTitle(R.string.cat_app_drawer);
            fragment = AppDrawerPreferenceFragment.newInstance();
        } else if ("cat_app_dock".equals(category)) {
            setTitle(R.string.cat_app_dock);
            fragment = AppDockSettingsFragment.newInstance();
        } else if ("cat_icons".equals(category)) {
            setTitle(R.string.cat_icons);
            fragment = IconsPreferenceFragment.newInstance();
        } else if ("cat_labels".equals(category)) {
            setTitle(R.string.cat_labels);
            fragment = LabelsPreferenceFragment.newInstance();
        } else if ("cat_behavior".equals(category)) {
            setTitle(R.string.cat_behavior);
            fragment = BehaviorSettingsFragment.newInstance();
        } else if ("cat_notifications".equals(category)) {
            setTitle(R.string.cat_notifications);
            fragment = BadgingSettingsFragment.newInstance();
        } else if ("cat_about".equals(category)) {
            setTitle(R.string.cat_about);
            fragment = AboutPreferenceFragment.newInstance();
        } else if ("cat_developer_mode".equals(category)) {
            setTitle(R.string.cat_developer_mode);
            fragment = DevSettingsFragment.newInstance();
        }

        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The tag joins a prefix and the key; for example, cat_icons gives settings_cat_icons.
            transaction.add(R.id.preferences_container, fragment, "settings_" + category);
            transaction.commit();
        }

        HubAdView adView = findViewById(R.id.ad_view);
        if (adView != null) {
            adView.bindLifecycle(getLifecycle());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The broadcast goes out on pause rather than on finish, so even briefly leaving the
        // screen after a relevant change asks the launcher to rebuild.
        if (recreateOnExit) {
            Intent intent = new Intent("com.belmerix.launcher3.action.RECREATE")
                    .setComponent(new ComponentName(this, HubLauncher.class));
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(intent);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Analytics may be null, in which case logging is skipped. Every changed key is logged,
        // including keys that need no further action.
        Analytics analytics = Analytics.getInstance(this);
        if (analytics != null) {
            analytics.logEventWithParams("pref_changed", Collections.singletonMap("key", key));
        }

        // Acts on the current setting as read through Utilities, not on the SharedPreferences
        // argument.
        if ("pref_toolbar_notification".equals(key)) {
            if (Utilities.isToolbarNotificationEnabled(this)) {
                ToolbarNotificationHelper.showToolbarIfEnabled(this);
            } else {
                ToolbarNotificationHelper.cancelToolbarNotification(this);
            }
        }

        // These keys need the launcher UI rebuilt. A new preference of that kind must be added
        // here, or its change only shows after some other recreate.
        if ("pref_allowRotation".equals(key)
                || "pref_showAllApps".equals(key)
                || "pref_hotseatAllAppsPosition".equals(key)
                || "pref_hotseatIconCount".equals(key)
                || "pref_theme".equals(key)
                || "pref_showDesktopLabels".equals(key)
                || "pref_showDesktopLabelShadows".equals(key)
                || "pref_customDesktopLabelColor".equals(key)
                || "pref_desktopLabelColor".equals(key)
                || "pref_showDrawerLabels".equals(key)
                || "pref_showMultilineDrawerLabels".equals(key)
                || "pref_customDrawerLabelColor".equals(key)
                || "pref_drawerLabelColor".equals(key)
                || "pref_showFolderLabels".equals(key)
                || "pref_customFolderLabelColor".equals(key)
                || "pref_folderLabelColor".equals(key)
                || "pref_showSearchBar".equals(key)) {
            recreateOnExit = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is registered in onStart and removed in onStop, so only changes made while
        // this screen is started are seen.
        Utilities.getPrefs(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onStop() {
        Utilities.getPrefs(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }
}
