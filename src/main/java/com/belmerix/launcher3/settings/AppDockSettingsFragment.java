/*
 * Lets the user configure the dock (hotseat): how many icons it holds, whether an all-apps button
 * takes a slot, and which slot that button uses. Each change is saved to the shared preferences
 * and also written onto the InvariantDeviceProfile. Slot moves rewrite the screen column of
 * hotseat rows (container -101) through the LauncherProvider, treating that column as the hotseat
 * slot, and then force the model to reload. The profile must be fetched in onCreate before the
 * base class builds the preferences, because setupPreferences and every summary read from it.
 */
package com.belmerix.launcher3.settings;

import android.content.ContentValues;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherProvider;
import com.android.launcher3.LauncherSettings;
import com.home.horoscope.libra.theme.R;

public class AppDockSettingsFragment extends BaseSettingsFragment {

    /**
     * Obtained from LauncherAppState in onCreate. Its hotseat count and all-apps rank are updated
     * here alongside the preferences.
     */
    private InvariantDeviceProfile idp;
    private Preference hotseatCountPref;
    private ListPreference allAppsPositionPref;

    /**
     * Stored as a string because getHotseatIconCount reads it back with getString and parses it.
     */
    private void updateHotseatIconCount(int count) {
        String message = "updateHotseatIconCount: hotseat icons count = [" + count + "]";
        prefs.edit().putString("pref_hotseatIconCount", String.valueOf(count))
                .apply();
        idp.numHotseatIcons  = count;
    }

    private void updateHotseatIconCountSummary() {
        // Reads through getHotseatIconCount, so a stored preference value takes priority over the
        // profile field.
        hotseatCountPref.setSummary(String.valueOf(getHotseatIconCount()));
    }

    public static AppDockSettingsFragment newInstance() {
        AppDockSettingsFragment fragment = new AppDockSettingsFragment();
        return fragment;
    }

    @Override
    protected int getPreferencesResId() {
        return R.xml.launcher_preferences_app_dock;
    }

    @Override
    protected void setupPreferences(Bundle savedInstanceState, String rootKey) {
        // Turning the button on parks the hotseat rows in the button's slot at screen -1. Turning
        // it off moves rows parked at -1 back to the button's rank.
        findPreference("pref_showAllApps").setOnPreferenceChangeListener((pref, newValue) -> {
            boolean showAllApps = (Boolean) newValue;
            String message = "onPreferenceChange: show all apps = [" + showAllApps + "}";
            if (showAllApps) {
                clearItemsOnScreen(idp.getAllAppsButtonRank());
            } else {
                restoreAllAppsToScreen(idp.getAllAppsButtonRank());
            }
            return true;
        });
        hotseatCountPref = findPreference("pref_hotseatIconCount");
        // Returns false so the framework does not persist the raw value; updateHotseatIconCount
        // has already saved it.
        hotseatCountPref.setOnPreferenceChangeListener((pref, newValue) -> {
            int count = Integer.parseInt(String.valueOf(newValue));
            String message = "onPreferenceChange: hotseat icon count = [" + count + "]";
            updateHotseatIconCount(count);
            updateHotseatIconCountSummary();
            // If the dock shrinks past the button, the button moves to the last slot. For example,
            // rank 4 with a new count of 4 becomes slot 3.
            if (idp.getAllAppsButtonRank() >= count) {
                setAllAppsButtonPosition(count - 1);
                updateAllAppsPositionSummary();
            }
            return false;
        });

        updateHotseatIconCountSummary();

        allAppsPositionPref = (ListPreference) findPreference("pref_hotseatAllAppsPosition");
        // Entries are rebuilt on each click so they match the current icon count. Returning false
        // leaves the normal click handling in place.
        allAppsPositionPref.setOnPreferenceClickListener((pref) -> {
            populateAllAppsPositionEntries();
            return false;
        });
        allAppsPositionPref.setOnPreferenceChangeListener((pref, newValue) -> {
            // Entry values are 1-based labels, so the stored rank is the value minus one; choosing
            // "3" gives rank 2.
            int position = Integer.parseInt(String.valueOf(newValue)) - 1;
            String message = "onPreferenceChange: all apps position = [" + position + "]";
            setAllAppsButtonPosition(position);
            updateAllAppsPositionSummary();
            return false;
        });

        updateAllAppsPositionSummary();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, which triggers onCreatePreferences and then
        // setupPreferences, both of which read idp.
        idp = LauncherAppState.getIDP(getActivity());
        super.onCreate(savedInstanceState);
    }

    private void updateAllAppsPositionSummary() {
        // Shown 1-based to match the list entries.
        allAppsPositionPref.setSummary(String.valueOf(idp.getAllAppsButtonRank() + 1));
    }

    /**
     * For an n-icon dock this builds the labels "1" to "n", used as both entries and values. A
     * count of 0 gives an empty list.
     */
    private void populateAllAppsPositionEntries() {
        int hotseatCount = getHotseatIconCount();
        String[] titles = new String[hotseatCount];
        for (int i = 0; i < hotseatCount; i++) {
            titles[i] = String.valueOf(i + 1);
        }

        allAppsPositionPref.setEntries(titles);
        allAppsPositionPref.setEntryValues(titles);

        allAppsPositionPref.setValue(String.valueOf(idp.getAllAppsButtonRank() + 1));
    }

    private int getHotseatIconCount() {
        String value = String.valueOf(idp.numHotseatIcons);
        // The profile's count is the fallback. A stored string that is not an integer makes
        // parseInt throw NumberFormatException.
        String count = prefs.getString("pref_hotseatIconCount", value);
        return Integer.parseInt(count != null ? count : value);
    }

    /**
     * Moves hotseat rows parked at screen -1 back onto the given slot, then reloads the model.
     */
    private void restoreAllAppsToScreen(int screen) {
        LauncherProvider provider = LauncherAppState.getLauncherProvider();
        // With no provider, the database is left untouched, while the preference and profile
        // updates still happen.
        if (provider != null) {
            String[] args = {String.valueOf(-1)};

             ContentValues values = new ContentValues();
            values.put("screen", screen);
            provider.update(LauncherSettings.Favorites.CONTENT_URI, values,
                    "container = -101 AND screen = ?", args );

            LauncherAppState.getInstance(getActivity()).getModel().forceReload();

        }
    }

    /**
     * Saves the 0-based rank, then moves rows between slots, then updates the profile. The order
     * matters: the old rank is read before setAllAppsButtonRank overwrites it. Rows in the new
     * slot go to the old one, so moving from rank 2 to 0 puts the icon at slot 0 into slot 2.
     */
    private void setAllAppsButtonPosition(int position) {
        String message = "updateAllAppsIconPosition: all apps position = [" + position + "]";
        prefs.edit().putString("pref_hotseatAllAppsPosition", String.valueOf(position)).apply();
        moveItemsBetweenScreens(position, idp.getAllAppsButtonRank());
        idp.setAllAppsButtonRank(position);
    }

    /**
     * Rewrites screen fromScreen to toScreen, for hotseat rows only.
     */
    private void moveItemsBetweenScreens(int fromScreen, int toScreen) {
        LauncherProvider provider = LauncherAppState.getLauncherProvider();
        if (provider != null) {
             ContentValues values = new ContentValues();
            values.put("screen", toScreen);
            String[] args = {String.valueOf(fromScreen)};

            provider.update(LauncherSettings.Favorites.CONTENT_URI, values,
                    "container = -101 AND screen = ?", args);

            LauncherAppState.getInstance(getActivity()).getModel().forceReload();

        }
    }

    /**
     * Parks the rows of the given hotseat slot at screen -1, which is where restoreAllAppsToScreen
     * looks for them.
     */
    private void clearItemsOnScreen(int screen) {
        LauncherProvider provider = LauncherAppState.getLauncherProvider();
        if (provider != null) {
            String[] args = {String.valueOf(screen)};

             ContentValues values = new ContentValues();
            values.put("screen", -1);
            provider.update(LauncherSettings.Favorites.CONTENT_URI, values,
                    "container = -101 AND screen = ?" , args);

        LauncherAppState.getInstance(getActivity()).getModel().forceReload();

        }
    }

}
