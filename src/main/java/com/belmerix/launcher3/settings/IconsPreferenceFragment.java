/*
 * Builds the icon settings screen. It removes the icon-shape option where shape overriding isn't
 * supported, shows the chosen icon pack's label and icon, and opens helper screens on click.
 * Picking a different pack in the dialog saves it and starts an asynchronous re-apply. After a
 * fixed one-second wait it closes a blocking progress dialog and refreshes the summary.
 * setupPreferences must run before updateIconPackSummary, because the summary update writes into
 * the field that setup assigns.
 */
package com.belmerix.launcher3.settings;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.android.launcher3.graphics.IconShapeOverride;
import com.android.launcher3.util.PackageUtils;
import com.google.android.apps.nexuslauncher.CustomIconUtils;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.dialogs.IconPackDialogFragment;
import com.belmerix.launcher3.preference.ImageViewPreference;

public class IconsPreferenceFragment extends BaseSettingsFragment {

    public static IconsPreferenceFragment newInstance() {
        return new IconsPreferenceFragment();
    }

    /**
     * Set in setupPreferences and read by updateIconPackSummary; it is null until setup has run.
     */
    private ImageViewPreference iconPackPreference;

    @Override
    protected void setupPreferences(Bundle savedInstanceState, String rootKey) {
        // The shape preference may be absent from the XML, so it is null-checked. Where shapes are
        // unsupported it is removed rather than disabled.
        Preference iconShapePreference = findPreference("pref_override_icon_shape");
        if (iconShapePreference != null) {
            if (IconShapeOverride.isSupported(getActivity())) {
                IconShapeOverride.handlePreferenceUi((ListPreference) iconShapePreference);
            } else {
                removePreference(iconShapePreference);
            }
        }

        // The cast assumes the XML declares pref_icon_pack as an ImageViewPreference. Unlike the
        // shape preference, it is not null-checked.
        iconPackPreference = (ImageViewPreference) findPreference("pref_icon_pack");
        iconPackPreference.setOnPreferenceClickListener(this);
        updateIconPackSummary();

        findPreference("pref_alternate_icons").setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if ("pref_icon_pack".equals(preference.getKey())) {
            IconPackDialogFragment fragment = IconPackDialogFragment.newInstance();
            fragment.setListener(packageName -> {
                String currentPack = CustomIconUtils.getCurrentPack(getActivity());
                // Choosing the pack already in use does nothing, so no progress dialog or reload
                // appears.
                if (!currentPack.equals(packageName)) {
                    String message = getActivity().getString(R.string.state_loading);
                    // The dialog is indeterminate and not cancelable, so the user waits out the
                    // full delay.
                    final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, message, true, false);
                    CustomIconUtils.setCurrentPack(getActivity(), packageName);
                    CustomIconUtils.applyIconPackAsync(getActivity());
                    // The dialog is closed on a timer, not when applyIconPackAsync finishes. The
                    // summary refresh then reads the pack that setCurrentPack just saved.
                    new Handler().postDelayed(() -> {
                        dialog.cancel();
                        updateIconPackSummary();
                    }, 1000);
                }
            });
            fragment.show(getChildFragmentManager(), "icon_pack");
            return true;
        } else if ("pref_alternate_icons".equals(preference.getKey())) {
            AlternateIconsActivity.start(getActivity());
            return true;
        } else {
            return super.onPreferenceClick(preference);
        }
    }

    private void updateIconPackSummary() {
        PackageManager pm = getActivity().getPackageManager();
        // Reads the same key that setCurrentPack saves. A null or empty value means no pack, which
        // shows the default summary text and clears the image.
        String pkg = prefs.getString("pref_icon_pack", null);
        if (TextUtils.isEmpty(pkg)) {
            iconPackPreference.setSummary(getString(R.string.icon_pack_summary));
            iconPackPreference.setDrawable(null);
        } else {
            iconPackPreference.setSummary(PackageUtils.getApplicationLabel(pm, pkg));
            iconPackPreference.setDrawable(PackageUtils.getApplicationIcon(pm, pkg));
        }
    }

    @Override
    protected int getPreferencesResId() {
        return R.xml.launcher_preferences_icons;
    }
}
