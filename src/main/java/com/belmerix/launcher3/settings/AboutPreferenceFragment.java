/*
 * Builds the about screen. It offers icon reload and launcher restart behind confirmation dialogs,
 * the open-source notices dialog, and the installed version name. An analytics switch appears only
 * where GDPR applies. The switch's change listener always returns false, so the framework never
 * saves the value itself. Turning the switch on saves and applies it at once; turning it off first
 * asks for confirmation and saves only on opt-out.
 */
package com.belmerix.launcher3.settings;

import android.content.pm.PackageInfo;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import app.core.DialogHelper;
import app.core.Logger;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.HubApplication;

import de.psdev.licensesdialog.LicensesDialog;

public class AboutPreferenceFragment extends BaseSettingsFragment {

    public static AboutPreferenceFragment newInstance() {
        return new AboutPreferenceFragment();
    }

    @Override
    protected void setupPreferences(Bundle savedInstanceState, String rootKey) {
        findPreference("pref_reloadIcons").setOnPreferenceClickListener(this);
        findPreference("pref_restartLauncher").setOnPreferenceClickListener(this);

        SwitchPreference analyticsPreference = (SwitchPreference) findPreference("pref_analyticsEnabled");
        // Where GDPR does not apply, the switch is removed from the screen and no listener is set.
        if (!HubApplication.getInstance().isGdprApplies()) {
            getPreferenceScreen().removePreference(analyticsPreference);
        } else {
            analyticsPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                // always intercept this
                if ((Boolean)newValue) {
                    // Enabling skips any prompt: collection is turned on, the preference written,
                    // and the switch updated by hand.
                    FirebaseAnalytics.getInstance(requireActivity())
                            .setAnalyticsCollectionEnabled(true);
                    prefs.edit()
                            .putBoolean("pref_analyticsEnabled", true)
                            .apply();
                    analyticsPreference.setChecked(true);
                } else {
                    // If the user keeps analytics on, the dialog only dismisses and the stored
                    // value is unchanged. Opting out disables collection and saves false.
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                    builder.setTitle("Disable analytics collection?");
                    builder.setMessage("Analytics data helps developers make the apps you love better. Are you sure you don't want to help?");
                    builder.setPositiveButton("I'm in", (d, w) -> d.dismiss());
                    builder.setNegativeButton("Opt out", (d, w) -> {
                        FirebaseAnalytics.getInstance(requireActivity())
                                .setAnalyticsCollectionEnabled(false);
                        prefs.edit()
                                .putBoolean("pref_analyticsEnabled", false)
                                .apply();
                        analyticsPreference.setChecked(false);
                        d.dismiss();
                    });
                    builder.create().show();
                }
                // Returning false blocks the automatic save, so the only writes are the explicit
                // ones above.
                return false;
            });
        }

        findPreference("about_open_source_software").setOnPreferenceClickListener(this);

        // Reads this app's own package info. A failure is logged and leaves the version summary as
        // the XML defines it.
        try {
            PackageInfo info = requireActivity().getPackageManager()
                    .getPackageInfo(requireActivity().getPackageName(), 0);
            findPreference("about_app_version").setSummary(info.versionName);
        } catch (Exception e) {
            Logger.error(e, "Unable to load my own package info");
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "pref_reloadIcons":
                // Clears the icon cache before forcing a restart, so icons are rebuilt on the next
                // start. The plain restart option keeps the cache.
                DialogHelper.createDialog(requireActivity(), null, "Reload icons?", (dialog, which) -> {
                    LauncherAppState.getInstance(getActivity()).getIconCache().clear();
                    Utilities.forceRestartLauncher(requireActivity());
                    requireActivity().finish();
                }).show();
                return true;
            case "pref_restartLauncher":
                DialogHelper.createDialog(requireActivity(), null, "Restart launcher?", (dialog, which) -> {
                    Utilities.forceRestartLauncher(requireActivity());
                    requireActivity().finish();
                }).show();
                return true;
            case "about_open_source_software":
                new LicensesDialog.Builder(requireActivity())
                        .setNotices(R.raw.open_source_software)
                        .build()
                        .show();
                return true;
        }
        // Keys not handled here fall back to the base handler.
        return super.onPreferenceClick(preference);
    }

    @Override
    protected int getPreferencesResId() {
        return R.xml.launcher_preferences_about;
    }

}
