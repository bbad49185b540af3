/*
 * Hosts the personalize pager: a toolbar, a ViewPager backed by WallpapersPagerAdapter and kept in
 * step with a TabLayout, plus a banner and an interstitial ad. The starting page comes from the
 * "page" extra, and a later intent can switch pages through onNewIntent. When the caller is an
 * activity in this same package, any Intent in the "forward_intent" extra is removed and started
 * right away. The static resumed flag is true only between onResume and onPause.
 */
package com.belmerix.launcher3.personalize;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.util.BaseActivity;
import com.belmerix.utilities.ads.ui.HubInterstitialActivity;
import com.belmerix.utilities.ads.view.AdListener2;
import com.belmerix.utilities.ads.view.HubAdView;

import app.core.LocaleContextWrapper;
import app.core.Logger;

public class PersonalizeV2Activity extends BaseActivity {

    /**
     * Static, so it is shared by every instance of this activity and reflects whichever one was
     * paused or resumed last.
     */
    public static boolean resumed;

    private ViewPager viewPager;

    private String getInterstitialTitle() {
        return getString(R.string.interstitial_wallpapers_main);
    }

    /**
     * Requests an interstitial only when none is loaded or loading. onAdClosed calls this method
     * again, so closing one ad queues the next; onResume also calls it.
     */
    private void loadInterstitial() {
        if (!HubInterstitialActivity.isAdLoaded() && !HubInterstitialActivity.isAdLoading()) {
            HubInterstitialActivity.showAd(this,
                    getInterstitialTitle(),
                    "wallpapers",
                    new AdListener2() {
                        @Override
                        public void onAdClosed() {
                            PersonalizeV2Activity.this.loadInterstitial();
                        }
                    }
            );

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleContextWrapper before it is attached, so resources
        // resolve through the wrapped context.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    public boolean hasInterstitial() {
        return HubInterstitialActivity.isAdLoaded();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before setContentView; it needs only the fragment manager, not the views.
        WallpapersPagerAdapter adapter = new WallpapersPagerAdapter(this);

        setContentView(R.layout.activity_personalize_v2);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(getIntent() != null && getIntent().getBooleanExtra("home_as_up", false));
        }

        viewPager = findViewById(R.id.view_pager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        Intent intent = getIntent();

        // Without a "page" extra this defaults to 0, the first tab.
        viewPager.setCurrentItem(intent.getIntExtra("page", 0));

        HubAdView adView = findViewById(R.id.ad_view);

        if (adView != null) {
            // The ad view is optional in the layout; when it is present, it follows the activity's
            // lifecycle.
            adView.bindLifecycle(getLifecycle());
        }

        // getCallingActivity is non-null only when this activity was started with
        // startActivityForResult, so forwarding happens only for such same-package callers.
        final ComponentName callingActivity = getCallingActivity();

        if (    callingActivity != null &&
                callingActivity.getPackageName().equals(getPackageName())
                && getIntent() != null
                && getIntent().hasExtra("forward_intent")) {
            Intent forwardIntent = getIntent().getParcelableExtra("forward_intent");
            if (forwardIntent != null) {
                // The extra is removed before forwarding, so a later read of the same intent will
                // not start it a second time.
                getIntent().removeExtra("forward_intent");
                forwardIntent(forwardIntent);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra("page") && viewPager != null) {
            // The hasExtra guard means the default of 1 is never used. The pager moves to the
            // requested page with smooth scrolling.
            int page = intent.getIntExtra("page", 1);
            viewPager.setCurrentItem(page, true);

        }

        // Applies the same forwarding rule as onCreate, this time to the newly delivered intent.
        ComponentName callingActivity = getCallingActivity();
        if (callingActivity != null &&
                callingActivity.getPackageName().equals(getPackageName())
                && intent != null
                && intent.hasExtra("forward_intent")) {
            Intent forwardIntent = intent.getParcelableExtra("forward_intent");
            if (forwardIntent != null) {
                intent.removeExtra("forward_intent");
                forwardIntent(forwardIntent);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button behaves like the back button.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        loadInterstitial();
    }

    public void showInterstitial() {
        HubInterstitialActivity.launch(this);
    }


    /**
     * Any exception from startActivity, for example when no activity matches, is logged and
     * swallowed so the pager screen stays open.
     */
    private void forwardIntent(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
            Logger.log("handleForwardIntent: error handling forward intent, %s", e.getMessage());
        }
    }
}
