/*
 * Checks the home search bar's weather label and its overflow menu. Prefs are seeded with a stored
 * weather JSON and the show-conditions flag before the launcher activity is built.
 */
package com.belmerix.launcher3.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.HoroscopeHubLauncher;
import com.belmerix.launcher3.search.SearchBarSettingsActivity;
import com.home.horoscope.libra.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;

/** The home search bar shows the stored weather in the chosen unit; its menu opens Customize. */
@RunWith(RobolectricTestRunner.class)
public class SearchBarTest {

    /**
     * Weather as stored in prefs; the expected labels below show the temp 50.9 is read as
     * Fahrenheit.
     */
    static final String WEATHER = "{\"coord\":{\"lon\":13.4,\"lat\":52.52},\"weather\":[{\"id\":600,\"main\":\"Snow\","
            + "\"description\":\"light snow\",\"icon\":\"13d\"}],\"main\":{\"temp\":50.9},\"name\":\"Berlin\",\"cod\":200}";

    @Test
    public void weatherInFahrenheitThenCelsiusAndCustomizeFromTheMenu() {
        SharedPreferences prefs = Utilities.getPrefs(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("pref_showCurrentConditions", true).putString("current_weather", WEATHER).apply();
        HoroscopeHubLauncher home = Robolectric.buildActivity(HoroscopeHubLauncher.class).setup().get();
        HubSearchView bar = home.findViewById(R.id.hub_search_view);
        TextView label = bar.findViewById(R.id.search_view_label);
        // 50.9 shows as 50 with the fraction dropped, and the description is title-cased.
        assertEquals("50℉ Light Snow", label.getText().toString());

        prefs.edit().putBoolean("pref_useCelsius", true).apply();
        // Changing the unit after the screen is built relabels it at once: (50.9 − 32) × 5/9 ≈
        // 10.5, shown as 10.
        assertEquals("10℃ Light Snow", label.getText().toString());

        // Clears activities started while the launcher was built, so the next one read is the
        // menu's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        bar.findViewById(R.id.overflow).performClick();
        ListPopupWindow menu = ShadowListPopupWindow.getLatestListPopupWindow();
        // The menu row's view is built through the adapter and clicked, since the popup's list is
        // never laid out here.
        menu.getListView().getAdapter().getView(0, null, menu.getListView()).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchBarSettingsActivity.class.getName(), next.getComponent().getClassName());
    }
}
