/*
 * Shows a horizontal carousel of wallpapers during onboarding and applies the chosen one as the
 * launcher theme. The wallpaper field holds the current choice. It starts at the first array entry
 * and changes on a tap or when scrolling stops on an item. OK sets that wallpaper, takes a
 * search-bar colour from its bitmap, stores the colour and applies this package's icon pack. Skip
 * stores the default theme colour instead. Both paths start HubLauncher and finish this screen.
 */
package com.belmerix.launcher3.welcome;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.google.android.apps.nexuslauncher.CustomIconUtils;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.HubLauncher;
import com.belmerix.launcher3.settings.PrefsManager;
import com.belmerix.launcher3.util.BitmapUtils;
import com.belmerix.launcher3.util.IconPackUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import app.core.AdBlockChecker;
import app.core.Logger;
import androidx.palette.graphics.Palette;
import app.core.WallpaperSetter;

public class WelcomeThemeActivity extends BaseWelcomeActivity {

  private RecyclerView recyclerView;
  private WallpaperAdapter adapter;
  /**
   * Name of the selected wallpaper resource; null when the centred item is not a WallpaperItem,
   * and read only when OK is pressed.
   */
  private String wallpaper;

  public static void start(Context context) {
    Intent intent = new Intent(context, WelcomeThemeActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected String getScreenName() {
    return "welcome-theme";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    onEvent("welcome_pg3", Collections.singletonMap("screen", getScreenName()));

    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    setContentView(R.layout.activity_welcome_theme);

    recyclerView = findViewById(com.belmerix.tarot.lib.R.id.recycler_view);

    String[] wallpapers = getResources().getStringArray(R.array.wallpapers);
    // Preselects the first entry, so OK applies a wallpaper even if the user never scrolls or
    // taps.
    wallpaper = wallpapers[0];
    // A tap scrolls the tapped item to the centre and selects it at once, without waiting for the
    // scroll listener.
    adapter = new WallpaperAdapter(this, wallpapers, (v, position, wallpaper) -> {
      recyclerView.smoothScrollToPosition(position);
      this.wallpaper = wallpaper;
    });

    new PagerSnapHelper().attachToRecyclerView(recyclerView);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Reads the selection only after scrolling has settled, so items passed during a fling
        // never overwrite it.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          // Looks for the child at the horizontal midpoint, 20px below the view's top Y, to find
          // the item under the centre.
          int x = (recyclerView.getLeft() + recyclerView.getRight()) / 2;
          View centerView = WelcomeThemeActivity.this.recyclerView.
              findChildViewUnder(x, WelcomeThemeActivity.this.recyclerView.getY() + 20);
          if (centerView != null) {
            int position = WelcomeThemeActivity.this.recyclerView.getChildAdapterPosition(centerView);
            if (position != RecyclerView.NO_POSITION) {
              WallpaperAdapter.Item item = adapter.getItem(position);
              if (item instanceof WallpaperAdapter.WallpaperItem) {
                wallpaper = ((WallpaperAdapter.WallpaperItem) item).name;
              } else {
                wallpaper = null;
              }
            }
          }
        }
      }
    });

    // The padding depends on the laid-out screen width, so it and the adapter are set in the first
    // global layout.
    recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Removed on the first call, so later layouts do not reset the padding or the adapter.
        WelcomeThemeActivity.this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int wallpaperWidth = getResources().getDimensionPixelSize(R.dimen.welcome_wallpaper_width);
        // Centres one item with an 8dp margin. For example, a 1080px screen, a 400px wallpaper and
        // 8dp as 24px give 540 - 200 - 24 = 316px on each side.
        int padding = (screenWidth / 2) - (wallpaperWidth / 2) - Utilities.pxFromDp(8f);
        WelcomeThemeActivity.this.recyclerView.setPadding(padding, 0, padding, 0);
        // Lets neighbouring items draw inside the padding, so they show at both edges.
        WelcomeThemeActivity.this.recyclerView.setClipToPadding(false);
        // The adapter is set after the padding, so the first item is laid out already centred.
        WelcomeThemeActivity.this.recyclerView.setAdapter(adapter);
      }
    });

    int defaultColor = ContextCompat.getColor(this, R.color.colorTheme);
    findViewById(R.id.button_cancel).setOnClickListener((v) -> {
      logClick(getScreenName(), "skip");
      applyThemeColors(defaultColor);
      applyIconsAndReload();
      HubLauncher.start(this);
      finish();
    });
    findViewById(R.id.button_ok).setOnClickListener((v) -> {
      logClick(getScreenName(), "next");
      Bitmap wallpaperBmp = applyThemeWallpaper(wallpaper);
      int searchBarColor = extractSearchBarColor(wallpaperBmp, defaultColor);
      applyThemeColors(searchBarColor);
      applyIconsAndReload();
      HubLauncher.start(this);
      finish();
    });
  }

  /**
   * Makes this package the current icon pack and applies it. If the launcher state already exists,
   * its model is forced to reload so the new icons appear. Any exception is ignored, so the
   * welcome flow still starts the launcher.
   */
  private void applyIconsAndReload() {
    try {
      CustomIconUtils.setCurrentPack(this, getPackageName());
      CustomIconUtils.applyIconPack(this);
      LauncherAppState app = LauncherAppState.getInstanceNoCreate();
      if (app != null) {
        app.getModel().forceReload();
      }
    } catch (Exception e) {
      // ignore
    }
  }

  /**
   * Loads the named bitmap from this package and returns null if it cannot be loaded. Otherwise it
   * sets the bitmap as wallpaper and returns the bitmap for colour extraction.
   */
  private Bitmap applyThemeWallpaper(String wallpaper) {
    Bitmap scaled = null;
    try {
      Bitmap result = IconPackUtils.loadBitmap(this, getPackageName(), wallpaper);

      if (result == null) {
        return null;
      }

      // On a test-lab device the unscaled bitmap is returned and the system wallpaper is left
      // unchanged.
      if (AdBlockChecker.isTestLab(getContentResolver())) {
        return result;
      }

      // If scaling or cropping throws, scaled keeps the unscaled bitmap and that bitmap is set
      // instead.
      scaled = result;
      // Apply physical wallpaper
      try {
        // Resize to screen size
        Point realSize = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(realSize);
        // Scales to the real display size, which includes system bars, then centre-crops to
        // exactly that size.
        scaled = BitmapUtils.scaleBitmap(result, realSize.x, realSize.y);
        scaled = BitmapUtils.cropBitmap(scaled, realSize.x, realSize.y,
            Gravity.CENTER, Gravity.CENTER);
      } catch (Exception e) {
        // ignore
      }

      try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
        // Compressed to JPEG at quality 100 in memory, then streamed to WallpaperSetter for both
        // the home and lock screens.
        scaled.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        InputStream is = new ByteArrayInputStream(baos.toByteArray());
        WallpaperSetter.getInstance(this).setStream(is, null, true,
            WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
      }
    } catch (IOException e) {
      Logger.log("applyThemeWallpaper: error applying theme wallpaper");
    }
    // Returned even after an IOException, so colour extraction still runs on the prepared bitmap.
    return scaled;
  }

  /**
   * White is never stored and the saved search-bar colour stays as it was. Any other colour is
   * saved with a fixed alpha of 204.
   */
  private void applyThemeColors(int color) {
    if (color != Color.WHITE) {
      PrefsManager prefsManager = PrefsManager.getInstance(this);
      prefsManager.setInt("sb_background_color", color);
      prefsManager.setInt("sb_background_alpha", 204);
    }
  }

  /**
   * Builds a palette from the bitmap and returns the colour of a chosen swatch. A null bitmap, or
   * any exception during generation, gives defaultColor.
   */
  private int extractSearchBarColor(Bitmap wallpaper, int defaultColor) {
    // Extract prominent colors
    if (wallpaper == null) {
      return defaultColor;
    }
    try {
      Palette palette = Palette.from(wallpaper).generate();
      return palette.getVibrantColor(palette.getDominantColor(defaultColor));
    } catch (Exception e) {
      return defaultColor;
    } finally {
      // Always recycles the bitmap it was given, so the caller must not use it afterwards.
      wallpaper.recycle();
    }
  }

}
