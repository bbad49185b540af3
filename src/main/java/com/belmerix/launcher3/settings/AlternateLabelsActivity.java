/*
 * Lets the user rename single apps. Tapping an app opens a one-line editor filled with the current
 * name. Confirming either stores the new name for the app's package or removes the stored name.
 * Either way the inherited onChoiceChanged is called afterwards.
 */
package com.belmerix.launcher3.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.home.horoscope.libra.theme.R;

/**
 * Gives single apps another name on the home screen. The name is kept per package with
 * PrefsManager.setAlternateLabel; an empty name or a long press goes back to the app's own name.
 */
public class AlternateLabelsActivity extends AlternateAppsActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AlternateLabelsActivity.class));
    }

    @Override
    protected int getTitleRes() {
        return R.string.pref_alternate_labels_title;
    }

    @Override
    protected String describeChoice(LauncherActivityInfo app) {
        String packageName = app.getComponentName().getPackageName();
        // A null default means only apps that have a stored name get a description.
        return prefs.getAlternateLabel(packageName, null);
    }

    @Override
    protected void onAppSelected(LauncherActivityInfo app) {
        final String packageName = app.getComponentName().getPackageName();
        final EditText input = new EditText(this);
        input.setSingleLine(true);
        // Filled with the stored name if there is one, else with the app's own label.
        input.setText(prefs.getAlternateLabel(packageName, app.getLabel().toString()));
        // Puts the cursor after the last character so typing continues the name.
        input.setSelection(input.getText().length());
        new AlertDialog.Builder(this)
                .setTitle(app.getLabel())
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Trimmed, so a name of only spaces counts as empty.
                    String label = input.getText().toString().trim();
                    // A name equal to the app's own is removed rather than stored; for example, "
                    // Mail " for an app labelled "Mail" trims to "Mail", which drops the entry.
                    if (TextUtils.isEmpty(label) || label.equals(app.getLabel().toString())) {
                        prefs.removeAlternateLabel(packageName);
                    } else {
                        prefs.setAlternateLabel(packageName, label);
                    }
                    // Called in both branches, so the list reflects both a removal and a new name.
                    onChoiceChanged();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    protected void clearChoice(LauncherActivityInfo app) {
        prefs.removeAlternateLabel(app.getComponentName().getPackageName());
    }
}
