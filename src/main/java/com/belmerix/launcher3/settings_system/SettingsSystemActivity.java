/*
 * Shows a settings screen with a grid of system toggles, two shortcut rows and an optional ad
 * view. onCreate builds the list and its adapter; onStart and onStop register and remove the
 * adapter's system-state listeners, and the observing flag keeps each registration paired with
 * exactly one removal. onResume rebinds every row so states changed while the screen was hidden
 * show up on return.
 */
package com.belmerix.launcher3.settings_system;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.util.SafeAppCompatActivity;
import com.belmerix.launcher3.view.GridSpacingItemDecoration;
import com.belmerix.utilities.ads.view.HubAdView;

import app.core.HomeSettingsShortcut;
import app.core.SystemSettingsShortcut;

public class SettingsSystemActivity extends SafeAppCompatActivity {

    private ToggleListAdapter toggleAdapter;
    /**
     * True between onStart and onStop, while the adapter's receiver and observers are registered.
     */
    private boolean observing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_system_settings);

        final ImageView avatar = findViewById(android.R.id.icon);
        // Uses the app's own launcher icon as the header image.
        avatar.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));

        final RecyclerView recycler = findViewById(R.id.toggles_recycler);
        recycler.addItemDecoration(new GridSpacingItemDecoration(0, 32, false));
        recycler.setAdapter(toggleAdapter = new ToggleListAdapter(recycler));

        final SystemSettingsShortcut systemSettings = new SystemSettingsShortcut(this);
        // Each shortcut row closes this screen after launching its target, so back returns past
        // it.
        findViewById(R.id.system_settings_linear).setOnClickListener(view -> {
            systemSettings.onClick();
            finish();
        });

        final HomeSettingsShortcut homeSettings = new HomeSettingsShortcut(this);
        findViewById(R.id.home_settings_linear).setOnClickListener(view -> {
            homeSettings.onClick();
            finish();
        });

        final HubAdView adView = findViewById(R.id.ad_view);
        // The ad view may be absent from the layout, hence the null check.
        if (adView != null) {
            adView.bindLifecycle(getLifecycle());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listeners are off while stopped, so any change made meanwhile is only picked up by
        // this full rebind.
        toggleAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!observing) {
            observing = true;
            toggleAdapter.registerListeners();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (observing) {
            observing = false;
            toggleAdapter.unregisterListeners();
        }
    }
}
