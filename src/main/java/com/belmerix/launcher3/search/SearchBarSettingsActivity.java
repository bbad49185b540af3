/*
 * Lets the user style the search bar on a preview HubSearchView and toggle weather conditions from
 * an overflow popup. A ViewFlipper holds the main page (0) and the color (1), alpha (2) and corner
 * (3) pages; the main buttons seed each seek bar from SharedPreferences and flip to its page,
 * while Back, close or Done return to the main page or finish. Every seek bar change is written
 * straight to preferences, so there is no separate save step, and the reset button is enabled only
 * while the preview reports a non-default style. Turning weather on can require location to be
 * enabled and a fine location permission request, completed in onRequestPermissionsResult.
 */
package com.belmerix.launcher3.search;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.launcher3.Utilities;
import com.crashlytics.android.Crashlytics;
import com.home.horoscope.libra.theme.R;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.belmerix.launcher3.personalize.PersonalizeV2Activity;
import com.belmerix.launcher3.util.SafeAppCompatActivity;
import com.belmerix.launcher3.view.HubSearchView;
import com.belmerix.launcher3.weather.WeatherService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import app.core.LocationSettings;

public class SearchBarSettingsActivity extends SafeAppCompatActivity implements View.OnClickListener {
  /**
   * Corner seek bar progress indexes this table: 0 picks search_bar_bg_0dp and 6 picks
   * search_bar_bg_24dp; any larger progress falls back to 24dp, and reset stores position 6.
   */
  private static final int[] backgroundDrawables = new int[] {
      R.drawable.search_bar_bg_0dp,
      R.drawable.search_bar_bg_4dp,
      R.drawable.search_bar_bg_8dp,
      R.drawable.search_bar_bg_12dp,
      R.drawable.search_bar_bg_16dp,
      R.drawable.search_bar_bg_20dp,
      R.drawable.search_bar_bg_24dp
  };
  private HubSearchView hubSearchView;
  private ViewFlipper viewFlipper;
  private SharedPreferences prefs;
  private PopupMenu overflowMenu;
  private ColorSeekBar colorSeekBar;
  private SeekBar alphaSeekBar;
  private SeekBar cornerSeekBar;
  private TextView resetButton;

  private int getDefaultBackgroundAlpha() {
    return getResources().getInteger(R.integer.default_search_bar_background_alpha);
  }

  /**
   * The alpha seek bar shows this value minus 127 and stores progress plus 127, so a stored alpha
   * of 227 appears as progress 100 and progress 0 stores 127.
   */
  private int getBackgroundAlpha() {
    return prefs.getInt("sb_background_alpha", getDefaultBackgroundAlpha());
  }

  private int getAlphaBarPosition() {
    return prefs.getInt("sb_background_alpha_bar_position", 255);
  }

  private int getColorBarPosition() {
    return prefs.getInt("sb_background_color_bar_position", 0);
  }

  /**
   * Until a value is stored this returns 100, which is past the seven table entries, so the corner
   * listener maps it to the 24dp drawable.
   */
  private int getDrawableBarPosition() {
    return prefs.getInt("sb_background_drawable_bar_position", 100);
  }

  private void openPersonalizeSettings() {
    try {
      // The home_as_up extra is passed to the personalize screen; if starting it throws, a toast
      // is shown and the exception is reported to Crashlytics instead of ending this screen.
      startActivity(new Intent(this, PersonalizeV2Activity.class).putExtra("home_as_up", true));
    } catch (Exception e) {
      Toast.makeText(this, R.string.activity_not_available, Toast.LENGTH_SHORT).show();
      Crashlytics.logException(e);
    }
  }

  private void showLocationDialog() {
    // OK sends the user to the system location settings and shows a toast if no activity handles
    // that screen; cancel only dismisses.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.location_not_enabled_title);
    builder.setMessage(R.string.location_not_enabled_message);
    builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
    builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
      dialog.dismiss();
      try {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
      } catch (ActivityNotFoundException e) {
        Toast.makeText(SearchBarSettingsActivity.this, R.string.location_settings_not_found, Toast.LENGTH_SHORT).show();
      }
    });

    AlertDialog dialog = builder.create();
    dialog.show();
  }

  private void updateFlipAnimation() {
    // Animations are chosen for the next switch, not the current one, based on the page now shown:
    // from page 0 a settings page slides in from the right, and from any other page the return
    // slides in from the left.
    if (viewFlipper.getDisplayedChild() == 0) {
      // from center to left
      viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
      viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
    } else {
      // from right to center
      viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
      viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
    }
  }

  private void updateResetButton() {
    // The preview decides whether the current style is the default, so the button must be
    // refreshed after every preference write that changes the style.
    resetButton.setEnabled(!hubSearchView.isDefaultStyle());
  }

  public static void start(Context context) {
    context.startActivity(new Intent(context, SearchBarSettingsActivity.class));
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }

  @Override
  public void onBackPressed() {
    // Back first returns from a settings page to the main page and leaves the activity only from
    // page 0.
    if (viewFlipper.getDisplayedChild() != 0) {
      showPage(0);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.change_wallpaper_layout:
        openPersonalizeSettings();
        break;
      case R.id.overflow:
        // Menu checks are reloaded from preferences on every press, since the permission flow can
        // change the stored value while the popup is closed; Celsius is disabled while weather is
        // off.
        boolean isWeatherEnabled = prefs.getBoolean("pref_showCurrentConditions", false);
        boolean shouldUseCelsius = prefs.getBoolean("pref_useCelsius", false);

        Menu menu = overflowMenu.getMenu();
        menu.findItem(R.id.item_weather_enabled).setChecked(isWeatherEnabled);
        menu.findItem(R.id.item_use_celsius).setEnabled(isWeatherEnabled);
        menu.findItem(R.id.item_use_celsius).setChecked(shouldUseCelsius);
        overflowMenu.show();
        break;
      case R.id.color_setting_button:
        // Each settings button loads the stored positions into its seek bar before flipping, so
        // the page opens at the last choice.
        colorSeekBar.setColorBarPosition(getColorBarPosition());
        colorSeekBar.setAlphaBarPosition(getAlphaBarPosition());
        showPage(1);
        break;
      case R.id.alpha_setting_button:
        alphaSeekBar.setProgress(getBackgroundAlpha() - 127);
        showPage(2);
        break;
      case R.id.corner_setting_button:
        cornerSeekBar.setProgress(getDrawableBarPosition());
        showPage(3);
        break;
      case R.id.reset_to_defaults:
        onResetSettings(v);
        updateResetButton();
        break;
    }
  }

  public void onCloseClicked(View v) {
    showPage(0);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // prefs is assigned first because the getters, seek bar listeners and menu handler all read
    // it.
    prefs = Utilities.getPrefs(this);
    setContentView(R.layout.activity_search_bar_settings);
    setSupportActionBar(findViewById(R.id.toolbar));

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    findViewById(R.id.change_wallpaper_layout).setOnClickListener(this);

    View view = findViewById(R.id.overflow);
    view.setOnClickListener(this);
    overflowMenu = new PopupMenu(this, view, Gravity.END, 0, R.style.SearchBarSettingsOverflowStyle);
    overflowMenu.getMenuInflater().inflate(R.menu.activity_search_bar_settings_popup, overflowMenu.getMenu());
    overflowMenu.setOnMenuItemClickListener(item -> {
      switch (item.getItemId()) {
        case R.id.item_weather_enabled:
          boolean shouldEnableWeather = !overflowMenu.getMenu().findItem(R.id.item_weather_enabled).isChecked();
          if (shouldEnableWeather) {
            // If location services are off the location dialog appears; if fine location is not
            // granted it is requested with code 3212. Either way false is returned and the
            // preference is not written, so weather stays off until onRequestPermissionsResult
            // turns it on.
            if (!LocationSettings.isLocationEnabled(this)) {
              showLocationDialog();
              return false;
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
              ActivityCompat.requestPermissions(this,
                  new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                  3212);
              return false;
            }

            WeatherService.start(this);
          }

          // Turning weather off only stores false; WeatherService is neither started nor stopped
          // on this path.
          prefs.edit().putBoolean("pref_showCurrentConditions", shouldEnableWeather).apply();
          return true;
        case R.id.item_use_celsius:
          boolean shouldUseCelsius = !overflowMenu.getMenu().findItem(R.id.item_use_celsius).isChecked();
          prefs.edit().putBoolean("pref_useCelsius", shouldUseCelsius).apply();
          return true;
        default:
          return false;
      }
    });

    hubSearchView = findViewById(R.id.hub_search_view);
    hubSearchView.setEnabled(false);

    viewFlipper = findViewById(R.id.view_switcher);
    // Called once here so the first flip out of page 0 already has its slide animations.
    updateFlipAnimation();

    findViewById(R.id.color_setting_button).setOnClickListener(this);
    findViewById(R.id.alpha_setting_button).setOnClickListener(this);
    findViewById(R.id.corner_setting_button).setOnClickListener(this);

    colorSeekBar = findViewById(R.id.color_setting_seek_bar);
    // The chosen color and both bar positions are stored, so the bars can be restored when the
    // color page is reopened.
    colorSeekBar.setOnColorChangeListener((color_bar_position, alpha_bar_position, color_bar_color) -> {
      prefs.edit().putInt("sb_background_color", color_bar_color).apply();
      prefs.edit().putInt("sb_background_color_bar_position", color_bar_position).apply();
      prefs.edit().putInt("sb_background_alpha_bar_position", alpha_bar_position).apply();
      updateResetButton();
    });

    alphaSeekBar = findViewById(R.id.alpha_setting_seek_bar);
    alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        prefs.edit().putInt("sb_background_alpha", progress + 127).apply();
        updateResetButton();
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });

    cornerSeekBar = findViewById(R.id.corner_setting_seek_bar);
    cornerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The drawable id is stored alongside the position: the position restores the seek bar
        // later and the id records the chosen shape.
        int drawable = progress < backgroundDrawables.length ? backgroundDrawables[progress] : R.drawable.search_bar_bg_24dp;
        prefs.edit().putInt("sb_background_drawable_bar_position", progress).apply();
        prefs.edit().putInt("sb_background_drawable", drawable).apply();
        updateResetButton();
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });

    resetButton = findViewById(R.id.reset_to_defaults);
    resetButton.setOnClickListener(this);
    // Runs after all views exist because it reads both resetButton and the preview's default-style
    // check.
    updateResetButton();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuItem item = menu.add(Menu.NONE, 1, Menu.NONE, R.string.done);
    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case 1:
      case android.R.id.home:
        // Done (item id 1) and home both close without a save, since every change was already
        // written to preferences.
        finish();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the request made by the weather toggle is handled; on grant the service starts and
    // weather is turned on, and on denial the preference keeps its previous value.
    if (3212 == requestCode) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        WeatherService.start(this);
        prefs.edit().putBoolean("pref_showCurrentConditions", true).apply();
      }
    }
  }

  public void onResetSettings(View v) {
    // All defaults go into one editor and are applied together: color bar 0, alpha bar 255, corner
    // position 6 (the last table index) and the 24dp drawable, with color and alpha taken from
    // resources.
    prefs.edit().putInt("sb_background_color", getDefaultColor())
        .putInt("sb_background_color_bar_position", 0)
        .putInt("sb_background_alpha", getDefaultBackgroundAlpha())
        .putInt("sb_background_alpha_bar_position", 255)
        .putInt("sb_background_drawable", getDefaultDrawable())
        .putInt("sb_background_drawable_bar_position", backgroundDrawables.length - 1)
        .apply();
  }

  private void showPage(int page) {
    // The flip happens first, then the animations are reset for the move away from the new page.
    viewFlipper.setDisplayedChild(page);
    updateFlipAnimation();
  }

  private int getDefaultColor() {
    return ContextCompat.getColor(this, R.color.default_search_bar_background_color);
  }

  private int getDefaultDrawable() {
    // Matches the last table entry and the corner listener's fallback.
    return R.drawable.search_bar_bg_24dp;
  }
}
