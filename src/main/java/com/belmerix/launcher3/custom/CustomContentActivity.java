/*
 * Shows the daily horoscope for the sign stored under "horoscope_sign". It has a tab for each
 * HoroscopeDay, a tappable header that opens a sign picker, and toolbar buttons for lucky numbers
 * and the crystal ball. The sign flows from preferences into HoroscopeViewModel.setSign. The view
 * model's predictions LiveData then drives the progress bar, the swipe-refresh spinner and the
 * empty-state message. The header, the view model and the stored preference are kept in step from
 * three places: onCreate, the picker callback and the preference listener. That listener is
 * registered only between onStart and onStop.
 */
package com.belmerix.launcher3.custom;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.launcher3.Utilities;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.tabs.TabLayout;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.api.horoscope.model.SunSignPredictionResponse;
import com.belmerix.launcher3.crystalball.CrystalBallActivity;
import com.belmerix.launcher3.luckynumbers.LuckyMainActivity;
import com.belmerix.launcher3.settings.PrefsManager;
import com.belmerix.launcher3.util.DefaultLauncherChecker;
import com.belmerix.launcher3.util.IconResolver;
import com.belmerix.launcher3.util.SafeAppCompatActivity;
import com.belmerix.launcher3.welcome.DefaultLauncherActivity;
import com.belmerix.utilities.ads.view.HubAdView;

import java.util.Arrays;
import java.util.List;

import app.core.LoadState;
import app.core.LocaleContextWrapper;
import app.core.NetworkChecker;

/**
 * Implements the preference listener itself, so a sign changed through preferences updates both
 * the view model and the header.
 */
public class CustomContentActivity extends SafeAppCompatActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private PrefsManager preferences;
    /**
     * Latest data and status from the view model. updateEmptyState reads both, so the observer
     * sets both before calling it.
     */
    private SunSignPredictionResponse prediction;
    private LoadState loadingState;

    private View progressBar;
    private ViewGroup buttonBar;
    private SwipeRefreshLayout refreshLayout;
    private ImageView toolbarHeaderIcon;
    private TextView toolbarHeaderTitle;

    /**
     * Sign names from R.array.zodiacs. The first entry is the fallback whenever no sign is stored
     * or the stored value is empty.
     */
    private List<String> zodiacs;
    private HoroscopeViewModel viewModel;


    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context becomes the base, so resources and strings resolve through whatever
        // LocaleContextWrapper.wrap returns rather than through newBase.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A translucent status bar lets the layout draw beneath it, which is why the app bar is
        // padded by the status bar height a few lines below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        preferences = PrefsManager.getInstance(this);
        zodiacs = Arrays.asList(getResources().getStringArray(R.array.zodiacs));
        // Read before setContentView. If the stored value is an empty string, the first zodiac
        // replaces it when the sign is passed to setSign further down.
        String cachedSunSign = preferences.getString("horoscope_sign", zodiacs.get(0));

        setContentView(R.layout.activity_sun_sign_prediction);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        int statusHeight = Utilities.getStatusBarHeight(this);
        View appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.setPadding(0, statusHeight, 0, 0);

        View toolbarHeader = findViewById(R.id.toolbar_header);
        // Tapping the icon and title header opens the sign picker.
        toolbarHeader.setOnClickListener(view -> showSignPicker());

        toolbarHeaderIcon = findViewById(R.id.toolbar_header_icon);
        toolbarHeaderTitle = findViewById(R.id.toolbar_header_title);

        // Update toolbar header
        updateHeader();

        refreshLayout = findViewById(R.id.refresh_layout);
        int color = ContextCompat.getColor(this, com.belmerix.tarot.lib.R.color.colorAccent);
        refreshLayout.setColorSchemeColors(color);
        // The lambda reads the viewModel field only when the user pulls to refresh. onCreate
        // assigns that field further down, so it is already set by then.
        refreshLayout.setOnRefreshListener(() -> viewModel.refresh());

        ViewPager viewPager = findViewById(R.id.view_pager);
        HoroscopePagerAdapter adapter = new HoroscopePagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // The start page index is TODAY's ordinal, so reordering the HoroscopeDay constants
        // changes which tab opens first.
        viewPager.setCurrentItem(HoroscopeDay.TODAY.ordinal());

        progressBar = findViewById(R.id.progress_bar);
        // Hidden until the view model reports a LOADING status.
        progressBar.setVisibility(View.GONE);
        buttonBar = findViewById(R.id.button_bar);
        // The bar opens the default-launcher screen, passing "custom" as the source. onResume
        // decides whether the bar is shown at all.
        buttonBar.setOnClickListener(view -> DefaultLauncherActivity.start(this, "custom"));

        setupAdView();

        // ViewModelProviders returns the same instance after a configuration change such as
        // rotation, so the current sign and data survive it.
        viewModel = ViewModelProviders.of(this).get(HoroscopeViewModel.class);
        viewModel.getPredictions().observe(this, resource -> {
            String message = "onChanged: resource = [" + resource + "]";
            // Every emission stops a pull-to-refresh spinner, whatever its status.
            refreshLayout.setRefreshing(false);
            if (resource != null) {
                loadingState = resource.status;

                // LOADING shows the progress bar, while SUCCESS and ERROR hide it. resource.data
                // is stored for every status, so data that arrives alongside LOADING or ERROR
                // still counts as content for the empty state.
                switch (loadingState) {
                    case LOADING:
                        progressBar.setVisibility(View.VISIBLE);
                        break;

                    case SUCCESS:
                    case ERROR:
                        progressBar.setVisibility(View.GONE);
                        break;
                }

                prediction = resource.data;
                updateEmptyState();
            }
        });
        // An empty stored sign falls back to the first zodiac, so the view model always receives a
        // non-empty sign here.
        viewModel.setSign(TextUtils.isEmpty(cachedSunSign) ? zodiacs.get(0) : cachedSunSign);

        // Announces that this screen opened, naming it in the "app" extra, to any receiver of the
        // TOOL_OPEN action.
        Intent intent = new Intent("com.belmerix.launcher3.action.TOOL_OPEN");
        intent.putExtra("app", "custom_content_activity");
        sendBroadcast(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_sun_sign_prediction, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Android does not toggle checkable menu items by itself. The new state is therefore
        // flipped here and written to the item's preference, and the same pattern repeats for the
        // lucky numbers item below.
        if (id == R.id.item_auto_update) {
            boolean checked = !item.isChecked();
            item.setChecked(checked);
            preferences.setBoolean("pref_show_user_enticement_notification",
                    checked);
            return true;
        }

        if (id == R.id.item_lucky_numbers_notif) {
            boolean checked = !item.isChecked();
            item.setChecked(checked);
            preferences.setBoolean("pref_show_user_lucky_numbers_enticement_nofitication",
                    checked);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared. The auto-update check therefore mirrors the stored
        // preference, which defaults to on when it was never set.
        boolean autoUpdate = preferences.getBoolean("pref_show_user_enticement_notification", true);
        menu.findItem(R.id.item_auto_update).setChecked(autoUpdate);
        menu.findItem(R.id.item_lucky_numbers_notif).setChecked(
                preferences.getBoolean("pref_show_user_lucky_numbers_enticement_nofitication", true));

        // Animate action bar buttons
        Animation shake = AnimationUtils.loadAnimation(this, com.belmerix.tarot.lib.R.anim.shake);

        // Lucky numbers button
        View luckyNumbers = menu.findItem(R.id.lucky_numbers).getActionView();
        // Clicks on a custom action view do not reach onOptionsItemSelected, so each button gets
        // its own listener. A failed launch, such as ActivityNotFoundException, shows a toast and
        // is logged to Crashlytics instead of crashing the screen.
        luckyNumbers.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(CustomContentActivity.this, LuckyMainActivity.class);
                intent.putExtra("from", "custom_content_activity");
                startActivity(intent);
            } catch (RuntimeException ex) {
                Toast.makeText(CustomContentActivity.this, "An error occurred, try again", Toast.LENGTH_SHORT).show();
                Crashlytics.logException(ex);
            }

        });

        // Crystal ball button
        View crystalBall = menu.findItem(R.id.crystal_ball).getActionView();
        crystalBall.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(CustomContentActivity.this, CrystalBallActivity.class);
                startActivity(intent);
            } catch (RuntimeException ex) {
                Toast.makeText(CustomContentActivity.this, "An error occurred, try again", Toast.LENGTH_SHORT).show();
                Crashlytics.logException(ex);
            }
        });

        // Both buttons share one loaded Animation and shake again every time the menu is prepared.
        luckyNumbers.startAnimation(shake);
        crystalBall.startAnimation(shake);

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the prompt bar disappears once the user comes back after
        // making this app the default launcher.
        buttonBar.setVisibility(DefaultLauncherChecker.isDefaultLauncher(this)
                ? View.GONE
                : View.VISIBLE);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the sign key is handled. setSign ignores a value equal to the current one, so this
        // call starts no second query when showSignPicker has already set the same sign.
        if ("horoscope_sign".equals(key)) {
            String cachedSunSign = preferences.getString(key, zodiacs.get(0));
            viewModel.setSign(cachedSunSign);

            // Update toolbar header
            updateHeader();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so preference changes are handled only while the
        // activity is started.
        preferences.registerListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        preferences.unregisterListener(this);
    }

    private void setupAdView() {
        HubAdView adView = findViewById(R.id.ad_view);
        // The ad view is optional in the layout. When it is present, it is bound to this
        // activity's lifecycle.
        if (adView != null) {
            adView.bindLifecycle(getLifecycle());
        }
    }

    private void updateEmptyState() {
        // The empty view stays hidden while loading or once any prediction exists. Example: an
        // ERROR status with null data while connected shows server_unavailable, and the same
        // result without a connection shows network_unavailable.
        if (loadingState == LoadState.LOADING || prediction != null) {
            findViewById(R.id.empty).setVisibility(View.GONE);
            return;
        }

        boolean connected = NetworkChecker.isConnected(this);
        ((TextView) findViewById(R.id.empty_text)).setText(connected
                ? R.string.server_unavailable
                : com.belmerix.tarot.lib.R.string.network_unavailable);
        findViewById(R.id.empty).setVisibility(View.VISIBLE);
    }

    private void updateHeader() {
        // Reads the stored sign rather than the view model's, and upper-cases it for both the icon
        // lookup and the title. For example, "libra" is shown as "LIBRA".
        String xmlSign = preferences.getString("horoscope_sign", zodiacs.get(0))
                .toUpperCase();
        toolbarHeaderIcon.setImageResource(IconResolver.getDrawableId(this, xmlSign));
        toolbarHeaderTitle.setText(xmlSign);
    }

    private void showSignPicker() {
        if (getSupportFragmentManager().isStateSaved()) return;

        // The chosen sign is saved, sent to the view model and shown in the header in one step.
        // The screen therefore updates even when the preference listener is not registered.
        ZodiacPickerFragment.newInstance((view, xmlSign) -> {
            preferences.setString("horoscope_sign", xmlSign);
            viewModel.setSign(xmlSign);
            updateHeader();
        }).show(getSupportFragmentManager(), ZodiacPickerFragment.TAG);
    }
}
