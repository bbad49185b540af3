/*
 * Hosts the sidebar preference fragment in the shared settings layout. The fragment's on/off
 * switch only turns on once the overlay permission is granted. Otherwise it opens the system
 * permission screen and leaves the switch off. onResume calls SidebarService.startIfEnabled, so
 * coming back from that screen can start the sidebar.
 */
package com.belmerix.launcher3.sidebar.preference;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.settings.BaseSettingsFragment;
import com.belmerix.launcher3.sidebar.SidebarService;
import com.belmerix.launcher3.util.SafeAppCompatActivity;

import app.core.OverlayPermission;

/**
 * The sidebar's settings: on/off, side, panel and handle look. Turning the sidebar on first asks
 * for the overlay permission; the service is (re)started whenever the screen comes back.
 */
public class SidebarSettingsActivity extends SafeAppCompatActivity {

    public static void start(Context context, boolean homeAsUp) {
        // The homeAsUp extra decides whether the toolbar shows an up arrow.
        context.startActivity(new Intent(context, SidebarSettingsActivity.class).putExtra("homeAsUp", homeAsUp));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hub_settings_category);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Defaults to false, so a plain intent shows no up arrow.
            actionBar.setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra("homeAsUp", false));
        }
        setTitle(R.string.sidebar_pref_title);

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, which avoids adding a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.preferences_container, new SidebarSettingsFragment(), "settings_sidebar")
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the service when the sidebar is on and the overlay permission is granted.
        SidebarService.startIfEnabled(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up simply closes this screen, returning to whatever started it.
        finish();
        return true;
    }

    public static class SidebarSettingsFragment extends BaseSettingsFragment {

        @Override
        protected void setupPreferences(Bundle savedInstanceState, String rootKey) {
            Preference enabled = findPreference(SidebarPreferences.PREF_ENABLED);
            enabled.setOnPreferenceChangeListener((preference, newValue) -> {
                // Turning on without the overlay permission is refused; the user has to flip the
                // switch again after granting it.
                if (Boolean.TRUE.equals(newValue) && !OverlayPermission.isGranted(getActivity())) {
                    // On versions before M no screen is opened and the switch just stays off.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getActivity().getPackageName())));
                    }
                    // Returning false keeps the old value, so the switch is not saved as on.
                    return false;
                }
                if (Boolean.TRUE.equals(newValue)) {
                    // The change listener runs before the preference saves the new value, so it is
                    // written here synchronously first; otherwise startIfEnabled would still read
                    // false.
                    preference.getPreferenceManager().getSharedPreferences().edit()
                            .putBoolean(SidebarPreferences.PREF_ENABLED, true).commit();
                    SidebarService.startIfEnabled(getActivity());
                }
                // Turning off is accepted and saved by the preference itself; nothing is stopped
                // here.
                return true;
            });
        }

        @Override
        protected int getPreferencesResId() {
            return R.xml.sidebar_preferences;
        }
    }
}
