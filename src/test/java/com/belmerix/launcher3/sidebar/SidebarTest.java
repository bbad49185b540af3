/*
 * Exercises the edge sidebar service under Robolectric. A boot broadcast starts it, the test
 * builds the service from that started intent, and then it inspects the overlay windows held by
 * the shadow window manager. The tests cover the handle's side and colour and the SHOW and DISMISS
 * broadcasts swapping handle and panel. They also cover window widths, the service switching
 * itself off without overlay permission, and the settings screen enabling it and recolouring the
 * running handle.
 */
package com.belmerix.launcher3.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.preference.ListPreference;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.sidebar.preference.SidebarPreferences;
import com.belmerix.launcher3.sidebar.preference.SidebarSettingsActivity;
import com.belmerix.launcher3.Singletons;
import com.home.horoscope.libra.theme.R;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** The edge sidebar and its settings. */
@RunWith(RobolectricTestRunner.class)
public class SidebarTest {

    /**
     * Every helper here goes through this test application: its shared preferences, broadcasts,
     * started services and window manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the first overlay root that contains a view with the id, or null, so tests can both
     * find a window and assert that one is absent.
     */
    private static View window(List<View> views, int id) {
        for (View view : views) {
            if (view.findViewById(id) != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * Reads the views currently added to the application's window manager through its Robolectric
     * shadow, so each call reflects windows added or removed since the last.
     */
    private List<View> overlays() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        return windows.getViews();
    }

    /** The app's start also starts other services: skips to the sidebar's. */
    private Intent nextSidebarStart() {
        // Each getNextStartedService call removes one intent from the queue, so intents skipped
        // here are gone for later calls; the loop ends with null once the queue is empty.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null;
                started = shadowOf(app).getNextStartedService()) {
            if (SidebarService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Before
    @After
    public void forgetSingletons() {
        Singletons.forget();
    }

    /**
     * Sends the boot broadcast and idles the main looper so receivers run. If a sidebar start was
     * queued, the service is built with that same intent and given startCommand(0, 1); null means
     * boot did not start it.
     */
    private SidebarService startFromBoot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = nextSidebarStart();
        if (started == null) {
            return null;
        }
        return Robolectric.buildService(SidebarService.class, started).create().startCommand(0, 1).get();
    }

    @Test
    public void bootStartsTheHandleAndBroadcastsOpenAndCloseThePanel() {
        ShadowSettings.setCanDrawOverlays(true);
        Utilities.getPrefs(app).edit().putBoolean("sb_enabled", true).putString("sb_anchor", "LEFT")
                .putString("sb_handle_color", "#F44336").commit();
        assertTrue(startFromBoot() != null);

        View handle = window(overlays(), R.id.sidebar_handle);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) handle.getLayoutParams();
        // Only the horizontal gravity bits are compared, so any vertical gravity on the handle
        // does not matter.
        assertEquals(Gravity.LEFT, params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        // PorterDuffColorFilter equality compares colour and mode, so this proves the handle image
        // is tinted with the stored colour in SRC_ATOP.
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#F44336"), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) handle.findViewById(R.id.sidebar_handle_image)).getColorFilter());
        // The panel lives in its own overlay window, separate from the handle's, and is kept for
        // the visibility checks below.
        View panel = window(overlays(), R.id.sidebar_container).findViewById(R.id.sidebar_container);

        app.sendBroadcast(new Intent("com.belmerix.launcher3.sidebar.action.SHOW"));
        // Idling 500 ms of main-looper time lets delayed work posted after the broadcast run
        // before visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(2, ((TabLayout) panel.findViewById(R.id.sidebar_tabs)).getTabCount());
        RecyclerView toggles = panel.findViewById(R.id.toggles_recycler);
        assertTrue(toggles.getAdapter().getItemCount() >= 6);
        // While the panel shows, the handle is gone; the DISMISS broadcast below swaps both back.
        assertEquals(View.GONE, handle.findViewById(R.id.sidebar_handle).getVisibility());
        app.sendBroadcast(new Intent("com.belmerix.launcher3.sidebar.action.DISMISS"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, handle.findViewById(R.id.sidebar_handle).getVisibility());
    }

    @Test
    public void theOpenPanelWindowSpansTheScreen() {
        ShadowSettings.setCanDrawOverlays(true);
        Utilities.getPrefs(app).edit().putBoolean("sb_enabled", true).commit();
        assertTrue(startFromBoot() != null);

        app.sendBroadcast(new Intent("com.belmerix.launcher3.sidebar.action.SHOW"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Once open, the panel's window is full width while the handle's window keeps its content
        // width.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window(overlays(), R.id.sidebar_container).getLayoutParams().width);
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, window(overlays(), R.id.sidebar_handle).getLayoutParams().width);
    }

    @Test
    public void withoutOverlayPermissionItTurnsItselfOff() {
        ShadowSettings.setCanDrawOverlays(false);
        Utilities.getPrefs(app).edit().putBoolean("sb_enabled", true).commit();
        // Without overlay permission the boot broadcast queues no sidebar start, so startFromBoot
        // returns null.
        assertNull(startFromBoot());
        // Started anyway (e.g. the permission was taken back), it turns the sidebar off.
        Robolectric.buildService(SidebarService.class).create().startCommand(0, 1);
        // The read defaults to true, so false can only come from a stored false, written by the
        // service that was started without the permission; it also adds no handle window.
        assertFalse(Utilities.getPrefs(app).getBoolean("sb_enabled", true));
        assertNull(window(overlays(), R.id.sidebar_handle));
    }

    @Test
    public void settingsEnableTheSidebarAndTheRunningOneFollowsTheColour() {
        ShadowSettings.setCanDrawOverlays(true);
        SidebarSettingsActivity activity = Robolectric.buildActivity(SidebarSettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentByTag("settings_sidebar");
        SwitchPreference enabled = fragment.findPreference("sb_enabled");
        // The switch click stores sb_enabled and queues the sidebar start, which the test then
        // runs by hand so a handle window exists for the colour check.
        enabled.performClick();
        assertTrue(Utilities.getPrefs(app).getBoolean("sb_enabled", false));
        Intent started = nextSidebarStart();
        Robolectric.buildService(SidebarService.class, started).create().startCommand(0, 1);

        // A colour picked from the list is stored and the running handle takes it.
        ListPreference handleColor = fragment.findPreference("sb_handle_color");
        // Same accept-then-set order a list selection uses; the summary then shows the entry name
        // for the chosen value, not the value itself.
        if (handleColor.callChangeListener("#4CAF50")) {
            handleColor.setValue("#4CAF50");
        }
        assertEquals("Green", handleColor.getSummary().toString());
        // The running handle takes the new colour without being restarted.
        ImageView handle = window(overlays(), R.id.sidebar_handle_image).findViewById(R.id.sidebar_handle_image);
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#4CAF50"), PorterDuff.Mode.SRC_ATOP), handle.getColorFilter());
    }
}
