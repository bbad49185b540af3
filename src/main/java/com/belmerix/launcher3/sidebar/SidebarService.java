/*
 * Foreground service that draws an edge sidebar as three overlay windows: a small handle, a
 * screen-covering scrim and a paged panel, all on the side stored in preferences. onStartCommand
 * tears down and rebuilds these windows, tracked by tag in viewsByTag, then applies colours and
 * sizes read from SidebarPreferences. Handle swipes or the SHOW broadcast call show(), which
 * slides the panel in with a ValueAnimator; scrim touches, pager swipe-outs, the DISMISS broadcast
 * or closing system dialogs call hide(), which slides it back out. A preference listener restyles
 * the windows or restarts the service when settings change.
 */
package com.belmerix.launcher3.sidebar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.sidebar.preference.SidebarPreferences;
import com.belmerix.launcher3.sidebar.preference.SidebarSettingsActivity;
import com.belmerix.launcher3.view.InkPageIndicator;
import android.animation.AnimatorListenerAdapter;
import com.belmerix.launcher3.sidebar.view.SidebarTouchListener;
import com.belmerix.launcher3.view.SwipeOutViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.Analytics;
import androidx.core.graphics.ColorUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.Logger;
import app.core.OverlayPermission;
import app.core.SidebarDimens;

public class SidebarService
        extends Service {

    /**
     * Used only until onStartCommand reads the stored anchor.
     */
    private static final SidebarSide DEFAULT_SIDE = SidebarSide.RIGHT;

    /**
     * SHOW and DISMISS arrive as app-wide broadcasts from requestShow and requestDismiss. DISABLE
     * comes as a service intent from the notification. SHOWN and DISMISSED go out only through
     * LocalBroadcastManager after each animation ends.
     */
    private static final String ACTION_SHOW = "com.belmerix.launcher3.sidebar.action.SHOW";
    private static final String ACTION_DISMISS = "com.belmerix.launcher3.sidebar.action.DISMISS";
    private static final String ACTION_DISABLE = "com.belmerix.launcher3.sidebar.action.DISABLE";
    private static final String ACTION_SHOWN = "com.belmerix.launcher3.sidebar.action.SHOWN";
    private static final String ACTION_DISMISSED = "com.belmerix.launcher3.sidebar.action.DISMISSED";

    /**
     * Compared against the changed key in preferenceListener; they must match the keys
     * SidebarPreferences writes, or the listener never reacts.
     */
    private static final String PREF_ENABLED = "sb_enabled";
    private static final String PREF_ANCHOR = "sb_anchor";
    private static final String PREF_ACCENT_COLOR = "sb_accent_color";
    private static final String PREF_TRANSPARENCY = "sb_transparency";
    private static final String PREF_HANDLE_COLOR = "sb_handle_color";
    private static final String PREF_HANDLE_TRANSPARENCY = "sb_handle_transparency";
    private static final String PREF_HANDLE_HEIGHT = "sb_handle_height";
    private static final String PREF_HANDLE_POSITION = "sb_handle_position";

    private static final int FOREGROUND_ID = 4664;
    private static final String NOTIFICATION_CHANNEL_ID = "sidebar";

    /**
     * Set true in onCreate and false in onDestroy, so other code can tell whether an instance is
     * alive without binding.
     */
    public static boolean isRunning;

    @NonNull
    private SidebarSide side = DEFAULT_SIDE;
    /**
     * Registered in onCreate and unregistered in onDestroy. ACTION_CLOSE_SYSTEM_DIALOGS also hides
     * the panel, so it closes whenever the system asks dialogs and overlays to close.
     */
    @NonNull
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,
                              Intent intent) {
            String action = intent.getAction();
            String message = "onReceive: action = [" + action + "]";

            if (ACTION_SHOW.equals(action)) {
                show();
            } else if (ACTION_DISMISS.equals(action)
                    || Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                hide();
            }
        }
    };
    @NonNull
    private SidebarPreferences preferences;
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    private LocalBroadcastManager broadcaster;
    /**
     * Fetched in onCreate; every add, update and remove of the overlay windows goes through it.
     */
    @Nullable
    private WindowManager windowManager;
    @Nullable
    private ViewGroup panelContainer;

    /**
     * Maps the tags "dismiss", "handle" and "panel" to the root view added under that tag. It is
     * created lazily by addViewToWindow and emptied by removeAllViews.
     */
    @Nullable
    private Map<String, View> viewsByTag;

    @Nullable
    private ViewGroup handleContainer;
    @Nullable
    private ImageView handleImage;
    @Nullable
    private ImageView handleBorderImage;

    @Nullable
    private View scrimView;

    /**
     * isShown becomes true only when the show animation ends and false only when the dismiss
     * animation ends; the animating flags cover the 300 ms in between.
     */
    private boolean isShown;
    private boolean isShowAnimating;
    private boolean isHideAnimating;

    @Nullable
    private TabLayout tabLayout;
    @Nullable
    private ViewGroup bottomPanel;
    @Nullable
    private InkPageIndicator pageIndicator;

    public SidebarService() {
        // Built here but registered in onCreate after preferences is assigned, so that field is
        // set before any callback runs. An anchor change goes through startIfEnabled, which
        // re-enters onStartCommand and rebuilds every window on the new side; the other keys only
        // restyle existing views.
        preferenceListener = (sharedPreferences,
                              key) -> {
            if (PREF_ENABLED.equals(key)) {
                if (!preferences.isEnabled()) {
                    stopSelf();
                }
            } else if (PREF_ANCHOR.equals(key)) {
                startIfEnabled(SidebarService.this);
            } else if (PREF_ACCENT_COLOR.equals(key)
                    || PREF_TRANSPARENCY.equals(key)) {
                updatePanelAppearance();
            } else if (PREF_HANDLE_COLOR.equals(key)
                    || PREF_HANDLE_TRANSPARENCY.equals(key)) {
                updateHandleAppearance();
            } else if (PREF_HANDLE_HEIGHT.equals(key)
                    || PREF_HANDLE_POSITION.equals(key)) {
                updateHandleHeight();
            }
        };
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context makes every inflation and resource lookup through this service
        // use the sidebar theme.
        super.attachBaseContext(new ContextThemeWrapper(base,
                R.style.Theme_Sidebar));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started, never bound.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Display size can change, for example on rotation, so the handle window's height and y
        // offset are recomputed from the new dimensions.
        updateHandleHeight();
        updateHandleAppearance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;

        // Called first, so the service is in the foreground as soon as it exists.
        startForeground(FOREGROUND_ID, createForegroundNotification());

        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction(ACTION_SHOW);
        actionFilter.addAction(ACTION_DISMISS);
        actionFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(actionReceiver, actionFilter);

        preferences = SidebarPreferences.getInstance(this);
        preferences.registerListener(preferenceListener);

        broadcaster = LocalBroadcastManager.getInstance(this);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void onDestroy() {
        // The receiver and listener are detached and the overlay windows removed before isRunning
        // is cleared.
        unregisterReceiver(actionReceiver);
        preferences.unregisterListener(preferenceListener);

        removeAllViews();

        isRunning = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent,
                              int flags,
                              int startId) {
        // Repeated on every start, because ContextCompat.startForegroundService in startIfEnabled
        // requires the started service to call startForeground promptly.
        startForeground(FOREGROUND_ID, createForegroundNotification());

        // Without overlay permission no window can be added, so the sidebar is switched off in
        // preferences and the service stops without asking to be restarted.
        if (!OverlayPermission.isGranted(this)) {
            Logger.log("onStartCommand: missing overlay permission");
            SidebarPreferences.getInstance(this).setEnabled(false);
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }

        // A null intent is possible because START_STICKY lets the system restart the service
        // without one; that case falls through to a normal rebuild.
        if (intent != null && ACTION_DISABLE.equals(intent.getAction())) {
            Logger.log("onStartCommand: disable service");
            SidebarPreferences.getInstance(this).setEnabled(false);
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }

        // Read before any window is built, because every layout choice, gravity and animation
        // direction below depends on it.
        side = preferences.getAnchor();

        // Rebuilding from scratch on every start leaves one window per tag, for example after an
        // anchor change flips the side.
        removeAllViews();

        // Windows are added in the order scrim, handle, panel, so among windows of the same type
        // the panel stacks above the scrim.
        addScrimView();
        createHandleView();
        createPanel();

        // The handle part returns early if its window is not attached yet; the panel's
        // global-layout callback applies handle size and look again once laid out.
        updateHandleAppearance();
        updatePanelAppearance();

        return START_STICKY;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void createPanel() {
        boolean isLeft = side == SidebarSide.LEFT;
        View panelView = View.inflate(this,
                isLeft ? R.layout.sidebar_left : R.layout.sidebar_right,
                null);

        SwipeOutViewPager pager = panelView.findViewById(R.id.sidebar_pager);
        // Which swipe-out callback hides the panel depends on the side: the start callback for
        // LEFT, the end callback for RIGHT.
        pager.setOnSwipeOutListener(new SwipeOutViewPager.OnSwipeOutListener() {
            @Override
            public void onSwipeOutStart() {
                if (side == SidebarSide.LEFT) {
                    hide();
                }
            }

            @Override
            public void onSwipeOutEnd() {
                if (side == SidebarSide.RIGHT) {
                    hide();
                }
            }
        });
        // Pages are mirrored for a left-anchored sidebar
        List<SidebarPage> items = Arrays.asList(
                SidebarPage.PRIMARY,
                SidebarPage.SECONDARY);
        // Arrays.asList is array-backed, so reversing in place works; for LEFT the order becomes
        // SECONDARY, PRIMARY.
        if (isLeft) {
            Collections.reverse(items);
        }
        SidebarPagerAdapter pagerAdapter = new SidebarPagerAdapter(this, items);
        pager.setAdapter(pagerAdapter);

        tabLayout = panelView.findViewById(R.id.sidebar_tabs);
        // Top padding of the status bar height keeps the tabs below it, since the panel window is
        // placed at y 0 from the top.
        tabLayout.setPadding(0, SidebarDimens.getStatusBarHeight(), 0, 0);
        tabLayout.setupWithViewPager(pager);

        bottomPanel = panelView.findViewById(R.id.sidebar_bottom_panel);

        pageIndicator = panelView.findViewById(R.id.sidebar_page_indicator);
        pageIndicator.setViewPager(pager);

        View navBarScrim = panelView.findViewById(R.id.nav_bar_scrim);
        ViewGroup.LayoutParams navBarScrimLayoutParams = navBarScrim.getLayoutParams();
        // The height is written into the existing layout params before the panel is added to the
        // window, so the first layout already uses it.
        navBarScrimLayoutParams.height = SidebarDimens.getNavigationBarHeight();

        if (isLeft) {
            // With the reversed list, PRIMARY is the last index, so a left panel opens on the same
            // page a right panel shows at index 0.
            pager.setCurrentItem(pagerAdapter.getCount() - 1);
        }

        panelContainer = panelView.findViewById(R.id.sidebar_container);
        // Runs once after the first layout, because the listener removes itself. A hidden panel is
        // then parked one panel width off its edge (for width 300: -300 for LEFT, +300 for RIGHT),
        // which is where ShowAnimator starts.
        panelContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                //noinspection ConstantConditions
                panelContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (!isShown) {
                    int panelWidth = getPanelWidth();
                    panelContainer.setTranslationX(side == SidebarSide.LEFT ? -panelWidth : panelWidth);
                }

                updateHandleHeight();
                updateHandleAppearance();
            }
        });

        // Starts at WRAP_CONTENT width; ShowAnimatorListener widens the window to MATCH_PARENT
        // while the panel is shown.
        addViewToWindow("panel", panelView, createPanelParams(false));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addScrimView() {
        // Reuses the view registered under "dismiss" if there is one; otherwise builds a new scrim
        // that starts hidden.
        scrimView = getViewByTag("dismiss");
        if (scrimView == null) {
            scrimView = new FrameLayout(this);
            scrimView.setVisibility(View.GONE);
            scrimView.setLayoutParams(createScrimParams());
            scrimView.setBackgroundColor(ContextCompat.getColor(this, R.color.sidebar_scrim_bg));
            // Any touch on the scrim starts hiding the panel; returning false leaves the event
            // unconsumed.
            scrimView.setOnTouchListener((view,
                                          event) -> {
                hide();
                return false;
            });
        }
        addViewToWindow("dismiss", scrimView, createScrimParams());
    }

    private Notification createForegroundNotification() {
        // Notification channels exist only from API 26; on older versions the builder's channel id
        // goes unused.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    getString(R.string.sidebar_notif_channel_name),
                    NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(getString(R.string.sidebar_notif_channel_description));
            // Keeps the channel off the lock screen and out of launcher badges.
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setShowBadge(false);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        // Used both for a tap on the notification and for its settings action.
        PendingIntent openSettingsIntent = PendingIntent.getActivity(
                this,
                6446,
                new Intent(this,
                        SidebarSettingsActivity.class).setAction(Intent.ACTION_MAIN),
                0x08000000);

        // Sends ACTION_DISABLE back to this service, where onStartCommand disables the sidebar and
        // stops.
        PendingIntent disableSidebarIntent = PendingIntent.getService(
                this,
                3133,
                new Intent(this,
                        SidebarService.class).setAction(ACTION_DISABLE),
                0x08000000);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,
                NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setContentTitle(getString(R.string.sidebar_notif_title));
        notificationBuilder.setContentText(getString(R.string.sidebar_notif_text));
        notificationBuilder.setContentIntent(openSettingsIntent);
        notificationBuilder.setGroupSummary(true);
        notificationBuilder.setGroup("group_sidebar");
        notificationBuilder.setSmallIcon(R.drawable.ic_menu_white_24dp);
        notificationBuilder.setPriority(-2);
        notificationBuilder.setVisibility(-1);
        notificationBuilder.setBadgeIconType(0);
        notificationBuilder.addAction(R.drawable.ic_settings_light_24dp,
                getString(R.string.sidebar_notif_action_settings),
                openSettingsIntent);
        notificationBuilder.addAction(R.drawable.ic_close_light_24dp,
                getString(R.string.sidebar_notif_action_disable),
                disableSidebarIntent);

        return notificationBuilder.build();
    }

    private void createHandleView() {
        boolean isLeft = side == SidebarSide.LEFT;
        View handleView = View.inflate(this,
                isLeft ? R.layout.sidebar_handle_left : R.layout.sidebar_handle_right,
                null);
        // Only a swipe toward the screen interior opens the panel: left on a RIGHT handle, right
        // on a LEFT handle. Returning false for the other direction reports it as unhandled.
        handleView.setOnTouchListener(new SidebarTouchListener() {

            @Override
            public boolean onSwipeLeft() {
                if (side == SidebarSide.RIGHT) {
                    show();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSwipeRight() {
                if (side == SidebarSide.LEFT) {
                    show();
                    return true;
                }
                return false;
            }
        });

        // Kept in fields so the height and appearance updates reach the handle views without
        // looking them up again.
        handleContainer = handleView.findViewById(R.id.sidebar_handle);
        handleImage = handleContainer.findViewById(R.id.sidebar_handle_image);
        handleBorderImage = handleContainer.findViewById(R.id.sidebar_handle_image_border);

        addViewToWindow("handle", handleView, createHandleParams());
    }

    private void updateHandleHeight() {
        View handleView = getViewByTag("handle");
        // Returns early until the handle window is attached, because updateViewLayout fails for a
        // view the window manager does not hold.
        if (handleView == null || !handleView.isAttachedToWindow()) {
            return;
        }

        // The inner container gets the same height as the window so the handle image fills it, and
        // the new y also applies a changed position preference.
        WindowManager.LayoutParams params = createHandleParams();
        //noinspection ConstantConditions
        handleContainer.getLayoutParams().height = params.height;
        //noinspection ConstantConditions
        windowManager.updateViewLayout(handleView, params);
    }

    private void updateHandleAppearance() {
        View handleView = getViewByTag("handle");
        if (handleView == null || !handleView.isAttachedToWindow()) {
            return;
        }

        int handleColor = preferences.getHandleColor();
        //noinspection ConstantConditions
        handleImage.setColorFilter(handleColor);

        int handleTransparency = preferences.getHandleTransparency();
        // Transparency is a percentage turned into an image alpha. A value of 40 gives 255 - 102 =
        // 153; 0 gives fully opaque 255; 100 gives 0.
        int alpha = 0xff - ((int) ((handleTransparency / 100f) * 0xff));
        //noinspection ConstantConditions
        handleImage.setImageAlpha(alpha);
        // The border is drawn at half the handle's alpha, for example 76 for 153.
        handleBorderImage.setImageAlpha((int) (alpha * .5f));
    }

    private int computeHandleHeight() {
        Resources r = getResources();
        int maxHandleHeight = r.getDimensionPixelSize(R.dimen.sidebar_handle_max_height);
        int minHandleHeight = r.getDimensionPixelSize(R.dimen.sidebar_handle_min_height);

        int handleHeight = preferences.getHandleHeight();
        // Interpolates linearly between the min and max dimens by a percentage. With min 40 px,
        // max 120 px and 50, the height is 40 + 80 × 0.5 = 80.
        int height = minHandleHeight + (int) ((maxHandleHeight - minHandleHeight) * (handleHeight / 100f));

        return height;
    }

    private WindowManager.LayoutParams createHandleParams() {
        int availableHeight = SidebarDimens.getDisplayHeight();
        int statusBarHeight = SidebarDimens.getStatusBarHeight();

        int height = computeHandleHeight();

        // Spreads the handle over the space below the status bar. Display 2000, status bar 60,
        // handle 80 and position 50 give (2000 - 60 - 80) × 0.5 = 930, plus 60 = 990 px from the
        // top.
        int top = (int) ((availableHeight - statusBarHeight - height) * (preferences.getHandlePosition() / 100f));
        top += statusBarHeight;

        WindowManager.LayoutParams newHandleParams = createDefaultParams();
        newHandleParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        newHandleParams.height = height;
        newHandleParams.x = 0;
        newHandleParams.y = top;
        // y counts down from the top of the anchored side, because gravity is TOP combined with
        // LEFT or RIGHT.
        newHandleParams.gravity = computeGravity();

        return newHandleParams;
    }

    private void updatePanelAppearance() {
        // Null until createPanel has run, for example when a preference changes before the first
        // start command.
        if (panelContainer == null) {
            return;
        }

        // A transparency percentage becomes the background alpha: 20 gives 51, so the alpha is
        // 204.
        int background = (int) ((preferences.getTransparency() / 100f) * 0xff);
        //noinspection ConstantConditions
        panelContainer.getBackground().setAlpha(0xff - background);

        int accentColor = preferences.getAccentColor();
        tabLayout.setBackgroundColor(accentColor);
        bottomPanel.setBackgroundColor(accentColor);

        // Tab text, tab indicator and page dots take the colour SidebarDimens derives from the
        // accent; inactive dots use that colour with alpha 136.
        int textColor = SidebarDimens.getTextColorFor(accentColor);
        tabLayout.setTabTextColors(ColorStateList.valueOf(textColor));
        tabLayout.setSelectedTabIndicatorColor(textColor);
        pageIndicator.setCurrentPageIndicatorColor(textColor);
        pageIndicator.setPageIndicatorColor(ColorUtils.setAlphaComponent(textColor, 136));
    }

    @SuppressLint("RtlHardcoded")
    private int computeGravity() {
        // Gravity.LEFT and RIGHT are absolute, so the sidebar stays on the chosen physical edge in
        // right-to-left locales.
        int horizontalGravity = side == SidebarSide.LEFT ? Gravity.LEFT : Gravity.RIGHT;
        int verticalGravity = Gravity.TOP;

        return horizontalGravity | verticalGravity;
    }

    private WindowManager.LayoutParams createPanelParams(boolean isFullscreen) {
        WindowManager.LayoutParams panelParams = createFullHeightParams();
        // While shown, the panel window spans the full screen width; while hidden, it only wraps
        // the panel.
        panelParams.width = isFullscreen ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        panelParams.gravity = computeGravity();
        panelParams.x = 0;
        panelParams.y = 0;

        return panelParams;
    }

    private WindowManager.LayoutParams createDefaultParams() {
        // TYPE_APPLICATION_OVERLAY is the overlay type from API 26 on; older versions use
        // TYPE_SYSTEM_ERROR.
        int layoutType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        // Not focusable, so keys and the IME stay with the app underneath; the layout flags let
        // the window sit over and beyond the screen decor.
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        // Width and height start at MATCH_PARENT and are overridden by each caller.
        return new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                layoutType,
                flags,
                PixelFormat.TRANSLUCENT);
    }

    private WindowManager.LayoutParams createFullHeightParams() {
        WindowManager.LayoutParams params = createDefaultParams();
        // Replaces the default flag set, so full-height windows drop FLAG_WATCH_OUTSIDE_TOUCH and
        // add FLAG_FULLSCREEN and hardware acceleration.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        // The height is the sum of the display, status bar and navigation bar heights reported by
        // SidebarDimens.
        params.height = SidebarDimens.getDisplayHeight()
                + SidebarDimens.getStatusBarHeight()
                + SidebarDimens.getNavigationBarHeight();

        return params;
    }

    private WindowManager.LayoutParams createScrimParams() {
        WindowManager.LayoutParams scrimParams = createFullHeightParams();

        // Sizes the scrim from the real display size with the height doubled; display metrics give
        // the size when no window manager is returned.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Point size = new Point();
            windowManager.getDefaultDisplay().getRealSize(size);

            scrimParams.width = size.x;
            scrimParams.height = size.y * 2;
        } else {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            scrimParams.width = metrics.widthPixels;
            scrimParams.height = metrics.heightPixels * 2;
        }

        return scrimParams;
    }

    private void removeAllViews() {
        // The map exists only once something has been added.
        if (viewsByTag == null) {
            return;
        }

        if (viewsByTag.size() > 0) {
            // Iterates over a copy of the values and clears the map afterwards, freeing every tag
            // for the next addViewToWindow.
            List<View> views = new ArrayList<>(viewsByTag.values());
            for (View view : views) {
                if (view != null) {
                    windowManager.removeView(view);
                }
            }
        }

        viewsByTag.clear();
    }

    private void removeViewFromWindow(String tag) {
        String message = "removeViewFromWindow: tag = [" + tag + "]";

        // An unknown tag is ignored; a known tag is dropped from the map and its view taken off
        // the screen.
        if (viewsByTag != null && viewsByTag.containsKey(tag)) {
            View view = viewsByTag.remove(tag);
            if (view != null) {
                windowManager.removeView(view);
            }
        }
    }

    private void addViewToWindow(String tag,
                                 View view,
                                 WindowManager.LayoutParams params) {
        String message = "addViewToWindow: tag = [" + tag + "]";
        // Created on first use.
        if (viewsByTag == null) {
            viewsByTag = new HashMap<>();
        }

        // Any view already under this tag is removed first, so re-adding replaces it instead of
        // stacking a second window.
        removeViewFromWindow(tag);

        windowManager.addView(view, params);
        viewsByTag.put(tag, view);
    }

    private View getViewByTag(String tag) {
        View view = null;
        // Returns null both for an unknown tag and when the map does not exist yet.
        if (viewsByTag != null && viewsByTag.containsKey(tag)) {
            view = viewsByTag.get(tag);
        }
        return view;
    }

    private void updatePanelLayoutParams(boolean isFullscreen) {
        String message = "updatePanelLayoutParams: fullscreen = [" + isFullscreen + "]";

        // Looks up the "panel" window and gives it panel layout params.
        View panel = getViewByTag("panel");
        // Skipped if the panel is missing or not attached, since updateViewLayout needs an
        // attached view.
        if (panel == null || !panel.isAttachedToWindow()) {
            return;
        }

        WindowManager.LayoutParams newPanelParams = createPanelParams(isFullscreen);
        //noinspection ConstantConditions
        windowManager.updateViewLayout(panel, newPanelParams);
    }

    /**
     * Serves both to park the hidden panel and as the range of both animations.
     */
    private int getPanelWidth() {
        return getResources().getDimensionPixelSize(R.dimen.sidebar_width);
    }

    public void show() {
        // Ignored while shown or while a show is running; isShown flips only when the animation
        // ends.
        if (isShown || isShowAnimating) {
            return;
        }

        if (preferences.isVibrateEnabled()) {
            SidebarDimens.vibrate(this);
        }

        int panelWidth = getPanelWidth();
        // Animates from 0 to the panel width over 300 ms; ShowAnimator maps this to a translation
        // from off-screen to 0.
        ValueAnimator animator = new ShowAnimator(panelWidth);
        animator.setIntValues(0, panelWidth);
        animator.start();
        isShowAnimating = true;
    }

    public void hide() {
        // Only a fully shown panel can be hidden; a hide during the show animation is ignored,
        // because isShown is still false.
        if (!isShown || isHideAnimating) {
            return;
        }

        int panelWidth = getPanelWidth();
        ValueAnimator animator = new DismissAnimator();
        // Uses the same 0 to width range as show; DismissAnimator maps it to a translation from 0
        // out past the edge.
        animator.setIntValues(0, panelWidth);
        animator.start();
        isHideAnimating = true;
    }

    public static void requestShow(Context context) {
        // Reaches actionReceiver only while a service instance has it registered.
        context.sendBroadcast(new Intent(ACTION_SHOW));
    }

    public static void requestDismiss(Context context) {
        context.sendBroadcast(new Intent(ACTION_DISMISS));
    }

    /**
     * Requests a start only when both overlay permission and the enabled preference hold, and
     * returns whether it did.
     */
    public static boolean startIfEnabled(Context context) {
        if (OverlayPermission.isGranted(context) && SidebarPreferences.getInstance(context).isEnabled()) {
            ContextCompat.startForegroundService(context, new Intent(context, SidebarService.class));
            return true;
        }
        return false;
    }

    private void reportEvent(String event) {
        Analytics analytics = Analytics.getInstance(this);
        // A null instance means the event is dropped.
        if (analytics != null) {
            analytics.logEvent(event);
        }
    }

    private class ShowAnimatorListener
            extends AnimatorListenerAdapter {

        /**
         * Before the slide begins, the handle is hidden, scrim and panel are shown, and the panel
         * window is widened to full screen.
         */
        @Override
        public void onAnimationStart(Animator animation) {
            //noinspection ConstantConditions
            handleContainer.setVisibility(View.GONE);
            //noinspection ConstantConditions
            scrimView.setVisibility(View.VISIBLE);
            //noinspection ConstantConditions
            panelContainer.setVisibility(View.VISIBLE);

            updatePanelLayoutParams(true);
            updateHandleHeight();
        }

        /**
         * Only now does the panel count as shown; listeners in the process are told through
         * ACTION_SHOWN.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            isShowAnimating = false;
            isShown = true;
            broadcaster.sendBroadcast(new Intent(ACTION_SHOWN));
            reportEvent("sb_shown");
        }
    }

    private class DismissAnimatorListener
            extends AnimatorListenerAdapter {

        /**
         * Once the panel is fully out, undoes ShowAnimatorListener: hides panel and scrim,
         * restores the handle, shrinks the panel window and reapplies the handle's size and look.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            //noinspection ConstantConditions
            panelContainer.setVisibility(View.GONE);
            //noinspection ConstantConditions
            scrimView.setVisibility(View.GONE);

            //noinspection ConstantConditions
            handleContainer.setVisibility(View.VISIBLE);

            updatePanelLayoutParams(false);
            updateHandleHeight();
            updateHandleAppearance();

            // From here on, show() accepts a new request.
            isShown = false;
            isHideAnimating = false;
            broadcaster.sendBroadcast(new Intent(ACTION_DISMISSED));
            reportEvent("sb_dismissed");
        }
    }

    /**
     * Slides the panel in from the width captured at construction and fades the scrim in.
     */
    private class ShowAnimator
            extends ValueAnimator {

        private final int width;

        private ShowAnimator(int width) {
            this.width = width;

            setDuration(300);
            addListener(new ShowAnimatorListener());
            addUpdateListener(animation -> {
                // For width 300, RIGHT goes 300 → 0 and LEFT goes -300 → 0 as the value rises 0 →
                // 300, while the scrim alpha follows the fraction from 0 to 1.
                int translation = (int) animation.getAnimatedValue();
                if (side == SidebarSide.LEFT) {
                    //noinspection ConstantConditions
                    panelContainer.setTranslationX(-width + translation);
                } else {
                    //noinspection ConstantConditions
                    panelContainer.setTranslationX(width - translation);
                }

                //noinspection ConstantConditions
                scrimView.setAlpha(animation.getAnimatedFraction());
            });
        }
    }

    private class DismissAnimator
            extends ValueAnimator {

        private DismissAnimator() {
            setDuration(300);
            addListener(new DismissAnimatorListener());
            addUpdateListener(animation -> {
                // For width 300, the panel moves 0 → 300 on RIGHT and 0 → -300 on LEFT, ending
                // where onGlobalLayout parks a hidden panel, while the scrim fades out.
                int translation = (int) animation.getAnimatedValue();
                if (side == SidebarSide.LEFT) {
                    //noinspection ConstantConditions
                    panelContainer.setTranslationX(-translation);
                } else {
                    //noinspection ConstantConditions
                    panelContainer.setTranslationX(translation);
                }

                //noinspection ConstantConditions
                scrimView.setAlpha(1 - animation.getAnimatedFraction());
            });
        }
    }
}
