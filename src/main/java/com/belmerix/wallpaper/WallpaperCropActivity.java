/*
 * Decodes the picture on a background task, downsampling it by a power of two while it stays at
 * least screen-sized. It then scales the picture to cover the real display and crops the centre to
 * the exact screen size. The result is kept in cropped and shown, and the set button is enabled
 * only then. Setting compresses that bitmap to JPEG and hands it to WallpaperSetter on a second
 * task. Either task ends the activity with a toast on failure.
 */
package com.belmerix.wallpaper;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.util.BitmapUtils;
import com.belmerix.launcher3.util.SafeAppCompatActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import app.core.Logger;
import app.core.WallpaperSetter;

/**
 * Shows the picture given as the intent's data, cut to the screen's shape, and sets it as the home
 * and lock screen wallpaper when confirmed. The result is RESULT_OK once the wallpaper is set.
 */
public class WallpaperCropActivity extends SafeAppCompatActivity {

    /**
     * Null until loading succeeds, and setWallpaper reads it, which is why the set button starts
     * disabled.
     */
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Uri uri = getIntent().getData();
        // Without a URI there is nothing to show, so the activity closes before inflating its
        // layout.
        if (uri == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_wallpaper_crop);
        final ImageView image = findViewById(R.id.image);
        final View setButton = findViewById(R.id.set_wallpaper_button);
        setButton.setEnabled(false);
        setButton.setOnClickListener(view -> {
            // Disabling on click keeps a second tap from starting another wallpaper write while
            // the first runs.
            setButton.setEnabled(false);
            setWallpaper();
        });
        findViewById(R.id.cancel_button).setOnClickListener(view -> finish());

        loadPicture(uri, image, setButton);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadPicture(Uri uri, ImageView image, View setButton) {
        final DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the system bars, so the crop matches the whole physical screen.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;

        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the picture's dimensions into options, without
                    // allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(in, null, options);
                    int sample = 1;
                    // Doubles the sample while halving once more still covers the screen. Example:
                    // 4400x9800 on a 1080x2400 screen gives sample 2, then 4 (1100x2450), and
                    // stops because 4400/8 = 550 is below 1080. A picture smaller than the screen
                    // keeps a sample of 1.
                    while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                        sample *= 2;
                    }
                    // Fresh options, so inJustDecodeBounds is off and the second pass decodes real
                    // pixels.
                    options = new BitmapFactory.Options();
                    options.inSampleSize = sample;
                    Bitmap bitmap;
                    // A second stream is opened because the bounds pass has already consumed the
                    // first.
                    try (InputStream in2 = getContentResolver().openInputStream(uri)) {
                        bitmap = BitmapFactory.decodeStream(in2, null, options);
                    }
                    // A null decode, such as from an unsupported format, leads to the failure
                    // toast in onPostExecute.
                    if (bitmap == null) {
                        return null;
                    }
                    // The larger ratio makes both sides at least screen-sized. For 1100x2450,
                    // max(0.982, 0.980) = 0.982 gives 1080x2405, which the crop trims to
                    // 1080x2400.
                    float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
                    Bitmap scaled = BitmapUtils.scaleBitmap(bitmap,
                            Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
                    return BitmapUtils.cropBitmap(scaled, width, height,
                            android.view.Gravity.CENTER_HORIZONTAL, android.view.Gravity.CENTER_VERTICAL);
                } catch (Exception e) {
                    Logger.error(e, "loadPicture: error reading %s", uri);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // The user may have left while decoding, so the views are not touched then.
                if (isFinishing()) {
                    return;
                }
                if (bitmap == null) {
                    Toast.makeText(WallpaperCropActivity.this, R.string.image_load_fail, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                cropped = bitmap;
                image.setImageBitmap(bitmap);
                setButton.setEnabled(true);
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void setWallpaper() {
        // Copied into a local so the background task uses the bitmap that was current at the
        // click.
        final Bitmap bitmap = cropped;
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // Quality 100 keeps the JPEG as close to the cropped pixels as the format
                    // allows.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    WallpaperSetter.getInstance(WallpaperCropActivity.this)
                            .setStream(new ByteArrayInputStream(out.toByteArray()), null, true, 3);
                    return true;
                } catch (Exception e) {
                    Logger.error(e, "setWallpaper: error setting wallpaper");
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    setResult(RESULT_OK);
                } else {
                    Toast.makeText(WallpaperCropActivity.this, R.string.toast_an_error_occurred, Toast.LENGTH_SHORT).show();
                }
                // The activity closes on success and on failure alike.
                finish();
            }
        }.execute();
    }
}
