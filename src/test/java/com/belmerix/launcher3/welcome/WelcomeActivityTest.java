/*
 * Checks two effects of the welcome screen in one run: once it is created, an alarm whose pending
 * intent carries the set-as-default reminder action is scheduled, and tapping its start button
 * launches the home launcher activity and finishes the welcome screen.
 */
package com.belmerix.launcher3.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.belmerix.launcher3.HoroscopeHubLauncher;
import com.belmerix.launcher3.util.DefaultLauncherProxy;
import com.home.horoscope.libra.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The welcome screen sets the set-as-default reminder; without consent required its start button goes home. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void setsTheReminderAndStartGoesHome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        boolean reminder = false;
        // Every alarm the shadow alarm manager holds is scanned, so other alarms scheduled at the
        // same time do not make the check fail.
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) welcome.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Alarms without a pending intent are skipped before their saved intent is read.
            reminder |= alarm.operation != null && DefaultLauncherProxy.ACTION_REMIND_SET_AS_DEFAULT
                    .equals(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        assertTrue(reminder);

        welcome.findViewById(R.id.start_button).performClick();
        assertEquals(HoroscopeHubLauncher.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
