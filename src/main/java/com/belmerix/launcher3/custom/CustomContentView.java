/*
 * Base panel for launcher custom content. It moves the launcher's search bar and hotseat aside
 * while shown and manages one ad view. show marks the panel visible, shifts both by the panel
 * width and looks up the ad. reset reverses this, cancels any pending ad reload and drops the ad
 * reference. Ad reloads are timed by a CountDownTimer started from the ad's own load callbacks,
 * and only while the panel is visible. Subclasses get analytics logging, inset handling and empty
 * hooks to override.
 */
package com.belmerix.launcher3.custom;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.launcher3.Insettable;
import com.android.launcher3.Launcher;
import com.android.launcher3.Workspace;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.settings.PrefsManager;
import com.belmerix.launcher3.util.Marker;
import com.belmerix.utilities.ads.view.AdListener2;
import com.belmerix.utilities.ads.view.HubAdView;

import java.util.Map;

import app.core.Analytics;

public abstract class CustomContentView extends LinearLayout implements Insettable, Marker,
        SharedPreferences.OnSharedPreferenceChangeListener {

    protected final Launcher launcher;
    protected final PrefsManager settings;
    protected final Analytics analytics;

    /**
     * Last fraction given to setSlideOffset. reset restores the translations only when this is
     * exactly 0.
     */
    private float slideOffset;

    /**
     * True from show until reset. It gates ad reload scheduling and stops the show and hide
     * analytics events from repeating.
     */
    private boolean adVisible;

    /**
     * Looked up lazily. While it is null, the next loadAdView searches for it and wires it again.
     */
    private HubAdView adView;

    /**
     * Pending ad reload. At most one exists, because scheduleAdRefresh cancels the previous timer
     * first.
     */
    private CountDownTimer adRefreshTimer;

    public CustomContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.HORIZONTAL);

        launcher = Launcher.getLauncher(context);
        settings = PrefsManager.getInstance(context);
        analytics = Analytics.getInstance(context);
    }

    private void cancelAdRefresh() {
        if (adRefreshTimer != null) {
            adRefreshTimer.cancel();
            adRefreshTimer = null;
        }
    }

    private void loadAdView() {
        String message = "loadAdView: mAdView = [" + adView + "]";
        // Does nothing while a view is already held, so listener setup and lifecycle binding
        // happen once per lookup. Autorefresh is turned off because reloads are timed here
        // instead: 20 seconds after a failed load and 60 seconds after a successful one.
        if (adView == null) {
            adView = findViewById(R.id.ad_view);
            if (adView != null) {
                adView.setAutorefreshEnabled(false);
                adView.setAdListener(new AdListener2() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        String message = "onAdFailedToLoad: Ad load failed, error code = [" + errorCode + "]";
                        scheduleAdRefresh(20000);
                    }

                    @Override
                    public void onAdLoaded() {
                        scheduleAdRefresh(60000);
                    }
                }).bindLifecycle(launcher.getLifecycle());
            }
        }
    }

    private void setHotseatTranslationX(int x) {
        launcher.getWorkspace().setHotseatTranslationAndAlpha(Workspace.Direction.X, x, 1.0f);
    }

    private void setSearchBarLayoutTranslationX(int x) {
        launcher.getSearchBarLayout().setTranslationX(x);
    }

    public void reset() {
        if (adVisible) {
            logEvent("custom_content_hide");
        }
        adVisible = false;
        // Translations return to 0 only when the panel is not mid-slide. Posting runs them after
        // pending work on the UI thread.
        if (slideOffset == 0.0f) {
            post(() -> {
                setSearchBarLayoutTranslationX(0);
                setHotseatTranslationX(0);
            });
        }

        cancelAdRefresh();

        // Dropping the reference makes the next show look the ad view up again.
        adView = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listener registration follows window attachment, so subclasses overriding
        // onSharedPreferenceChanged receive changes only while attached.
        settings.registerListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        settings.unregisterListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
    }

    protected void logEvent(String name) {
        logEvent(name, null);
    }

    protected void logEvent(String name, Map<String, String> params) {
        // Events are skipped when no Analytics instance was obtained, and a null params map logs a
        // plain event.
        if (analytics != null) {
            if (params == null) {
                analytics.logEvent(name);
            } else {
                analytics.logEventWithParams(name, params);
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Any newly added child may contain the ad view, so the lookup is retried until it
        // succeeds.
        loadAdView();
    }

    /**
     * Every target view is optional, and missing ones are skipped. The top inset pads the app bar
     * and sets the status scrim height. The bottom inset sets the portrait nav scrim height, and
     * the left and right insets set the side scrim widths.
     */
    @Override
    public void setInsets(Rect insets) {
        // Apply inset to AppBarLayout
        View appBarLayout = findViewById(R.id.app_bar);
        if (appBarLayout != null) {
            appBarLayout.setPadding(0, insets.top, 0, 0);
        }

        // Compensate for status bar height
        View statusBarScrim = findViewById(R.id.status_bar_scrim);
        if (statusBarScrim != null) {
            statusBarScrim.getLayoutParams().height = insets.top;
        }

        // Compensate for navigation bar height
        View navBarScrimPort = findViewById(R.id.nav_bar_scrim_port);
        if (navBarScrimPort != null) {
            navBarScrimPort.getLayoutParams().height = insets.bottom;
        }

        // Compensate for side navigation bar widths
        View navBarScrimLeft = findViewById(R.id.nav_bar_scrim_left);
        if (navBarScrimLeft != null) {
            navBarScrimLeft.getLayoutParams().width = insets.left;
        }

        View navBarScrimRight = findViewById(R.id.nav_bar_scrim_right);
        if (navBarScrimRight != null) {
            navBarScrimRight.getLayoutParams().width = insets.right;
        }
    }

    private void scheduleAdRefresh(int millisInFuture) {
        String message = "scheduleAdRefresh: millisInFuture = [" + millisInFuture + "]";
        // The old timer is cancelled before the visibility check, so a hidden panel is left with
        // no pending reload.
        cancelAdRefresh();
        if (!adVisible) return;

        // The 5-second tick does nothing. Only onFinish matters: it forgets the ad view and calls
        // loadAdView, so the view is found, given its listener and bound to the lifecycle again.
        adRefreshTimer = new CountDownTimer(millisInFuture, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                adView = null;
                loadAdView();
            }
        }.start();
    }

    public void show(boolean animate) {
        if (!adVisible) {
            logEvent("custom_content_show");
        }
        adVisible = true;

        // Posted so getWidth() returns the laid-out width. With a 1080 px panel, both the search
        // bar and the hotseat move 1080 px along X.
        post(() -> {
            setSearchBarLayoutTranslationX(getWidth());
            setHotseatTranslationX(getWidth());
        });

        loadAdView();
    }

    public void setSlideOffset(float slideOffset) {
        this.slideOffset = slideOffset;
        // Only the search bar follows the drag. For example, offset 0.5 on a 1080 px panel
        // translates it by 540 px.
        setSearchBarLayoutTranslationX((int) (this.slideOffset * getWidth()));
    }

    /**
     * Empty hooks with default results for subclasses to override. isOpen reports false unless a
     * subclass overrides it.
     */
    public void onTransitionProgress(int progress) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public boolean isOpen() {
        return false;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onResumeState() {
    }

    public void onPauseState() {
    }
}
