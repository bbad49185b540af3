/*
 * Runs a home-screen activity on top of the base Launcher. It adds first-run onboarding,
 * default-launcher prompts, a loading overlay and swipe tutorial, double-tap and home-press
 * search, in-app update checks, and deferred deep-link attribution. One-time steps are gated by
 * boolean flags kept through PrefsManager. Delayed work runs on a main-thread Handler that
 * onDestroy clears. The receivers, listener and home monitor are paired: those registered in
 * onCreate are released in onDestroy, and the monitor registered in onStart is released in onStop.
 */
package com.belmerix.launcher3;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.PackageManagerHelper;
import com.android.launcher3.util.PackageUtils;
import com.crashlytics.android.Crashlytics;
import com.facebook.applinks.AppLinkData;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.receivers.HomeButtonMonitor;
import com.belmerix.launcher3.receivers.WeatherUpdateReceiver;
import com.belmerix.launcher3.search.LauncherSearchActivity;
import com.belmerix.launcher3.settings.PrefsManager;
import com.belmerix.launcher3.util.DefaultLauncherChecker;
import com.belmerix.launcher3.util.DefaultLauncherDialog;
import com.belmerix.launcher3.util.DefaultLauncherProxy;
import com.belmerix.launcher3.view.LoadingOverlayView;
import com.belmerix.launcher3.welcome.DefaultLauncherActivity;
import com.belmerix.launcher3.welcome.WelcomeActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.core.AdBlockChecker;
import core.LauncherHook;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.Logger;

@SuppressLint("ApplySharedPref")
public class HubLauncher extends Launcher implements LauncherHook {

    public static final String ACTION_MOVE_TO_CUSTOM_CONTENT = "com.belmerix.launcher3.action.MOVE_TO_CUSTOM_CONTENT";
    public static final String ACTION_RECREATE = "com.belmerix.launcher3.action.RECREATE";
    /**
     * Preference keys for one-shot flags and rating timestamps; each flag is written as true once
     * and read with a default of false.
     */
    public static final String FIRST_RUN_ACTIVITY_DISPLAYED = "launcher.first_run_activity_displayed";
    public static final String WORKSPACE_LOADING_DISPLAYED = "launcher.workspace_loading_displayed";
    public static final String SCROLL_LEFT_COMPLETED = "launcher.scroll_left_completed";
    public static final String SWIPE_TUTORIAL_DISPLAYED = "launcher.swipe_tutorial_displayed";
    public static final String HAS_SHOWN_WALLPAPER_PICKER = "launcher.has_shown_wallpaper_picker";
    public static final String HAS_PROMPTED_SET_AS_DEFAULT = "launcher.has_prompted_set_as_default";
    public static final String COMPLETED_USER_RATING = "launcher.completed_user_rating";
    public static final String NEXT_USER_RATING = "launcher.next_user_rating";
    public static final String LAYOUT_VERIFIED = "launcher.layout_verified";
    private static final String THEME_LIGHT = "light";
    private static final String THEME_BLACK = "black";
    private static final String THEME_DARK = "dark";
    /**
     * Intent extras: a true EXTRA_PROMPT_DEFAULT makes the next onPostResume open the
     * default-launcher screen, and a non-empty EXTRA_UPDATE_NEEDED opens the store page.
     */
    public static final String EXTRA_PROMPT_DEFAULT = "prompt_default";
    public static final String EXTRA_UPDATE_NEEDED = "update_needed";
    private static final String SCHEMA_WXYZ = "wxyz";
    private static final String HOST_HOME = ".home";
    /**
     * Request code passed to both immediate-update flows started in onStart and onResume.
     */
    private static final int REQ_APP_UPDATE = 499;
    /**
     * Callbacks installed into the base Launcher in onCreate. They share mHandler, mLoading,
     * mLoadingContainer and mFinishTutorialRunnable with the activity.
     */
    private final CpaLauncherCallbacks mLauncherCallbacks = new CpaLauncherCallbacks(this) {
        @Override
        public boolean finishFast() {
            // finishFast returns true when it has launched another activity in place of the home
            // screen. Steps run in order (first run, default prompt, wallpaper), and each flag is
            // set before its step runs, so each step is tried at most once.
            if (!firstRunActivityDisplayed()) {
                setFirstRunActivityDisplayed();
                // The first-run key is also written to the default shared preferences, in addition
                // to the PrefsManager write just above.
                PreferenceManager.getDefaultSharedPreferences(HubLauncher.this).edit()
                        .putBoolean(FIRST_RUN_ACTIVITY_DISPLAYED, true)
                        .apply();
                WelcomeActivity.start(HubLauncher.this);
                return true;
            }

            if (!hasPromptedSetAsDefault()) {
                // The flag is set even when the test-lab check or an existing default skips the
                // prompt, so this branch never runs again.
                setHasPromptedSetAsDefault();
                if (!AdBlockChecker.isTestLab(getContentResolver())) {
                    if (!DefaultLauncherChecker.isDefault(HubLauncher.this)) {
                        return startDefaultLauncherActivity();
                    } else {
                        onEvent("default_set_outside", null);
                    }
                }
            }

            // hasShownWallpaperPicker returns true in this class, so this step is skipped unless a
            // subclass overrides it.
            if (!hasShownWallpaperPicker()) {
                setHasShownWallpaperPicker();
                if (!scrollLeftCompleted()) {
                    return startWallpaperPickerActivity();
                }
            }

            return false;
        }

        @Override
        public void onShow(boolean fromResume) {
            super.onShow(fromResume);
            final SharedPreferences prefs = Utilities.getPrefs(HubLauncher.this);
            // The first show only schedules the rating dialog one day ahead (now plus 86,400,000
            // ms). Later shows open it once that time has passed, as long as COMPLETED_USER_RATING
            // is still false.
            if (prefs.getLong(NEXT_USER_RATING, 0L) == 0L) {
                final long next = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1);
                prefs.edit().putLong(NEXT_USER_RATING, next).apply();
            } else if (!prefs.getBoolean(COMPLETED_USER_RATING, false)) {
                if (System.currentTimeMillis() >= prefs.getLong(NEXT_USER_RATING, 0)) {
                    onEvent("shown_rating_dialog", null);
                    showAppRatingDialog();
                }
            }
        }

        @Override
        public void onWorkspaceLoaded() {
            // After a 2-second grace period the overlay is either turned into the one-time
            // setup-complete view or hidden. It does nothing if the overlay was never shown or is
            // already gone.
            mHandler.postDelayed(() -> {
                if (!isLoadingContainerVisible()) {
                    return;
                }
                if (!swipeTutorialDisplayed()) {
                    setSwipeTutorialDisplayed();
                    // Setting this field also tells the 15-second timeout in onWorkspaceLoading
                    // that the tutorial started, so the timeout leaves the overlay alone.
                    mFinishTutorialRunnable = () -> {
                        if (isLoadingContainerVisible()) {
                            mLoadingContainer.showSetupComplete();
                        }
                    };
                    mHandler.post(mFinishTutorialRunnable);
                    onEvent("swipe_tutorial_activity_displayed", null);
                } else {
                    hideLoadingContainer();
                }
            }, 2000);
            // Cleared at once, not after the delay, so home presses work again while the overlay
            // is still up.
            mLoading = false;
        }

        @Override
        public void onWorkspaceLoading() {
            // Runs only on the first workspace load ever. It shows the overlay and sets mLoading,
            // which makes the home-button handler ignore presses.
            if (!workspaceLoadingDisplayed()) {
                setWorkspaceLoadingDisplayed();
                showLoadingContainer();
                mLoading = true;
                // Fallback if the load never finishes into the tutorial. After 15 seconds with no
                // tutorial runnable set, it marks scroll-left done, hides the overlay, and shows
                // the left custom page or, if there is none, all apps.
                mHandler.postDelayed(() -> {
                    if (mFinishTutorialRunnable == null) {
                        setScrollLeftCompleted();
                        hideLoadingContainer();
                        if (hasCustomContentToLeft()) {
                            getWorkspace().scrollLeft();
                        } else {
                            showAppsView(true, true);
                        }
                        onEvent("loading_forever", null);
                    }
                    mLoading = false;
                }, 15000);
            }
        }
    };
    /**
     * A local ACTION_RECREATE broadcast rebuilds the whole activity.
     */
    private final BroadcastReceiver mRecreateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            recreate();
        }
    };
    /**
     * A change to native_ads_enabled only raises a flag; the custom content is rebuilt on the next
     * onResume.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener = (prefs, key) -> {
        if ("native_ads_enabled".equals(key)) {
            mRecreateCustomContent = true;
        }
    };
    /**
     * Main-looper handler for all delayed work here; onDestroy removes everything posted to it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mFinishTutorialRunnable;
    private BroadcastReceiver mUserPresentReceiver;
    private LoadingOverlayView mLoadingContainer;
    private DefaultLauncherDialog mDefaultLauncherDialog;
    private GestureDetector mDoubleTapDetector;
    private HomeButtonMonitor mHomeMonitor;
    /**
     * Counts completed onPostResume calls. The default-launcher dialog is held back while it is 0,
     * so it never appears on the first resume of an instance.
     */
    private int mResumeCount;
    private boolean mPromptDefault;
    private boolean mLoading;
    private boolean mMoveToCustomContentScreen;
    private boolean mRecreateCustomContent;

    /**
     * Starts this package's launch intent from any context.
     */
    public static void start(Context context) {
        context.startActivity(PackageUtils.getLaunchIntentForPackage(context.getPackageManager(),
                context.getPackageName()));
    }

    /**
     * Returns false when there is no action to post, which is always the case here since
     * getPostLoadAction returns null unless overridden.
     */
    public boolean doPostLoadAction() {
        Runnable action = getPostLoadAction();
        if (action != null) {
            mHandler.post(action);
            return true;
        }
        return false;
    }

    public CpaLauncherCallbacks getLauncherCallbacks() {
        return mLauncherCallbacks;
    }

    public void hideLoadingContainer() {
        // The visibility check reads mLoadingContainer from the calling thread, but the hide
        // itself is posted to the UI thread.
        if (isLoadingContainerVisible()) {
            runOnUiThread(() -> mLoadingContainer.setVisibility(View.GONE));
        }
    }

    public boolean isLoadingContainerVisible() {
        return (mLoadingContainer != null) && (mLoadingContainer.getVisibility() == View.VISIBLE);
    }

    @Override
    protected void moveToCustomContentScreen(boolean animate) {
        super.moveToCustomContentScreen(animate);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Callbacks are installed before super.onCreate so they are in place during base-class
        // creation.
        setLauncherCallbacks(getLauncherCallbacks());
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        if (ACTION_MOVE_TO_CUSTOM_CONTENT.equals(action)) {
            mMoveToCustomContentScreen = true;
            // The action is cleared from the stored intent so it is handled once; the move itself
            // waits for onResume via mMoveToCustomContentScreen.
            setIntent(intent.setAction(null));
        }
        mPromptDefault = intent != null && intent.getBooleanExtra(EXTRA_PROMPT_DEFAULT, false);
        // onDown must return true so the touch listener reports the down as consumed and keeps
        // getting the rest of the gesture; otherwise a double tap could not be seen.
        mDoubleTapDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                LauncherSearchActivity.start(HubLauncher.this, null, false, "home_btn");
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
        // Touches on the workspace that no page view takes go to the detector.
        getWorkspace().setOnTouchListener((v, event) -> mDoubleTapDetector.onTouchEvent(event));
        mHomeMonitor = new HomeButtonMonitor(this, () -> {
            // Home presses are ignored during the first-run loading overlay.
            if (mLoading) {
                return;
            }
            if (DefaultLauncherChecker.isDefault(HubLauncher.this)) {
                // a home press on the default screen is treated as a double tap that opens search
                if (getCurrentWorkspaceScreen() == getWorkspace().numCustomPages() && !isAllAppsVisible() && !getWorkspace().isInOverviewMode()) {
                    // Each press feeds one synthetic tap at (0,0). A second press soon enough
                    // after the first fits the detector's double-tap window and reaches
                    // onDoubleTap.
                    long time = SystemClock.uptimeMillis();
                    mDoubleTapDetector.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, 0, 0));
                    mDoubleTapDetector.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 0, 0));
                }
            } else {
                String defaultLauncher = DefaultLauncherChecker.getDefaultLauncherPackage(getPackageManager());
                // An empty result here means no launcher is set as default; only then is the
                // prompt opened, by sending a PendingIntent for DefaultLauncherActivity marked as
                // coming from the home button.
                if (TextUtils.isEmpty(defaultLauncher)) {
                    try {
                        Intent defaultLauncherIntent = new Intent(this, DefaultLauncherActivity.class);
                        defaultLauncherIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        defaultLauncherIntent.putExtra("from", "home_btn");
                        PendingIntent.getActivity(this, 0, defaultLauncherIntent, 0).send();
                    } catch (PendingIntent.CanceledException e) {
                        Logger.log(e, "onHomePressed: error showing default launcher prompt");
                    }
                }
            }
        });
        // The field keeps the receiver so onDestroy can unregister the same instance.
        registerReceiver(mUserPresentReceiver = new WeatherUpdateReceiver(), new IntentFilter(Intent.ACTION_USER_PRESENT));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRecreateReceiver, new IntentFilter(ACTION_RECREATE));
        PrefsManager.getInstance(this).registerListener(mPreferenceChangeListener);

        // getIntent() is the same intent object as intent here, since setIntent above stores that
        // same object.
        handleDeepLink(getIntent());
        handleUpdateNeeded(intent);
    }

    @Override
    public void onDestroy() {
        // The tutorial runnable is removed first, then every other pending callback, including the
        // 2-second and 15-second delayed tasks, so none of them touches a destroyed activity.
        if (mFinishTutorialRunnable != null) {
            mHandler.removeCallbacks(mFinishTutorialRunnable);
            mFinishTutorialRunnable = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mUserPresentReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRecreateReceiver);
        PrefsManager.getInstance(this).unregisterListener(mPreferenceChangeListener);
        super.onDestroy();
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long press on Back opens the system search instead of the base handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            startSearch(null, false, null, false);
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final String action = intent.getAction();
        // Unlike onCreate, a new intent moves to the custom page at once, with animation, after
        // switching to the workspace.
        if (ACTION_MOVE_TO_CUSTOM_CONTENT.equals(action)) {
            Launcher.getLauncher(this).showWorkspace(false);
            moveToCustomContentScreen(true);
        }
        handleDeepLink(intent);
        handleUpdateNeeded(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dropped on pause; onPostResume builds a fresh one if the launcher is still
        // not default.
        if (mDefaultLauncherDialog != null) {
            mDefaultLauncherDialog.dismiss();
            mDefaultLauncherDialog = null;
        }
        // Leaving the activity returns the UI to the workspace; any exception from this is caught
        // and ignored.
        try {
            showWorkspace(true);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        final boolean defaultLauncher = DefaultLauncherChecker.isDefault(this);
        Crashlytics.setBool("isLauncherDefault", defaultLauncher);
        // If the launcher is not default: a prompt extra opens the full screen right away;
        // otherwise the dialog appears only from the second resume on. For example, on first
        // launch mResumeCount is 0, so there is no dialog; on returning later it is 1 and the
        // dialog shows.
        if (!defaultLauncher) {
            if (mPromptDefault) {
                DefaultLauncherActivity.start(HubLauncher.this, "home_scr");
            } else if (mResumeCount > 0) {
                mDefaultLauncherDialog = new DefaultLauncherDialog(HubLauncher.this);
                mDefaultLauncherDialog.setListener(new DefaultLauncherDialog.Listener() {
                    @Override
                    public void onCancelled() {
                        // Both cancel and "no" schedule a reminder; only the positive button opens
                        // the default-launcher screen. Every path drops the dialog reference.
                        Logger.log("onCancelled: remind me later");
                        HubLauncher.this.onEvent("default_dialog_interaction", Collections.singletonMap("action", "cancel"));
                        mDefaultLauncherDialog = null;
                        DefaultLauncherProxy.scheduleReminder(HubLauncher.this);
                    }

                    @Override
                    public void onPositiveButtonClick() {
                        HubLauncher.this.onEvent("default_dialog_interaction", Collections.singletonMap("action", "ok"));
                        mDefaultLauncherDialog = null;
                        DefaultLauncherActivity.start(HubLauncher.this, "home_scr");
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        Logger.log("onNegativeButtonClick: remind me later");
                        HubLauncher.this.onEvent("default_dialog_interaction", Collections.singletonMap("action", "no"));
                        mDefaultLauncherDialog = null;
                        DefaultLauncherProxy.scheduleReminder(HubLauncher.this);
                    }
                });
                mDefaultLauncherDialog.show();
                HubLauncher.this.onEvent("default_dialog_interaction", Collections.singletonMap("action", "shown"));
            }
        }
        // Reset on every resume, so the prompt extra acts only on the first resume after it
        // arrives.
        mPromptDefault = false;
        mResumeCount++;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding custom content takes priority. If both flags are set, the move flag stays set
        // and is handled on a later resume.
        if (mRecreateCustomContent) {
            mRecreateCustomContent = false;
            if (getWorkspace() != null) {
                recreateCustomContent();
            }
        } else if (mMoveToCustomContentScreen) {
            mMoveToCustomContentScreen = false;
            if (hasCustomContentToLeft()) {
                moveToCustomContentScreen(false);
            }
        }
        final AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
        // Every resume checks for an immediate update that was already started and, if found,
        // brings its flow back to the front.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            try {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, HubLauncher.this, REQ_APP_UPDATE);
                }
            } catch (Exception e) {
                Logger.log("onSuccess: failed to resume app update, %s", e.getMessage());
                Crashlytics.logException(new RuntimeException("failed to resume app update", e));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so home presses are watched only while the activity is
        // started.
        mHomeMonitor.register();
        final PrefsManager prefs = PrefsManager.getInstance(this);
        // checks for an immediate update at most once a day
        if (System.currentTimeMillis() - prefs.getLong("last_app_update_check", 0) >= TimeUnit.DAYS.toMillis(1)) {
            prefs.setLong("last_app_update_check", System.currentTimeMillis());
            final AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                try {
                    // The flow starts only when an update is available and the immediate type is
                    // allowed; flexible updates are not used.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                        if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, HubLauncher.this, REQ_APP_UPDATE);
                        }
                    }
                } catch (Exception e) {
                    Logger.log("onSuccess: failed to initiate app update, %s", e.getMessage());
                    Crashlytics.logException(new RuntimeException("failed to initiate app update", e));
                }
            });
        }
    }

    @Override
    protected void onStop() {
        mHomeMonitor.unregister();
        super.onStop();
    }

    @Override
    protected void overrideTheme(boolean isBubbled, boolean isWallpaperVisible) {
        // The fallback theme follows config_is_dark. Any stored value other than light or black,
        // including unknown ones, selects the dark theme.
        final boolean configIsDark = getResources().getBoolean(R.bool.config_is_dark);
        final String defaultTheme = configIsDark ? THEME_DARK : THEME_LIGHT;
        final String theme = Utilities.getPrefs(this).getString("pref_theme", defaultTheme);
        if (THEME_LIGHT.equals(theme)) {
            setTheme(R.style.LauncherTheme);
        } else if (THEME_BLACK.equals(theme)) {
            setTheme(R.style.LauncherThemeBlack);
        } else {
            setTheme(R.style.LauncherThemeDark);
        }
    }

    public boolean scrollLeftCompleted() {
        return PrefsManager.getInstance(this).getBoolean(SCROLL_LEFT_COMPLETED, false);
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    public void setScrollLeftCompleted() {
        PrefsManager.getInstance(this).setBoolean(SCROLL_LEFT_COMPLETED, true);
    }

    /**
     * Returns true so finishFast reports that an activity was launched.
     */
    protected boolean startDefaultLauncherActivity() {
        DefaultLauncherProxy.start(this);
        return true;
    }

    protected Runnable getPostLoadAction() {
        return null;
    }

    protected boolean hasPromptedSetAsDefault() {
        return PrefsManager.getInstance(this).getBoolean(HAS_PROMPTED_SET_AS_DEFAULT, false);
    }

    protected boolean hasShownWallpaperPicker() {
        return true;
    }

    protected void setHasShownWallpaperPicker() {
        PrefsManager.getInstance(this).setBoolean(HAS_SHOWN_WALLPAPER_PICKER, true);
    }

    /**
     * The view is looked up and the field assigned on the UI thread, so isLoadingContainerVisible
     * stays false until this task runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showLoadingContainer() {
        runOnUiThread(() -> {
            mLoadingContainer = findViewById(R.id.loading_container);
            if (mLoadingContainer != null) {
                mLoadingContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns false, so finishFast continues to the normal home screen unless a subclass overrides
     * this.
     */
    protected boolean startWallpaperPickerActivity() {
        return false;
    }

    private boolean firstRunActivityDisplayed() {
        return PrefsManager.getInstance(this).getBoolean(FIRST_RUN_ACTIVITY_DISPLAYED, false);
    }

    private void setFirstRunActivityDisplayed() {
        PrefsManager.getInstance(this).setBoolean(FIRST_RUN_ACTIVITY_DISPLAYED, true);
    }

    private boolean workspaceLoadingDisplayed() {
        return PrefsManager.getInstance(this).getBoolean(WORKSPACE_LOADING_DISPLAYED, false);
    }

    private void setWorkspaceLoadingDisplayed() {
        PrefsManager.getInstance(this).setBoolean(WORKSPACE_LOADING_DISPLAYED, true);
    }

    private boolean swipeTutorialDisplayed() {
        return PrefsManager.getInstance(this).getBoolean(SWIPE_TUTORIAL_DISPLAYED, false);
    }

    private void setSwipeTutorialDisplayed() {
        PrefsManager.getInstance(this).setBoolean(SWIPE_TUTORIAL_DISPLAYED, true);
    }

    private void setHasPromptedSetAsDefault() {
        PrefsManager.getInstance(this).setBoolean(HAS_PROMPTED_SET_AS_DEFAULT, true);
    }

    /**
     * The deferred app-link fetch runs asynchronously, and all logging happens in its callback.
     * uri is copied to a final local so the lambda can use it.
     */
    private void handleDeepLink(Intent intent) {
        Uri data = null;
        if (intent != null) {
            data = intent.getData();
        }
        final Uri uri = data;

        AppLinkData.fetchDeferredAppLinkData(this, appLinkData -> {
            final Map<String, String> affParams = new HashMap<>();
            if (appLinkData != null) {
                final Uri target = appLinkData.getTargetUri();
                if (target != null) {
                    try {
                        // Every non-empty query key with a value becomes a user property. The five
                        // utm_ keys are also copied under short names, for example utm_source=abc
                        // sets source to abc.
                        final Set<String> deepLinkQueryParams = target.getQueryParameterNames();
                        for (String key : deepLinkQueryParams) {
                            if (!TextUtils.isEmpty(key)) {
                                final String value = target.getQueryParameter(key);
                                if (value != null) {
                                    mFirebaseRequests.setUserProperty(this, key, value);
                                    if ("utm_campaign".equals(key)) {
                                        affParams.put("campaign", value);
                                    } else if ("utm_source".equals(key)) {
                                        affParams.put("source", value);
                                    } else if ("utm_medium".equals(key)) {
                                        affParams.put("medium", value);
                                    } else if ("utm_content".equals(key)) {
                                        affParams.put("content", value);
                                    } else if ("utm_term".equals(key)) {
                                        affParams.put("term", value);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.log("onDeferredAppLinkDataFetched: error parsing deferred link target, %s", e.getMessage());
                        Crashlytics.logException(new IllegalArgumentException("error parsing deferred link target: " + target, e));
                    }
                }

                // Attribution parameters plus an aff tag and an optional promo code are logged as
                // a first-open event.
                final Map<String, String> params = new HashMap<>(affParams);
                params.put("aff", "facebook");
                if (!TextUtils.isEmpty(appLinkData.getPromotionCode())) {
                    params.put("promo_code", appLinkData.getPromotionCode());
                }

                mFirebaseRequests.logEventWithParams("dynamic_link_first_open", params);
            } else if (uri != null && SCHEMA_WXYZ.equals(uri.getScheme()) && uri.getHost() != null && uri.getHost().endsWith(HOST_HOME)) {
                final Map<String, String> params = new HashMap<>(affParams);
                params.put("aff", "facebook");

                mFirebaseRequests.logEventWithParams("dynamic_link_app_open", params);
            }

            // The app_open conversion is logged once per install, because its name is stored as a
            // flag after logging.
            if (!hasLoggedConversionEvent(this, "app_open")) {
                final String referrer = PrefsManager.getInstance(this).getString("referrer", null);

                // the install referrer is stored as a bare query string
                final String q = referrer != null ? (referrer.contains("?") ? referrer : ("?" + referrer)) : "";
                final Uri placeholderUri = Uri.parse(q);

                final Map<String, String> params = new HashMap<>(affParams);
                // Values taken from the deferred link win over the stored referrer. utm_term has
                // no fallback and is sent only if the link carried it.
                if (!params.containsKey("campaign")) {
                    final String value = placeholderUri.getQueryParameter("utm_campaign");
                    params.put("campaign", value != null ? value : "google");
                }
                if (!params.containsKey("source")) {
                    final String value = placeholderUri.getQueryParameter("utm_source");
                    params.put("source", value != null ? value : "google");
                }
                if (!params.containsKey("medium")) {
                    final String value = placeholderUri.getQueryParameter("utm_medium");
                    params.put("medium", value != null ? value : "cpc");
                }
                if (!params.containsKey("content")) {
                    final String value = placeholderUri.getQueryParameter("utm_content");
                    params.put("content", value != null ? value : "action");
                }

                mFirebaseRequests.logEventWithParams("app_open", params);
                setHasLoggedConversionEvent(this, "app_open");
            }
        });
    }

    private void handleUpdateNeeded(Intent intent) {
        String updateNeeded = null;
        if (intent != null) {
            updateNeeded = intent.getStringExtra(EXTRA_UPDATE_NEEDED);
        }
        // The extra is removed before the store opens so that handling the same intent again, for
        // example in onNewIntent, does not reopen it.
        if (!TextUtils.isEmpty(updateNeeded)) {
            HubLauncher.this.onEvent("event_firebase_msg_background", null);
            intent.removeExtra(EXTRA_UPDATE_NEEDED);
            // The store target is the hard-coded package name, not getPackageName().
            startActivity(PackageManagerHelper.getMarketIntent("com.home.horoscope.libra.theme"));
        }
    }

    /**
     * The event name itself is the preference key, so each event name holds its own once-only
     * flag.
     */
    public static boolean hasLoggedConversionEvent(Context context, String event) {
        return PrefsManager.getInstance(context).getBoolean(event, false);
    }

    public static void setHasLoggedConversionEvent(Context context, String event) {
        PrefsManager.getInstance(context).setBoolean(event, true);
    }
}
