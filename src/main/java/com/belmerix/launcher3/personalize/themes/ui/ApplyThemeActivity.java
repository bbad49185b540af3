/*
 * Shows a loading dialog, then after a two-second delay loads the chosen wallpaper drawable from
 * the theme package and hands it to ApplyThemeResultTask, which applies the wallpaper and icon
 * pack and closes this screen on success. The theme package name must arrive as the package_name
 * extra; wallpaper_name is optional.
 */
package com.belmerix.launcher3.personalize.themes.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.dialogs.LoadingDialogFragment;
import com.belmerix.launcher3.util.SafeAppCompatActivity;

import app.core.Logger;

public class ApplyThemeActivity extends SafeAppCompatActivity {
    /**
     * Read and dismissed by ApplyThemeResultTask when the task finishes, so it must be assigned
     * before the task is executed.
     */
    LoadingDialogFragment progressDialog;

    private Handler applyHandler;

    private boolean themeApplyStarted;

    @SuppressLint("StaticFieldLeak")
    private void applyTheme(String packageName, String wallpaperResName) {
        if (TextUtils.isEmpty(packageName)) {
            Toast.makeText(this, R.string.toast_error_applying_theme, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Object shownDialog = getSupportFragmentManager().findFragmentByTag("apply_theme");
        if (shownDialog instanceof LoadingDialogFragment) {
            progressDialog = (LoadingDialogFragment) shownDialog;
        } else {
            progressDialog = LoadingDialogFragment.newInstance(getString(R.string.applying_theme));
            progressDialog.show(getSupportFragmentManager(), "apply_theme");
        }

        // The bitmap is decoded on the main thread inside this delayed callback; only the
        // wallpaper and icon pack work runs in the background task.
        applyHandler = new Handler();
        applyHandler.postDelayed(() -> {
            final Bitmap bitmap = getWallpaperBitmap(packageName, wallpaperResName);
            new ApplyThemeResultTask(this, this, packageName).execute(bitmap);}, 2000);
    }

    private Bitmap getWallpaperBitmap(String packageName, String wallpaperResName) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(wallpaperResName)) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            Context themeContext = createPackageContext(packageName, 0);
            Resources resources = themeContext.getResources();
            // getIdentifier also accepts a fully qualified name, such as the one ThemeInfoActivity
            // passes from getResourceName; it returns 0 when nothing matches, which leaves the
            // bitmap null so the task skips the wallpaper.
            int resId = resources.getIdentifier(wallpaperResName, "drawable", packageName);
            if (resId > 0) {
                bitmap = BitmapFactory.decodeResource(resources, resId);
            }
        } catch (Exception e) {
            Logger.log("getWallpaperBitmap: error creating theme context, %s", e.getMessage());
        }
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null || !getIntent().hasExtra("package_name")) {
            Logger.error("onCreate: must provide theme package name as an intent extra");
            finish();
            return;
        }

        setContentView(R.layout.activity_apply_theme);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Called from onStart rather than onCreate, so applying begins once the activity
        // first becomes visible.
        if (themeApplyStarted) {
            return;
        }
        themeApplyStarted = true;
        applyTheme(getIntent().getStringExtra("package_name"),
                getIntent().getStringExtra("wallpaper_name"));
    }

    @Override
    protected void onDestroy() {
        if (applyHandler != null) {
            applyHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

}
