/*
 * Stand-in for AOSP Launcher3's Launcher activity, which no registry serves. It shows one plain
 * workspace page (and the custom-content page when the callbacks provide one) and calls the app's
 * callbacks where the real launcher would: create, workspace loading and loaded, resume and show.
 */
package com.android.launcher3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

import app.core.Analytics;

public class Launcher extends FragmentActivity {

    /** What the custom-content page hears: shown (fresh or on resume) and hidden. */
    public interface CustomContentCallbacks {
        void onShow(boolean fromResume);

        void onHide();
    }

    protected Analytics mFirebaseRequests;
    private LauncherCallbacks mLauncherCallbacks;
    private CustomContentCallbacks mCustomContentCallbacks;
    private Workspace mWorkspace;
    private boolean mAllAppsVisible;
    private View mSearchBarLayout;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static Launcher getLauncher(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Launcher)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Launcher) context;
    }

    public void setLauncherCallbacks(LauncherCallbacks callbacks) {
        mLauncherCallbacks = callbacks;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overrideTheme(false, true);
        super.onCreate(savedInstanceState);
        mFirebaseRequests = Analytics.getInstance(this);
        LauncherAppState.getInstance(this).setLauncher(this);

        setContentView(R.layout.launcher);
        mWorkspace = findViewById(R.id.workspace);
        TextView page = new TextView(this);
        page.setText(getApplicationInfo().loadLabel(getPackageManager()));
        page.setGravity(Gravity.CENTER);
        mWorkspace.addPage(page, false);
        recreateCustomContent();
        startLoading();
    }

    /** Loads the workspace: the callbacks hear of loading now and of loaded once the main looper is idle. */
    void startLoading() {
        if (mLauncherCallbacks != null) {
            mLauncherCallbacks.onWorkspaceLoading();
            mHandler.post(() -> {
                if (!isDestroyed()) {
                    mLauncherCallbacks.onWorkspaceLoaded();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLauncherCallbacks != null && !mLauncherCallbacks.finishFast()) {
            mLauncherCallbacks.onShow(true);
        }
        if (mCustomContentCallbacks != null && mWorkspace.hasCustomContent() && mWorkspace.getCurrentPage() == 0) {
            mCustomContentCallbacks.onShow(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCustomContentCallbacks != null) {
            mCustomContentCallbacks.onHide();
        }
    }

    @Override
    protected void onDestroy() {
        LauncherAppState.getInstance(this).setLauncher(null);
        super.onDestroy();
    }

    /** Sets the activity theme before the content is made; the app picks its own. */
    protected void overrideTheme(boolean isBubbled, boolean isWallpaperVisible) {
    }

    /** The stand-in has no search bar: a view outside the layout takes its moves. */
    public View getSearchBarLayout() {
        if (mSearchBarLayout == null) {
            mSearchBarLayout = new View(this);
        }
        return mSearchBarLayout;
    }

    public LauncherAppState.LauncherModel getModel() {
        return LauncherAppState.getInstance(this).getModel();
    }

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    public int getCurrentWorkspaceScreen() {
        return mWorkspace.getCurrentPage();
    }

    public boolean isAllAppsVisible() {
        return mAllAppsVisible;
    }

    public void showAppsView(boolean animated, boolean updatePredictedApps) {
        mAllAppsVisible = true;
    }

    public void showWorkspace(boolean animated) {
        mAllAppsVisible = false;
    }

    public boolean hasCustomContentToLeft() {
        return mLauncherCallbacks != null && mLauncherCallbacks.hasCustomContentToLeft();
    }

    protected void moveToCustomContentScreen(boolean animate) {
        mAllAppsVisible = false;
        mWorkspace.showPage(0);
        if (mCustomContentCallbacks != null && mWorkspace.hasCustomContent()) {
            mCustomContentCallbacks.onShow(false);
        }
    }

    /** Drops the custom-content page and asks the callbacks for it again. */
    public void recreateCustomContent() {
        mWorkspace.removeCustomPages();
        mCustomContentCallbacks = null;
        if (hasCustomContentToLeft()) {
            mLauncherCallbacks.populateCustomContentContainer();
        }
    }

    public void addToCustomContentPage(View customContent, CustomContentCallbacks callbacks) {
        mCustomContentCallbacks = callbacks;
        mWorkspace.addPage(customContent, true);
    }

    public void showAppRatingDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void onEvent(String name, Map<String, String> params) {
        mFirebaseRequests.logEventWithParams(name, params);
    }
}
