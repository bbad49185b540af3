/*
 * Lists the current user's launcher activities that pass the hide filter, sorted by label, and
 * lets the user toggle each one. Each toggle goes through the adapter, which returns the new title
 * text. The apply item saves through the adapter, asks the launcher model to reload packages for
 * this user, then closes the screen. onCreate must set userHandle before loadLauncherApps, which
 * queries and filters with it.
 */
package com.belmerix.launcher3.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.os.Bundle;
import android.os.UserHandle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.core.HiddenAppsAdapter;
import app.core.LocaleContextWrapper;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.HideAppFilter;
import com.belmerix.launcher3.util.SafeAppCompatActivity;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class HiddenAppsActivity extends SafeAppCompatActivity implements HiddenAppsAdapter.OnAppClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, HiddenAppsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Adapter callback with the tapped row position. The position indexes appList, the same list
     * the adapter was built from, so both must keep the same order. The flattened component name
     * is the key passed to toggleApp.
     */
    @Override
    public void onAppClick(int editedosition) {
        List<LauncherActivityInfo> resultIntents = appList;
        ComponentName baseIntentCmp = resultIntents.get(editedosition).getComponentName();
        String intentkey = baseIntentCmp.flattenToString();
        String newTitle = appListAdapter.toggleApp(editedosition, intentkey);
        setTitle(newTitle);
    }

    /**
     * Any failure during reload is swallowed, so applying still closes the screen even if the
     * model cannot be reached.
     */
    private void reloadPackages() {
        try {
            final LauncherAppState app = LauncherAppState.getInstance(this);
            if (app != null) {
                app.getModel().onPackagesReload(userHandle);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private UserHandle userHandle;
    private List<LauncherActivityInfo> appList;
    private HiddenAppsAdapter appListAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be assigned before loadLauncherApps, which reads it for both the query and the
        // filter.
        userHandle = android.os.Process.myUserHandle();
        appList = loadLauncherApps(this);

        setContentView(R.layout.activity_hidden_apps);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        appListAdapter = new HiddenAppsAdapter(this, appList, this);
        RecyclerView recyclerView = findViewById(com.belmerix.tarot.lib.R.id.recycler_view);
        recyclerView.setAdapter(appListAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_hidden_apps, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_apply:
                appListAdapter.save();
                reloadPackages();
                onBackPressed();
                return true;
            case R.id.action_reset:
                // Reset here only retitles with the adapter's default title; any change to the
                // saved set is left to the adapter.
                setTitle(appListAdapter.getDefaultTitle());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The title shows the saved hidden count. For example, 3 hidden apps gives "3" followed by
        // the hidden_app_selected string; an empty set shows the plain title.
        Set<String> hiddenApps = PrefsManager.getInstance(this).getHiddenApps();
        if (!hiddenApps.isEmpty()) {
            setTitle(hiddenApps.size() + getString(R.string.hidden_app_selected));
        } else {
            setTitle(getString(R.string.activity_title_hidden_apps));
        }
    }

    private List<LauncherActivityInfo> loadLauncherApps(Context context) {
        final List<LauncherActivityInfo> apps = LauncherAppsCompat.getInstance(context)
                .getActivityList(null, userHandle);

        HideAppFilter filter = new HideAppFilter(this);
        // Walks backwards so that removing index i does not shift the entries still to be visited.
        // Only apps the filter says to show are kept.
        for (int i = apps.size() - 1; i >= 0; i--) {
            LauncherActivityInfo appInfo = apps.get(i);
            if (!filter.shouldShowApp(appInfo.getComponentName(), userHandle)) {
                apps.remove(i);
            }
        }

        // Sorts by label, ignoring case. This is the order that row positions in onAppTitleUpdate
        // refer to.
        Collections.sort(apps, (appInfo1, appInfo2) ->
                appInfo1.getLabel().toString().compareToIgnoreCase(appInfo2.getLabel().toString()));
        return apps;
    }
}
