/*
 * Stand-in for AOSP Launcher3's Launcher activity, which no registry serves. It shows one plain
 * workspace page listing the model's apps and the home screens' items (and the custom-content page
 * when the callbacks provide one) and calls the app's callbacks where the real launcher would: create, workspace loading and loaded, resume and show.
 */
package com.android.launcher3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.LauncherActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

import com.android.launcher3.util.PackageManagerHelper;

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
    private LinearLayout mAppsList;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** The launcher that context belongs to, else the running one (from another screen of the app). */
    public static Launcher getLauncher(Context context) {
        Context base = context;
        while (base instanceof ContextWrapper && !(base instanceof Launcher)) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        return base instanceof Launcher ? (Launcher) base : LauncherAppState.getInstance(context).getLauncher();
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
        TextView label = new TextView(this);
        label.setText(getApplicationInfo().loadLabel(getPackageManager()));
        label.setGravity(Gravity.CENTER);
        mAppsList = new LinearLayout(this);
        mAppsList.setOrientation(LinearLayout.VERTICAL);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.addView(label);
        page.addView(mAppsList);
        mWorkspace.addPage(page, false);
        recreateCustomContent();
        startLoading();
    }

    /** Loads the workspace: the callbacks hear of loading now and of loaded once the main looper is idle. */
    void startLoading() {
        getModel().loadApps(this);
        mAppsList.removeAllViews();
        for (LauncherActivityInfo app : getModel().getApps()) {
            TextView item = new TextView(this);
            item.setText(app.getLabel());
            item.setGravity(Gravity.CENTER);
            mAppsList.addView(item);
        }
        // The home screens' items (favorites on the desktop), a line per screen in screen order.
        try (Cursor screens = getContentResolver().query(LauncherSettings.WorkspaceScreens.CONTENT_URI,
                new String[] {"_id"}, null, null, "screenRank")) {
            while (screens != null && screens.moveToNext()) {
                StringBuilder line = new StringBuilder("Screen " + screens.getLong(0) + ":");
                try (Cursor items = getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, new String[] {"title"},
                        "container = ? AND screen = ?", new String[] {"-100", screens.getString(0)}, "cellY, cellX, _id")) {
                    while (items.moveToNext()) {
                        line.append(items.isFirst() ? " " : ", ").append(items.getString(0));
                    }
                }
                TextView screen = new TextView(this);
                screen.setText(line);
                screen.setGravity(Gravity.CENTER);
                mAppsList.addView(screen);
            }
        }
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

    /** As in Launcher3, a search started here goes to the callbacks first, else to the system's search. */
    @Override
    public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, boolean globalSearch) {
        if (mLauncherCallbacks == null || !mLauncherCallbacks.startSearch(initialQuery, selectInitialQuery, appSearchData)) {
            super.startSearch(initialQuery, selectInitialQuery, appSearchData, globalSearch);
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

    /** The home screen's search bar (layout launcher.xml). */
    public View getSearchBarLayout() {
        return findViewById(R.id.search_bar_layout);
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
        if (mCustomContentCallbacks != null && mWorkspace.hasCustomContent() && mWorkspace.getCurrentPage() == 0) {
            mCustomContentCallbacks.onHide(); // the page shown goes away
        }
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

    /**
     * The rating prompt: rating opens the store page, rating or declining marks it completed so
     * it is not asked again; later leaves it due.
     */
    public void showAppRatingDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.rating_dialog_title, getApplicationInfo().loadLabel(getPackageManager())))
                .setMessage(R.string.rating_dialog_message)
                .setPositiveButton(R.string.rating_dialog_rate, (dialog, which) -> {
                    setUserRatingCompleted();
                    startActivity(PackageManagerHelper.getMarketIntent(getPackageName()));
                })
                .setNegativeButton(R.string.rating_dialog_no, (dialog, which) -> setUserRatingCompleted())
                .setNeutralButton(R.string.rating_dialog_later, null)
                .show();
    }

    private void setUserRatingCompleted() {
        Utilities.getPrefs(this).edit().putBoolean("launcher.completed_user_rating", true).apply();
    }

    public void onEvent(String name, Map<String, String> params) {
        mFirebaseRequests.logEventWithParams(name, params);
    }
}
