/*
 * Draws a live wallpaper of overlapping MatrixColumn objects over a solid background, redrawing
 * continuously on a main-thread handler while visible. Surface size changes and settings changes
 * rebuild the columns from shared preferences. markSettingsChanged sets static flags that preview
 * and home engines each consume on their next frame. Visibility starts and stops both the frame
 * loop and the columns.
 */
package com.belmerix.wallpaper.matrix.lib;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

public class WallpaperService extends android.service.wallpaper.WallpaperService {

  // Set when the settings change; each engine kind reloads its columns once on the next frame.
  private static boolean resetOnPreview = false;

  /**
   * Static, so shared by every engine; only the first engine of a kind to draw after a change
   * clears its flag and reloads.
   */
  private static boolean resetOnHome = false;

  @Override
  public Engine onCreateEngine() {
    return new MatrixEngine();
  }

  /**
   * Held by the service rather than the engine, so every engine draws with the values written by
   * the latest reload.
   */
  private int red;
  private int green;
  private int blue;

  public static void markSettingsChanged() {

    resetOnPreview = true;
    resetOnHome = true;
  }

  public class MatrixEngine extends Engine {

    private Handler handler = new Handler();

    private boolean visible = true;

    private List<MatrixColumn> columns = new ArrayList<>();

    private int surfaceWidth;

    private Runnable frameRunnable = () -> drawFrame();

    public MatrixEngine() {}

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      super.onSurfaceChanged(holder, format, width, height);

      // Stored before reloadColumns, which derives the column count from it.
      surfaceWidth = width;

      MatrixColumn.setSize(width, height);
      reloadColumns();
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
      super.onSurfaceCreated(holder);

      MatrixColumn.init(getApplicationContext());
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
      super.onSurfaceDestroyed(holder);

      stopDrawing();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
      super.onVisibilityChanged(visible);

      if (visible) {

        startDrawing();
      } else {

        stopDrawing();
      }

      this.visible = visible;
    }

    private void drawFrame() {
      if (visible) {

        if (resetOnPreview && isPreview()) {

          resetOnPreview = false;

          reloadColumns();
        } else if (resetOnHome && !isPreview()) {

          resetOnHome = false;

          reloadColumns();
        }

        final SurfaceHolder holder = getSurfaceHolder();
        Canvas canvas = null;
        try {
          // A null canvas skips drawing, but the frame is still rescheduled below.
          canvas = holder.lockCanvas();
          if (canvas != null) {

            // Alpha is forced to 0xFF, so the stored color's alpha byte is ignored.
            canvas.drawARGB(0xFF, red, green, blue);

            for (int i = 0; i < columns.size(); i++) {
              final MatrixColumn column = columns.get(i);
              column.draw(canvas);
            }
          }
        } finally {
          if (canvas != null) {
            holder.unlockCanvasAndPost(canvas);
          }
        }

        // Removing first keeps at most one frame pending even if startDrawing posted one too;
        // posting with no delay runs frames back to back.
        handler.removeCallbacks(frameRunnable);
        handler.post(frameRunnable);
      } else {
        stopDrawing();
      }
    }

    private void stopDrawing() {
      handler.removeCallbacks(frameRunnable);

      for (int i = 0; i < columns.size(); i++) {
        final MatrixColumn column = columns.get(i);
        column.stop();
      }
    }

    private void reloadColumns() {
      final SharedPreferences preferences =
          PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
      // A missing key gives 0, a black background; 0xFF336699 yields red 0x33, green 0x66, blue
      // 0x99.
      final int bgColor = preferences.getInt("background_color", 0);
      red = (bgColor >> 16) & 0xFF;
      green = (bgColor >> 8) & 0xFF;
      blue = (bgColor >> 0) & 0xFF;

      // Releases the old columns while the list still holds them; clearing first would leave them
      // unreleased.
      stopColumns();

      columns.clear();

      // Columns overlap: one every two thirds of a step across the surface width.
      final int columnsCount = (int) (surfaceWidth * 1.5 / MatrixColumn.getStep());

      for (int i = 0; i < columnsCount; i++) {
        // With width 1080 and step 30 this builds 54 columns at x 0, 20, 40 up to 1060.
        final MatrixColumn column =
            new MatrixColumn((int) (i * MatrixColumn.getStep() / 1.5));
        columns.add(column);
      }

      startDrawing();
    }

    private void startDrawing() {
      handler.post(frameRunnable);

      for (int i = 0; i < columns.size(); i++) {
        final MatrixColumn column = columns.get(i);
        column.start();
      }
    }

    /**
     * Calls release instead of stop because its only caller clears the list right after.
     */
    private void stopColumns() {
      handler.removeCallbacks(frameRunnable);

      for (int i = 0; i < columns.size(); i++) {
        final MatrixColumn column = columns.get(i);
        column.release();
      }
    }
  }
}
