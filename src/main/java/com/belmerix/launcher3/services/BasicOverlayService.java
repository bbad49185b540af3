/*
 * Shows the set-as-default guide in a system overlay window pinned to the top of the screen,
 * building on the parent service's foreground notification and guide view. onCreate attaches an
 * empty container window. Each onStartCommand rebuilds its content through createOverlayView and
 * makes it visible, and onDestroy hides and detaches it. The overlayAdded and running flags are
 * the shared state that keeps the window from being added or removed twice.
 */
package com.belmerix.launcher3.services;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.home.horoscope.libra.theme.R;

public class BasicOverlayService extends SetDefaultOverlayService {

    private WindowManager windowManager;

    private RelativeLayout overlayView;
    private boolean overlayAdded;

    private boolean running;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Inflating with a fresh RelativeLayout as root attaches the layout to it and returns that
     * root, so overlayView is the new container. The overlayAdded guard keeps a second call from
     * adding a second window.
     */
    private void addOverlayView() {
        if (!overlayAdded) {
            overlayView = (RelativeLayout) LayoutInflater.from(this)
                    .inflate(R.layout.base_overlay_wrapper, new RelativeLayout(this));

            windowManager.addView(overlayView, createLayoutParams());
            overlayAdded = true;
        }
    }

    private ViewGroup.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, getWindowType(),
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        return params;
    }

    /**
     * From API 26, apps must use TYPE_APPLICATION_OVERLAY for such windows. Older releases choose
     * between two system types, and isCompactMode picks the error type.
     */
    private int getWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        if (isCompactMode()) {
            return WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else {
            return WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        }
    }

    /**
     * Needs onCreate to have set overlayView first. The layout update is skipped when the view is
     * not attached, since WindowManager rejects updates for views it does not hold.
     */
    private void refreshOverlay() {
        overlayView.removeAllViews();
        overlayView.addView(createOverlayView(overlayView));

        if (overlayView.isAttachedToWindow()) {
            windowManager.updateViewLayout(overlayView, createLayoutParams());
        }
    }

    private void removeOverlayView() {
        if (null != overlayView && overlayAdded) {
            windowManager.removeView(overlayView);
            overlayAdded = false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        addOverlayView();
    }

    @Override
    public void onDestroy() {
        // When the service was started, the overlay is hidden and detached here and the parent's
        // teardown is not called. Otherwise only the parent's onDestroy runs.
        if (running) {
            running = false;

            overlayView.setVisibility(View.INVISIBLE);

            removeOverlayView();
        } else {
            super.onDestroy();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int i) {
        refreshOverlay();

        running = true;
        overlayView.setVisibility(View.VISIBLE);

        return START_STICKY;
    }

    protected boolean isCompactMode() {
        return false;
    }

}
