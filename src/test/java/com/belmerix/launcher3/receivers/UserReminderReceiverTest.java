/*
 * Drives the reminder path by hand under Robolectric. A second activity with the home filter means
 * this app is not the preferred home app, so DefaultLauncherProxy schedules an alarm whose saved
 * intent is handed straight to UserReminderReceiver. The test then checks four things in order:
 * notification 901 and its content intent, the SET_AS_DEFAULT action (cancel plus relaunch), a
 * repeat reminder, and a reminder after this app's launcher is made preferred. The last two
 * reminders differ only in the preferred-activity entry added between them.
 */
package com.belmerix.launcher3.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belmerix.launcher3.HoroscopeHubLauncher;
import com.belmerix.launcher3.util.DefaultLauncherProxy;
import com.belmerix.launcher3.welcome.DefaultLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The reminder alarm posts notification 901 while another launcher is home; its button relaunches with the prompt. */
@RunWith(RobolectricTestRunner.class)
public class UserReminderReceiverTest {

    @Test
    public void reminderNotifiesUntilDefaultAndItsButtonRelaunchesWithThePrompt() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName stock = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
        // Adding the stock launcher and then its MAIN/HOME/DEFAULT filter gives a home query a
        // second match besides this app.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(stock);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(stock, homeFilter());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        DefaultLauncherProxy.scheduleReminder(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarm is never fired; the intent saved in its PendingIntent is pulled out and reused
        // for all three reminder deliveries. This assumes scheduleReminder left an alarm, or
        // getNextScheduledAlarm gives null and this line throws.
        Intent reminder = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        new UserReminderReceiver().onReceive(app, reminder);

        Notification posted = shadowOf(notifications).getNotification(901);
        assertNotNull(posted);
        // The content intent is only inspected, not sent: it must target DefaultLauncherActivity
        // with from set to notification.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(DefaultLauncherActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("notification", tap.getStringExtra("from"));

        // The button's action arrives as its own intent to the receiver; it must both cancel 901
        // and start the launcher.
        new UserReminderReceiver().onReceive(app, new Intent(app, UserReminderReceiver.class)
                .setAction("com.belmerix.launcher3.action.SET_AS_DEFAULT"));
        assertNull(shadowOf(notifications).getNotification(901));
        // getNextStartedActivity takes the oldest start recorded on the application, here the one
        // caused by SET_AS_DEFAULT.
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(HoroscopeHubLauncher.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(relaunch.getBooleanExtra("prompt_default", false));
        // Masking keeps just the two flags, so extra flags are ignored; if only NEW_TASK were set,
        // the masked value would not equal the expected pair.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                relaunch.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

        // Once this app is the home app, the next reminder withdraws the notification.
        new UserReminderReceiver().onReceive(app, reminder);
        // While the stock launcher still competes for home, a reminder posts 901 again after the
        // button cancelled it.
        assertNotNull(shadowOf(notifications).getNotification(901));
        app.getPackageManager().addPreferredActivity(homeFilter(), IntentFilter.MATCH_CATEGORY_EMPTY, null,
                new ComponentName(app, HoroscopeHubLauncher.class));
        new UserReminderReceiver().onReceive(app, reminder);
        assertNull(shadowOf(notifications).getNotification(901));
    }

    /**
     * A new filter per call, since it is used both to register the stock launcher and for the
     * preferred-activity entry.
     */
    private static IntentFilter homeFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }
}
