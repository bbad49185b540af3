/*
 * onCreate loads and sorts the app list once, builds the toolbar and attaches the adapter. Binding
 * a row calls describeChoice, a tap calls onAppSelected, and a long press calls clearChoice
 * followed by onChoiceChanged. onChoiceChanged rebinds every row and forces the launcher model to
 * reload, so the launcher shows the new icon or name. prefs is set in onCreate before the adapter
 * is attached, so the subclass hooks can rely on it.
 */
package com.belmerix.launcher3.settings;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.util.SafeAppCompatActivity;

import java.util.Collections;
import java.util.List;

import app.core.LocaleContextWrapper;

/**
 * Base of the screens that give single apps another icon or name: lists this user's launchable
 * apps by label, each with its current choice, and hands a tapped app to the subclass.
 */
abstract class AlternateAppsActivity extends SafeAppCompatActivity {

    protected PrefsManager prefs;
    /**
     * The list is fetched once in onCreate, so an app installed while this screen is open does not
     * appear until the screen is reopened.
     */
    private List<LauncherActivityInfo> apps;
    private AppAdapter adapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context makes this screen use the app's chosen locale rather than the
        // system locale.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PrefsManager.getInstance(this);

        // A null package name asks for the launchable activities of every package, but only for
        // the current user's profile.
        apps = LauncherAppsCompat.getInstance(this).getActivityList(null, android.os.Process.myUserHandle());
        // The comparison ignores case, so "camera" sorts before "Clock".
        Collections.sort(apps, (a, b) -> a.getLabel().toString().compareToIgnoreCase(b.getLabel().toString()));

        setContentView(R.layout.activity_hidden_apps);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The subclass supplies the title. It is set after setSupportActionBar so that it appears
        // in the toolbar.
        setTitle(getTitleRes());

        RecyclerView recyclerView = findViewById(com.belmerix.tarot.lib.R.id.recycler_view);
        // The adapter is kept in a field so onChoiceChanged can refresh it later.
        recyclerView.setAdapter(adapter = new AppAdapter());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves exactly like the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Redraws the rows and reloads the launcher after a choice was stored. */
    protected void onChoiceChanged() {
        // Rebinding calls describeChoice again for every row, so each row's second line shows the
        // stored state.
        adapter.notifyDataSetChanged();
        // The launcher model reloads so that its icons and labels pick up the changed choice.
        LauncherAppState.getInstance(this).getModel().forceReload();
    }

    protected abstract int getTitleRes();

    /** The text shown under the app's name: its current choice, or null for none. */
    protected abstract String describeChoice(LauncherActivityInfo app);

    protected abstract void onAppSelected(LauncherActivityInfo app);

    /** A long press drops the app's choice. */
    protected abstract void clearChoice(LauncherActivityInfo app);

    private class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_activity_picker_item, parent, false));
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            final LauncherActivityInfo app = apps.get(position);
            // A density of 0 asks for the icon at the default density.
            holder.icon.setImageDrawable(app.getIcon(0));
            holder.label.setText(app.getLabel());
            String choice = describeChoice(app);
            holder.description.setText(choice);
            // When describeChoice returns null, the second line is hidden and the row shows only
            // the app's name.
            holder.description.setVisibility(choice != null ? View.VISIBLE : View.GONE);
            // The tap only hands the app to the subclass. The list refreshes only once the
            // subclass calls onChoiceChanged.
            holder.itemView.setOnClickListener(view -> onAppSelected(app));
            holder.itemView.setOnLongClickListener(view -> {
                clearChoice(app);
                onChoiceChanged();
                // Returning true consumes the long press, so the click listener does not fire as
                // well.
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        class AppViewHolder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView label;
            final TextView description;

            AppViewHolder(View itemView) {
                super(itemView);
                // The icon is looked up by the platform id android.R.id.icon, while the label and
                // description use the app's own ids.
                icon = itemView.findViewById(android.R.id.icon);
                label = itemView.findViewById(R.id.label);
                description = itemView.findViewById(R.id.description);
            }
        }
    }
}
