/*
 * Starts the HOME activity with the first-run screens marked as done and checks four behaviours.
 * The rating dialog appears only once NEXT_USER_RATING has passed and never after it is declined.
 * A double tap on the workspace, two home-key presses and a long back press each open search.
 * pref_theme picks a light, dark or black window. A deferred app link with an unusable target is
 * logged under the Crashlytics tag, while the app_open conversion is still recorded.
 */
package com.belmerix.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.Utilities;
import com.facebook.applinks.AppLinkData;
import com.belmerix.launcher3.search.LauncherSearchActivity;
import com.belmerix.launcher3.settings.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The home screen's rating prompt, its gestures to search, its theme and a bad deferred link. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenPromptsTest {

    private SharedPreferences prefs;

    /**
     * Clears the PrefsManager singleton before writing. Both first-run flags are then committed
     * synchronously, so the activity started next reads them as already done.
     */
    @Before
    public void pastFirstRun() {
        forgetPrefs();
        prefs = Utilities.getPrefs(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean(HubLauncher.FIRST_RUN_ACTIVITY_DISPLAYED, true)
                .putBoolean(HubLauncher.HAS_SHOWN_WALLPAPER_PICKER, true).commit();
    }

    /** PrefsManager keeps the preferences of the test that made it; each test starts without it. */
    @After
    public void forgetPrefs() {
        // Reflection sets the private static "instance" field, so renaming that field breaks every
        // test here.
        ReflectionHelpers.setStaticField(PrefsManager.class, "instance", null);
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible. Idling the
     * main looper then runs work the activity posted, such as showing a dialog.
     */
    private HoroscopeHubLauncher startHome() {
        HoroscopeHubLauncher home = Robolectric.buildActivity(HoroscopeHubLauncher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void ratingIsAskedOnceDueAndNotAgainAfterDeclining() {
        // The first start only schedules the prompt: no dialog appears, and NEXT_USER_RATING is
        // set in the future.
        startHome();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(prefs.getLong(HubLauncher.NEXT_USER_RATING, 0) > System.currentTimeMillis());

        // Moving the due time 1 ms into the past makes the next start show the dialog.
        prefs.edit().putLong(HubLauncher.NEXT_USER_RATING, System.currentTimeMillis() - 1).commit();
        startHome();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // Declining with the negative button still sets the completed flag, which keeps the third
        // start silent.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean(HubLauncher.COMPLETED_USER_RATING, false));

        // Resetting forgets the dialog already seen, so a null latest dialog means the third start
        // showed none.
        ShadowAlertDialog.reset();
        startHome();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void doubleTapHomePressesAndLongBackOpenSearch() {
        HoroscopeHubLauncher home = startHome();
        View workspace = home.getWorkspace();
        long t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart at (10, 10), each a down followed 20 ms later by an up, make the
        // double tap.
        for (long at : new long[]{t, t + 100}) {
            workspace.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
            workspace.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        assertSearchFrom(home, "home_btn");

        Context app = RuntimeEnvironment.getApplication();
        // A home-key press arrives as ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey". Two of
        // them, 100 ms apart on the shadow clock, also open search from "home_btn".
        for (int press = 0; press < 2; press++) {
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            shadowOf(Looper.getMainLooper()).idle();
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        }
        assertSearchFrom(home, "home_btn");

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The repeated down with FLAG_LONG_PRESS and a repeat count of 1 marks the back key as
        // long-pressed, and this search carries no start_from extra.
        home.dispatchKeyEvent(KeyEvent.changeTimeRepeat(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK),
                SystemClock.uptimeMillis(), 1, KeyEvent.FLAG_LONG_PRESS));
        assertSearchFrom(home, null);
    }

    private static void assertSearchFrom(HoroscopeHubLauncher home, String origin) {
        // getNextStartedActivity removes the intent it returns, so each successive check sees the
        // next started activity.
        Intent search = shadowOf(home).getNextStartedActivity();
        assertNotNull(search);
        assertEquals(LauncherSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(origin, search.getStringExtra("start_from"));
    }

    @Test
    public void prefThemeGivesLightDarkOrBlack() {
        // Each theme starts a fresh activity. isLightTheme must be set only for "light", and only
        // "black" gives an opaque black ColorDrawable behind the window. The theme name serves as
        // the assertion message.
        for (String theme : new String[]{"light", "dark", "black"}) {
            prefs.edit().putString("pref_theme", theme).commit();
            HoroscopeHubLauncher home = startHome();
            TypedValue light = new TypedValue();
            home.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, light, true);
            assertEquals(theme, "light".equals(theme), light.data != 0);
            boolean black = home.getWindow().getDecorView().getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) home.getWindow().getDecorView().getBackground()).getColor() == 0xFF000000;
            assertEquals(theme, "black".equals(theme), black);
        }
    }

    @Test
    @Config(shadows = DeferredLink.class, instrumentedPackages = "com.facebook.applinks")
    public void badDeferredLinkTargetIsLoggedAndTheOpenStillCounts() {
        DeferredLink.target = "wxyz:no-query";
        startHome();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
            // The test matches the exact message, so a change to its wording or to the target
            // breaks it, and |= keeps any earlier match.
            logged |= item.throwable != null && item.throwable.getMessage().equals("error parsing deferred link target: wxyz:no-query");
        }
        assertTrue(logged);
        assertTrue(HubLauncher.hasLoggedConversionEvent(RuntimeEnvironment.getApplication(), "app_open"));
    }

    /** Facebook's deferred link as its server would hand it back, with the target the test names. */
    @Implements(AppLinkData.class)
    public static class DeferredLink {
        static String target;

        @Implementation
        protected static void fetchDeferredAppLinkData(Context context, AppLinkData.CompletionHandler handler) {
            Bundle link = new Bundle();
            link.putString("target_url", target);
            handler.onDeferredAppLinkDataFetched(AppLinkData.createFromAlApplinkData(new Intent().putExtra("al_applink_data", link)));
        }
    }
}
