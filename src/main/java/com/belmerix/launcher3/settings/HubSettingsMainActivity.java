/*
 * Shows the top-level settings list, a prompt to make this app the default launcher, and an ad
 * view. The list fragment sends each category tap either to the sidebar settings or to the
 * category activity, passing the tapped key. A hidden developer category is added in one of two
 * ways: from a saved flag at create time, or after seven quick volume-down presses. A one-second
 * timer, restarted on each press, resets the count if the presses stop.
 */
package com.belmerix.launcher3.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.core.LocaleContextWrapper;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.feedback.FaqActivity;
import com.belmerix.launcher3.sidebar.preference.SidebarSettingsActivity;
import com.belmerix.launcher3.util.DefaultLauncherChecker;
import com.belmerix.launcher3.util.SafeAppCompatActivity;
import com.belmerix.launcher3.welcome.DefaultLauncherActivity;
import com.belmerix.utilities.ads.view.HubAdView;

public class HubSettingsMainActivity extends SafeAppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, HubSettingsMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    /**
     * Counts volume-down presses. Only the reset timer sets it back to zero; after unlocking,
     * further presses are no longer counted.
     */
    private int keyPressCount;
    private CountDownTimer resetTimer;
    private HubSettingsFragment settingsFragment;
    /**
     * Once true, onKeyDown passes every key to the default handling, so the category cannot be
     * added twice through the key path.
     */
    private boolean developerModeEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hub_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView justification = findViewById(R.id.set_as_default_launcher_justification);
        // Formats an app name string into the justification text.
        justification.setText(getString(R.string.set_as_default_launcher_justification, getString(R.string.app_name)));

        // Opens the default-launcher flow tagged "settings" and finishes, so going back does not
        // return to this screen.
        findViewById(R.id.set_as_default_launcher_button).setOnClickListener(view -> {
            DefaultLauncherActivity.start(this, "settings");
            finish();
        });

        // The fragment comes from the layout, so it is looked up by id after setContentView. The
        // saved-flag branch below assumes it is found.
        settingsFragment = (HubSettingsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_hub_settings);

        PrefsManager prefsManager = PrefsManager.getInstance(this);
        if (prefsManager.getBoolean("developer_mode", false)) {
            settingsFragment.addDeveloperCategory();
            developerModeEnabled = true;
        }

        HubAdView adView = findViewById(R.id.ad_view);
        if (adView != null) {
            adView.bindLifecycle(getLifecycle());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_settings, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only volume-down key-down events count, and only while developer mode is off; every
        // other key keeps its normal handling.
        if (developerModeEnabled || keyCode != KeyEvent.KEYCODE_VOLUME_DOWN || event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKeyDown(keyCode, event);
        }

        // Presses 1 to 3 only restart the timer. Presses 4 to 6 also toast "4 of 7" through "6 of
        // 7", and the seventh cancels the timer and unlocks. A gap of more than a second between
        // presses resets the count to 0.
        keyPressCount++;
        if (keyPressCount >= 7) {
            cancelResetTimer();
            // If the fragment is missing, nothing is unlocked. The count stays at 7 or above and
            // each later press tries again.
            if (settingsFragment != null) {
                settingsFragment.addDeveloperCategory();
                developerModeEnabled = true;
                Toast.makeText(this, "Developer options enabled", Toast.LENGTH_SHORT).show();
                PrefsManager prefsManager = PrefsManager.getInstance(this);
                prefsManager.setBoolean("developer_mode", true);
            }
        } else {
            startResetTimer();
            if (keyPressCount >= 4) {
                Toast.makeText(this, keyPressCount + " of 7", Toast.LENGTH_SHORT).show();
            }
        }

        // Returning true consumes the counted press, so the volume does not change while the user
        // is counting.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.item_support:
                startActivity(new Intent(this, FaqActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the prompt disappears once the app has become the default
        // launcher.
        findViewById(R.id.set_as_default_launcher_layout).setVisibility(
                DefaultLauncherChecker.isDefaultLauncher(this)
                        ? View.GONE
                        : View.VISIBLE);
    }

    private void startResetTimer() {
        cancelResetTimer();
        // A single one-second countdown with an empty onTick; only onFinish has an effect.
        resetTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) { }

            @Override
            public void onFinish() {
                keyPressCount = 0;
            }
        };
        resetTimer.start();
    }

    private void cancelResetTimer() {
        if (resetTimer != null) {
            resetTimer.cancel();
            resetTimer = null;
        }
    }

    /**
     * Fragment for the category list. Each top-level preference's key is passed on as the category
     * name.
     */
    public static class HubSettingsFragment extends BaseSettingsFragment {

        @Override
        protected void setupPreferences(Bundle savedInstanceState, String rootKey) {
            // Only direct children of the screen get the listener; nested preferences get none.
            PreferenceGroup screen = getPreferenceScreen();
            final int count = screen.getPreferenceCount();
            for (int i = 0; i < count; i++) {
                Preference preference = screen.getPreference(i);
                preference.setOnPreferenceClickListener(this);
            }
        }

        @Override
        protected int getPreferencesResId() {
            return R.xml.launcher_preference_categories;
        }

        public void addDeveloperCategory() {
            // Built in code rather than from the XML. Its key is the one that the category
            // activity maps to the developer fragment.
            Preference category = new Preference(getActivity());
            category.setKey("cat_developer_mode");
            category.setTitle(R.string.cat_developer_mode);
            category.setIcon(R.drawable.ic_settings_developer_mode);
            category.setLayoutResource(R.layout.preference_layout_primary_dark);
            category.setOnPreferenceClickListener(this);
            getPreferenceScreen().addPreference(category);
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            String key = preference.getKey();
            // cat_sidebar opens its own activity. Any other key, including cat_developer_mode, is
            // handed to HubSettingsCategoryActivity.
            if ("cat_sidebar".equals(key)) {
                SidebarSettingsActivity.start(getActivity(), true);
            } else {
                HubSettingsCategoryActivity.start(getActivity(), key);
            }
            return true;
        }

    }

}
