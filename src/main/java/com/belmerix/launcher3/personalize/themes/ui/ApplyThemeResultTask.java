/*
 * Completes theme application on the main thread: dismisses the owner's loading dialog, shows a
 * success or error toast, and on success opens this app's home activity and closes the owner.
 */
package com.belmerix.launcher3.personalize.themes.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.home.horoscope.libra.theme.R;

class ApplyThemeResultTask extends ThemeApplyTask {
    final ApplyThemeActivity owner;

    ApplyThemeResultTask(ApplyThemeActivity owner, Activity activity, String packageName) {
        super(activity, packageName);
        this.owner = owner;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        try {
            // Any exception from dismissing is ignored, so the toast and navigation still happen.
            owner.progressDialog.dismissAllowingStateLoss();
        } catch (Exception ignored) { }

        int resId = result ? R.string.toast_theme_applied : R.string.toast_error_applying_theme;
        Toast.makeText(owner, resId, Toast.LENGTH_SHORT).show();

        if (result) {
            try {
                owner.startActivity(
                        new Intent(Intent.ACTION_MAIN)
                                .setPackage(owner.getPackageName())
                                .addCategory(Intent.CATEGORY_HOME)
                                .addCategory(Intent.CATEGORY_LAUNCHER));
            } catch (Exception ignored) { } finally {
                // The owner finishes after success even if starting the home activity throws;
                // after a failure it stays open.
                owner.finish();
            }
        }
    }
}
