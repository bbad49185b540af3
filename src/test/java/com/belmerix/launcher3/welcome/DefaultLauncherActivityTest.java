/*
 * Checks the set-as-default screen on a device that already has another home app. The screen
 * requests the HOME role and starts an overlay hint service, chosen by whether overlays are
 * allowed. On resume it logs whether this app became the home app, with an event name ending in
 * the from extra. AnalyticsEvents is installed as a shadow, and the tests read its logged list.
 */
package com.belmerix.launcher3.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.belmerix.launcher3.HoroscopeHubLauncher;
import com.belmerix.launcher3.services.BasicOverlayService;
import com.belmerix.launcher3.services.ToastOverlayService;
import com.home.horoscope.libra.theme.R;

import device.AnalyticsEvents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The set-as-default screen asks for the HOME role, shows the hint, and logs the answer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsEvents.class, instrumentedPackages = "com.google.firebase.analytics")
public class DefaultLauncherActivityTest {

    /**
     * Set fresh before each test.
     */
    private Application app;

    @Before
    public void deviceWithItsOwnLauncher() {
        // The logged list is static and would outlive a test, so it is emptied first.
        AnalyticsEvents.logged.clear();
        app = RuntimeEnvironment.getApplication();
        // Makes ROLE_HOME available and registers a stock launcher with a home filter, so a
        // competing home app exists before this one is chosen.
        shadowOf(app.getSystemService(RoleManager.class)).addAvailableRole(RoleManager.ROLE_HOME);
        ComponentName stock = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(stock);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(stock, homeFilter());
    }

    @Test
    public void roleRequestWithTheOverlayHintThenTheAnswerIsLogged() {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<DefaultLauncherActivity> screen = Robolectric.buildActivity(DefaultLauncherActivity.class,
                new Intent(app, DefaultLauncherActivity.class).putExtra("from", "settings")).setup();

        // The role request is started for a result, so it is read from that queue and not from the
        // plain started-activity queue.
        Intent request = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.getAction());
        assertEquals(RoleManager.ROLE_HOME, request.getStringExtra(Intent.EXTRA_ROLE_NAME));
        Intent hint = shadowOf(app).getNextStartedService();
        assertEquals(BasicOverlayService.class.getName(), hint.getComponent().getClassName());

        // With overlay permission the hint is BasicOverlayService. Running it adds a window, the
        // last one added, whose first line tells the user to tap this app's name.
        Robolectric.buildService(BasicOverlayService.class, hint).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View overlay = windows.getViews().get(windows.getViews().size() - 1);
        assertEquals("1. Tap \"" + app.getString(R.string.app_name) + "\"",
                ((TextView) overlay.findViewById(R.id.text1)).getText().toString());

        // The user accepts in the system's dialog: the device makes this app the home app.
        app.getPackageManager().addPreferredActivity(homeFilter(), IntentFilter.MATCH_CATEGORY_EMPTY, null,
                new ComponentName(app, HoroscopeHubLauncher.class));
        // Pausing and resuming plays the return from the system dialog. The resume check now finds
        // this app preferred for home, so it logs default_set_on_settings, finishes the screen and
        // stops the hint service.
        screen.pause().resume();

        assertTrue(AnalyticsEvents.logged.contains("default_set_on_settings"));
        assertTrue(screen.get().isFinishing());
        assertEquals(BasicOverlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void withoutOverlayPermissionAToastAndADeclineIsLoggedNotSet() {
        // Without overlay permission the hint is ToastOverlayService instead, which shows one
        // toast and logs missing_overlay_permission.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<DefaultLauncherActivity> screen = Robolectric.buildActivity(DefaultLauncherActivity.class,
                new Intent(app, DefaultLauncherActivity.class).putExtra("from", "home_btn")).setup();

        Intent hint = shadowOf(app).getNextStartedService();
        assertEquals(ToastOverlayService.class.getName(), hint.getComponent().getClassName());
        Robolectric.buildService(ToastOverlayService.class, hint).create().startCommand(0, 1);
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(AnalyticsEvents.logged.contains("missing_overlay_permission"));

        // Nothing made this app the home app, so resume logs the not-set event for home_btn and
        // not the set one.
        screen.pause().resume();

        assertTrue(AnalyticsEvents.logged.contains("default_not_set_on_home_btn"));
        assertFalse(AnalyticsEvents.logged.contains("default_set_on_home_btn"));
    }

    /**
     * A MAIN filter with the HOME and DEFAULT categories, used both to register the stock launcher
     * and to make this app the preferred home activity.
     */
    private static IntentFilter homeFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }
}
