/*
 * A compound search bar that inflates its own layout, styles its background and icon tint from
 * three stored preference values, and can replace its label with current weather text read from
 * persisted JSON. While attached it listens to preferences and reruns updateBackground or
 * updateQueryHint, depending on the key that changed; detaching dismisses any open popup and
 * unregisters the listener. The overflow button opens a popup of ActionItems for customizing,
 * resetting the style or opening settings, and the reset path clears the stored style so the
 * defaults apply again.
 */
package com.belmerix.launcher3.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.Themes;
import com.google.gson.Gson;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.search.SearchBarSettingsActivity;
import com.belmerix.launcher3.settings.HubSettingsMainActivity;
import com.belmerix.launcher3.util.ColorUtil;
import com.belmerix.launcher3.util.ConfirmDialog;
import com.belmerix.launcher3.util.MeasureUtil;
import com.belmerix.launcher3.util.TextFormatter;
import com.belmerix.launcher3.weather.WeatherIcons;

import java.util.List;

import net.aksingh.owmjapis.model.CurrentWeather;
import net.aksingh.owmjapis.model.param.Main;
import net.aksingh.owmjapis.model.param.Weather;

import app.core.BaselineScaleSpan;
import app.core.Logger;
import androidx.appcompat.view.ContextThemeWrapper;

public class HubSearchView extends ConstraintLayout implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
    private ImageView icon;
    private ImageView overflowButton;
    private ListPopupWindow overflowPopup;
    /**
     * The launcher's preference store, read for style and weather values and listened to only
     * between attach and detach.
     */
    private final SharedPreferences prefs;
    private final SearchView searchView;
    private TextView label;
    /**
     * The SearchView's built-in voice button, which may be null; the layout's own voice_search
     * view forwards its clicks here.
     */
    private final View voiceButton;

    public HubSearchView(Context context) {
        this(context, null);
    }

    /**
     * Walks the tree depth first and tints every ImageView with the given colors. An ImageView
     * that already has a background gets it replaced by the theme's actionBarItemBackground, while
     * views without one stay without. Nested groups are recursed into, so icons inside the
     * SearchView are tinted too.
     */
    private void tintChildren(ViewGroup group, ColorStateList colorStateList) {
        int i = 0;
        while (i < group.getChildCount()) {
            View v = group.getChildAt(i);
            if (v instanceof ImageView) {
                ImageView iv = (ImageView) v;
                ImageViewCompat.setImageTintList(iv, colorStateList);
                if (iv.getBackground() != null) {
                    iv.setBackground(Themes.getAttrDrawable(getContext(), android.R.attr.actionBarItemBackground));
                }
            } else if (v instanceof ViewGroup) {
                tintChildren((ViewGroup) v, colorStateList);
            }
            i++;
        }
    }

    private void showResetDialog() {
        // Confirming removes the three style keys and their bar-position companions, so later
        // getInt calls fall back to the resource defaults; updateBackground then redraws at once.
        Dialog dialog = ConfirmDialog.create(getContext(), "Reset to default style?", "This means that the widget style will change back to what it was before you customized it.", () -> {
            HubSearchView.this.prefs.edit().remove("sb_background_color").remove("sb_background_color_bar_position").remove("sb_background_alpha").remove("sb_background_alpha_bar_position").remove("sb_background_drawable").remove("sb_background_drawable_bar_position").apply();
            HubSearchView.this.updateBackground();
        });
        // The positive button is colored red from a show listener, because the dialog's buttons
        // exist only once it has been shown.
        dialog.setOnShowListener(d -> {
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        });
        dialog.show();
    }

    private void showOverflowMenu(View v) {
        ActionItem[] actionItems;
        // The reset entry appears only when isDefaultStyle finds a stored value that differs from
        // the defaults, so the menu has either two or three items.
        if (isDefaultStyle()) {
            actionItems = new ActionItem[]{getCustomizePopupOption(), getSettingsPopupOption()};
        } else {
            actionItems = new ActionItem[]{getCustomizePopupOption(), getResetStylePopupOptions(), getSettingsPopupOption()};
        }
        // The themed wrapper gives the popup and its rows the search-bar popup style, and the same
        // context serves the adapter and the background lookup.
        ContextThemeWrapper context = new ContextThemeWrapper(getContext(), R.style.SearchBarPopupMenuStyle);
        // A new popup is built on each click and kept in the field so that onDetachedFromWindow
        // can dismiss it.
        this.overflowPopup = new ListPopupWindow(context);
        this.overflowPopup.setAnchorView(this.overflowButton);
        this.overflowPopup.setModal(true);
        PopupOptionsAdapter popupOptionsAdapter = new PopupOptionsAdapter(context, this.overflowPopup, actionItems);
        this.overflowPopup.setAdapter(popupOptionsAdapter);
        this.overflowPopup.setBackgroundDrawable(Themes.getAttrDrawable(context, android.R.attr.popupBackground));
        // The width comes from measuring the adapter's rows and is set as both the window width
        // and the content width.
        int width = MeasureUtil.measureContentWidth(getContext(), popupOptionsAdapter);
        this.overflowPopup.setWidth(width);
        this.overflowPopup.setContentWidth(width);
        this.overflowPopup.setDropDownGravity(8388613);
        // The negative offset lifts the popup by the clicked view's height from its usual place
        // below the anchor, so it overlaps the button.
        this.overflowPopup.setVerticalOffset(-v.getHeight());
        this.overflowPopup.setHorizontalOffset(0);
        this.overflowPopup.show();
    }

    private ActionItem getCustomizePopupOption() {
        return new ActionItem(R.string.customize, R.drawable.ic_colorize_light_24dp, v -> {
            SearchBarSettingsActivity.start(getContext());
        });
    }

    private int getDefaultBackgroundAlpha() {
        return getResources().getInteger(R.integer.default_search_bar_background_alpha);
    }

    private int getDefaultBackgroundColor() {
        return ContextCompat.getColor(getContext(), R.color.default_search_bar_background_color);
    }

    /**
     * This default drawable also serves as the fallback in updateBackground when a stored resource
     * ID no longer resolves.
     */
    private int getDefaultBackgroundResource() {
        return R.drawable.search_bar_bg_24dp;
    }

    private ActionItem getResetStylePopupOptions() {
        return new ActionItem(R.string.reset_to_default_style, R.drawable.ic_history_light_24dp, v -> {
            showResetDialog();
        });
    }

    private ActionItem getSettingsPopupOption() {
        return new ActionItem(R.string.settings_button_text, R.drawable.ic_settings_light_24dp, v -> {
            HubSettingsMainActivity.start(getContext());
        });
    }

    public SearchView getSearchView() {
        return this.searchView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout previews skip the preference-driven styling and weather parsing, though the
        // listener is still registered below.
        if (!isInEditMode()) {
            updateBackground();
            updateQueryHint();
        }
        // Registration is paired with unregistration in onDetachedFromWindow, so a detached view
        // receives no refreshes.
        this.prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.overflow) {
            showOverflowMenu(view);
        }
    }

    /**
     * A key that was never stored reads back as its default and counts as matching, so untouched
     * settings are the default style, and any single differing value makes the style custom.
     */
    public boolean isDefaultStyle() {
        int defaultStyleBgColor = getDefaultBackgroundColor();
        int defaultStyleBgAlpha = getDefaultBackgroundAlpha();
        int defaultStyleBgDrawable = getDefaultBackgroundResource();
        return this.prefs.getInt("sb_background_color", defaultStyleBgColor) == defaultStyleBgColor && this.prefs.getInt("sb_background_alpha", defaultStyleBgAlpha) == defaultStyleBgAlpha && this.prefs.getInt("sb_background_drawable", defaultStyleBgDrawable) == defaultStyleBgDrawable;
    }

    @Override
    protected void onDetachedFromWindow() {
        // An open popup is dismissed so that it does not stay on screen after its anchor view is
        // gone.
        if (this.overflowPopup != null && this.overflowPopup.isShowing()) {
            this.overflowPopup.dismiss();
        }
        this.prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The style keys redraw the background, while the fetch time, the show-conditions switch
        // and the unit switch rebuild the label; all other keys are ignored.
        if ("sb_background_color".equals(key) || "sb_background_alpha".equals(key) || "sb_background_drawable".equals(key)) {
            updateBackground();
        } else if ("last_fetch_time".equals(key) || "pref_showCurrentConditions".equals(key) || "pref_useCelsius".equals(key)) {
            updateQueryHint();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The enabled state is passed on by hand, because setEnabled on a view group does not
        // reach its children.
        super.setEnabled(enabled);
        this.searchView.setEnabled(enabled);
        this.overflowButton.setEnabled(enabled);
    }

    public HubSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.HubSearchViewStyle);
    }

    @SuppressLint("ClickableViewAccessibility")
    public HubSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.prefs = Utilities.getPrefs(context);
        // Inflating with this view as root attaches the layout's children directly to this
        // ConstraintLayout, so the findViewById calls below can find them.
        inflate(context, R.layout.hub_search_view, this);
        this.icon = findViewById(android.R.id.icon);
        this.label = findViewById(R.id.search_view_label);
        this.searchView = findViewById(R.id.search_view);
        // The voice button is looked up inside the SearchView by the framework's own ID name, and
        // the click proxy below does nothing when that lookup yields null.
        this.voiceButton = this.searchView.findViewById(getResources().getIdentifier("search_voice_btn", "id", "android"));
        findViewById(R.id.voice_search).setOnClickListener(v -> {
            if (HubSearchView.this.voiceButton != null) {
                HubSearchView.this.voiceButton.performClick();
            }
        });
        this.overflowButton = findViewById(R.id.overflow);
        // The view itself is the click listener, and onClick filters by the overflow ID.
        this.overflowButton.setOnClickListener(this);
    }

    private void updateBackground() {
        // The background is stored as a resource ID, so an ID that no longer exists throws
        // NotFoundException and the default drawable is used instead.
        int backgroundResource = this.prefs.getInt("sb_background_drawable", getDefaultBackgroundResource());
        int backgroundColor = this.prefs.getInt("sb_background_color", getDefaultBackgroundColor());
        int backgroundAlpha = this.prefs.getInt("sb_background_alpha", getDefaultBackgroundAlpha());
        Drawable drawable = null;
        try {
            drawable = ContextCompat.getDrawable(getContext(), backgroundResource);
        } catch (Resources.NotFoundException e) {
            drawable = ContextCompat.getDrawable(getContext(), getDefaultBackgroundResource());
        }
        if (drawable != null) {
            // The stored color and alpha are applied to the drawable before it becomes the
            // background.
            drawable.setTint(backgroundColor);
            drawable.setAlpha(backgroundAlpha);
            setBackground(drawable);
        }
        // A light background gets the dark text color and a dark background the light one, and the
        // same color tints the label and every icon through tintChildren.
        boolean isLightColor = ColorUtil.isColorLight(backgroundColor);
        int textColor = ContextCompat.getColor(getContext(), isLightColor ? R.color.searchBarTextColorDark : R.color.searchBarTextColorLight);
        this.label.setTextColor(textColor);
        tintChildren(this, ColorStateList.valueOf(textColor));
    }

    private void updateQueryHint() {
        // The weather label is built only when the show-conditions preference is on and a
        // current_weather string is stored; otherwise, or on failure, the plain search text and
        // search icon are shown.
        boolean showCurrentWeather = this.prefs.getBoolean("pref_showCurrentConditions", false);
        int iconResId = 0;
        SpannableString spannableString = null;
        if (showCurrentWeather) {
            String weatherJson = this.prefs.getString("current_weather", null);
            if (!TextUtils.isEmpty(weatherJson)) {
                try {
                    CurrentWeather currentWeather = new Gson().fromJson(weatherJson, CurrentWeather.class);
                    Weather weather = null;
                    List<Weather> weatherList = currentWeather.getWeatherList();
                    if (weatherList != null && weatherList.size() > 0) {
                        // Only the first weather entry supplies the icon and description, and a
                        // null condition ID is passed on as 0.
                        weather = weatherList.get(0);
                        if (weather != null) {
                            int conditionId = 0;
                            if (weather.getConditionId() != null) {
                                conditionId = weather.getConditionId().intValue();
                            }
                            String iconCode = weather.getIconCode();
                            iconResId = WeatherIcons.getIconResId(conditionId, iconCode);
                        }
                    }
                    Main mainData = currentWeather.getMainData();
                    if (mainData != null) {
                        Double temperatureValue = mainData.getTemp();
                        if (temperatureValue != null) {
                            // The stored temperature is in Fahrenheit.
                            float tempFahrenheit = temperatureValue.floatValue();
                            boolean useCelsius = this.prefs.getBoolean("pref_useCelsius", false);
                            // Example: a stored 77 °F with Celsius on gives (77 − 32) / 1.8 = 25,
                            // shown as "25℃". The int cast truncates toward zero, so 30.2 °F gives
                            // −0.99 and shows "0".
                            float temperature = useCelsius ? (tempFahrenheit - 32.0f) / 1.8f : tempFahrenheit;
                            String tempStr = String.valueOf((int) temperature);
                            // When the weather list was empty or its first entry null, the text
                            // ends with only the unit sign and a space.
                            String str = tempStr + (useCelsius ? "℃" : "℉") + " " + (weather != null ? TextFormatter.capitalizeWords(weather.getMoreInfo()) : "");
                            spannableString = new SpannableString(str);
                            // Scale the unit sign that follows the number.
                            int startSpan = str.indexOf(tempStr) + tempStr.length();
                            spannableString.setSpan(new BaselineScaleSpan(0.5f), startSpan, startSpan + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    }
                } catch (Exception e) {
                    // Any parse or lookup failure is logged, and the label falls back to the
                    // search text unless a temperature string was already built.
                    Logger.log("updateQueryHint: error parsing persisted current weather, %s", e.getMessage());
                }
            }
        }

        SpannableString labelText = spannableString == null ? new SpannableString(getResources().getString(R.string.search)) : spannableString;

        this.label.setText(labelText);
        // The icon ID stays 0 when no weather entry was read, and in that case the search icon is
        // shown.
        this.icon.setImageResource(iconResId > 0 ? iconResId : R.drawable.ic_search_black_24dp);
    }
}
