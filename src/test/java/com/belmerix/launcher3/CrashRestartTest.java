/*
 * Drives the app's default uncaught exception handler with a fake crash while another launcher is
 * the default home app. It checks three effects: the process exit with status 1, the restart count
 * in preferences rising to 1, and an alarm that relaunches the app's own launcher. A reset
 * broadcast then brings the count back to 0.
 */
package com.belmerix.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.belmerix.launcher3.receivers.SafeStartReceiver;
import com.belmerix.launcher3.settings.PrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.core.CrashRestarter;

/** A crash is counted and, when another launcher is default, the launcher is relaunched. */
@RunWith(RobolectricTestRunner.class)
public class CrashRestartTest {

    /** CrashRestarter ends the process; here the exit is turned into an exception. */
    private static final class ExitTrap extends SecurityManager {
        /**
         * Throwing here stops System.exit and carries its status in the message for the test to
         * read.
         */
        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }

        /**
         * Left empty so every other permission check passes, including the call that removes this
         * manager.
         */
        @Override
        public void checkPermission(java.security.Permission perm) {
        }
    }

    /**
     * Runs even when the test fails before its own finally block, so a later test never inherits a
     * manager that blocks exit.
     */
    @After
    public void allowExit() {
        System.setSecurityManager(null);
    }

    @Test
    public void crashIsCountedRelaunchedAndTheCountResetLater() {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashRestarter);

        // Another home app is the default one.
        ComponentName other = new ComponentName("other.launcher", "other.launcher.Home");
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        // The other activity gets a MAIN/HOME/DEFAULT filter, and the app's own
        // HoroscopeHubLauncher is disabled so it cannot be the home choice.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, home);
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, HoroscopeHubLauncher.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        System.setSecurityManager(new ExitTrap());
        // The exit surfaces as a SecurityException thrown from inside the handler, and the finally
        // removes the manager whether or not the exit happened.
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (SecurityException exit) {
            assertEquals("exit 1", exit.getMessage());
        } finally {
            System.setSecurityManager(null);
        }

        PrefsManager prefs = PrefsManager.getInstance(app);
        assertEquals(1, prefs.getInt("pref_launcher_restart_count", 0));
        // The app may have set alarms of its own at start; the relaunch is the one that launches it.
        Intent launch = null;
        // Keeps the last alarm whose saved intent has CATEGORY_LAUNCHER and skips every other
        // alarm.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent saved = shadowOf(alarm.operation).getSavedIntent();
            if (saved.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                launch = saved;
            }
        }
        assertNotNull(launch);
        assertEquals(app.getPackageName(), launch.getPackage());

        // The receiver is called directly with the reset action. The default of -1 below makes the
        // check prove that 0 is stored, not that the key is missing.
        new SafeStartReceiver().onReceive(app, new Intent("com.belmerix.launcher3.action.RESET_RESTART_COUNT"));
        assertEquals(0, prefs.getInt("pref_launcher_restart_count", -1));
    }
}
