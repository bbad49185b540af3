/*
 * Developer settings screen. It shows the analytics user id and lets the user share it as plain
 * text, and it binds the search provider preference to the summary listener. It also toggles crash
 * logging by enabling or disabling the crash reporter's init provider component, and it opens the
 * crash report viewer. The crash logging switch takes its initial state from the package manager,
 * not from preferences. A change takes effect only after the user confirms the dialog, which then
 * restarts the launcher.
 */
package com.belmerix.launcher3.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.android.launcher3.Utilities;
import com.balsikandar.crashreporter.CrashReporterInitProvider;
import com.balsikandar.crashreporter.ui.CrashReporterActivity;
import com.home.horoscope.libra.theme.R;

import app.core.Analytics;

public class DevSettingsFragment extends BaseSettingsFragment {

    public static DevSettingsFragment newInstance() {
        DevSettingsFragment fragment = new DevSettingsFragment();
        return fragment;
    }

    @Override
    protected int getPreferencesResId() {
        return R.xml.launcher_preferences_dev;
    }

    @Override
    protected void setupPreferences(Bundle savedInstanceState, String rootKey) {
        PackageManager pm = getActivity().getPackageManager();
        String userId = Analytics.getInstance(getActivity()).getUserProperty("user_id");
        Preference userIdPref = findPreference("pref_userId");
        // When the id is empty or null the preference is disabled, so the share action never runs
        // without an id.
        userIdPref.setEnabled(!TextUtils.isEmpty(userId));
        userIdPref.setSummary(userId);
        userIdPref.setOnPreferenceClickListener((pref) -> {
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .putExtra(Intent.EXTRA_TEXT, userId)
                    .setType("text/plain");
            startActivity(Intent.createChooser(intent, getString(R.string.share_with)));
            return true;
        });
        bindPreference(findPreference("pref_searchProvider"));
        ComponentName name = new ComponentName(getActivity(), CrashReporterInitProvider.class);
        // Any state other than explicitly disabled, including the default state, counts as
        // enabled.
        boolean isEnabled = pm.getComponentEnabledSetting(name)
                != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        SwitchPreference crashLoggingPref = (SwitchPreference) findPreference("pref_crashLogging");
        crashLoggingPref.setChecked(isEnabled);
        // Returning true lets the switch show the new value at once. Cancelling the dialog or
        // backing out flips the switch back, so the switch keeps matching the component state.
        crashLoggingPref.setOnPreferenceChangeListener((pref, newValue) -> {
            boolean enabled = (Boolean) newValue;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(enabled ? "Enable crash logging?" : "Disable crash logging?");
            builder.setMessage("Restart is required");
            builder.setOnCancelListener(dialog -> crashLoggingPref.setChecked(!enabled));
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                dialog.dismiss();
                crashLoggingPref.setChecked(!enabled);
            });
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                dialog.dismiss();
                int state = enabled ?
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                // DONT_KILL_APP keeps the process alive so that forceRestartLauncher can perform
                // the restart itself.
                pm.setComponentEnabledSetting(name, state,
                        PackageManager.DONT_KILL_APP);
                Utilities.forceRestartLauncher(getActivity());
            });
            builder.create().show();
            return true;
        });
        findPreference("pref_crashReports").setOnPreferenceClickListener((pref) -> {
            startActivity(new Intent(getActivity(), CrashReporterActivity.class));
            return true;
        });
    }
}
