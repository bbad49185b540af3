/*
 * Runs theme application off the main thread: an optional wallpaper bitmap is fitted to the
 * screen, set as the wallpaper, and sampled for a colour saved to preferences, then the theme
 * package is made the current icon pack and applied. The owning activity is held weakly and serves
 * only as a Context. doInBackground reports true once the icon pack step completes, and false if
 * the activity is gone or an IOException occurs; what happens with the result is left to
 * subclasses.
 */
package com.belmerix.launcher3.personalize.themes.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;

import com.google.android.apps.nexuslauncher.CustomIconUtils;
import com.belmerix.launcher3.settings.PrefsManager;
import com.belmerix.launcher3.util.BitmapUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import app.core.Logger;
import androidx.palette.graphics.Palette;
import app.core.WallpaperSetter;

class ThemeApplyTask extends AsyncTask<Bitmap, Void, Boolean> {
    private final WeakReference<Activity> activityRef;
    private final String packageName;

    ThemeApplyTask(Activity owner, String packageName) {
        super();
        activityRef = new WeakReference<>(owner);
        this.packageName = packageName;
    }

    @Override
    protected Boolean doInBackground(Bitmap... params) {
        // If the activity was collected before the task ran, nothing is applied and false is
        // returned.
        final Activity activity = activityRef.get();
        if (activity == null) {
            return false;
        }

        try {
            final Bitmap bitmap = params[0];
            // Set wallpaper
            if (bitmap != null) {
                // getRealSize gives the full display including system bars, so the image is scaled
                // and cropped to cover the whole screen.
                Point real = new Point();
                activity.getWindowManager().getDefaultDisplay().getRealSize(real);
                Bitmap optimized = BitmapUtils.cropBitmap(
                        BitmapUtils.scaleBitmap(bitmap, real.x, real.y), real.x, real.y,
                        17,
                        17);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                optimized.compress(Bitmap.CompressFormat.JPEG, 85, bos);
                ByteArrayInputStream input = new ByteArrayInputStream(bos.toByteArray());
                WallpaperSetter.getInstance(activity).setStream(input, null, true, 3);

                // Scale down for color palette generation
                try {
                    // Palette errors are caught here on their own, so a failure only skips the
                    // colour and the icon pack is still applied; the 96x96 copy keeps sampling
                    // cheap.
                    Bitmap scaled = Bitmap.createScaledBitmap(optimized, 96, 96, true);
                    Palette paletteBuilder = Palette.from(scaled).generate();
                    // Each getter falls back to its argument, so the colour chosen is vibrant,
                    // else dark vibrant, else muted, else dominant, else opaque white.
                    final int primary = paletteBuilder.getVibrantColor(paletteBuilder.getDarkVibrantColor(
                            paletteBuilder.getMutedColor(paletteBuilder.getDominantColor(0xffffffff))));
                    PrefsManager prefs = PrefsManager.getInstance(activity);
                    prefs.setInt("sb_background_color", primary);
                    prefs.setInt("sb_background_alpha", 0xcc);
                } catch (Exception e) {
                    Logger.log("doInBackground: error extracting wallpaper palette, %s", e.getMessage());
                }
            }

            // Set theme
            CustomIconUtils.setCurrentPack(activity, packageName);
            CustomIconUtils.applyIconPack(activity);
            return true;
        } catch (IOException e) {
            Logger.log("doInBackground: error applying theme, %s", e.getMessage());
        }

        return false;
    }
}
