/*
 * Drives the two daily reminders end to end under Robolectric. scheduleEnticements enqueues the
 * work, and the test waits until WorkManager has a pending JobScheduler job for each of the
 * NOTIF_HOROSCOPE and NOTIF_LUCKY_NUMBERS tags. It runs those jobs through
 * HoroscopeSyncWorkerTest.runJobs, waits for both works to succeed and drains the main looper
 * before reading the notification shadow. Only notifications on the daily_reminders channel are
 * counted, and each is traced to the activity its content intent starts.
 */
package com.belmerix.launcher3.custom;

import static com.belmerix.launcher3.custom.HoroscopeServer.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belmerix.launcher3.luckynumbers.LuckyMainActivity;
import com.belmerix.launcher3.settings.PrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/** The reminder jobs post notifications that open the horoscope and lucky numbers; a reminder turned off posts none. */
@RunWith(RobolectricTestRunner.class)
public class EnticeUserTest {

    /**
     * Runs after every test, failing ones included, since otherwise the statics would carry this
     * test's Application into the next test.
     */
    @After
    public void forget() {
        HoroscopeServer.forgetStatics();
    }

    /**
     * The steps must run in this order: the jobs exist only once scheduleEnticements has enqueued
     * the work, and the notifications exist only once the jobs' broadcasts have been handled on
     * the main thread.
     */
    private static List<Notification> remindersAfterTheirJobsRun() {
        Context app = RuntimeEnvironment.getApplication();
        HoroscopeSyncWorker.scheduleEnticements(app);
        android.app.job.JobScheduler jobs = (android.app.job.JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The start's own jobs may be pending already: wait for the reminders' two jobs themselves.
        assertTrue(settle(() -> scheduled(app, jobs, "NOTIF_HOROSCOPE") && scheduled(app, jobs, "NOTIF_LUCKY_NUMBERS")));
        // runJobs starts every pending job, so the start's sync may run here as well as the two
        // reminders.
        HoroscopeSyncWorkerTest.runJobs();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Each job sends its broadcast, and the receiver posts on the main thread.
        assertTrue(settle(() -> done(app, "NOTIF_HOROSCOPE") && done(app, "NOTIF_LUCKY_NUMBERS")));
        // One last drain after both works succeed, for anything the receiver posted after the last
        // pass of settle.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return reminders(notifications);
    }

    /** Whether a job for the work with that tag is pending (WorkManager names its work in the job's extras). */
    private static boolean scheduled(Context app, android.app.job.JobScheduler jobs, String tag) {
        // Collects the work-spec ids of all pending jobs; a work counts as scheduled once its
        // WorkInfo id appears among them.
        List<String> ids = jobs.getAllPendingJobs().stream()
                .map(job -> job.getExtras().getString("EXTRA_WORK_SPEC_ID")).collect(java.util.stream.Collectors.toList());
        try {
            return androidx.work.WorkManager.getInstance(app).getWorkInfosByTag(tag).get().stream()
                    .anyMatch(info -> ids.contains(info.getId().toString()));
        } catch (Exception e) {
            // Any failure of the WorkManager query counts as not yet, so settle keeps polling.
            return false;
        }
    }

    /**
     * An empty list also gives true under allMatch, which is why remindersAfterTheirJobsRun first
     * waits for scheduled before using this.
     */
    private static boolean done(Context app, String tag) {
        try {
            return androidx.work.WorkManager.getInstance(app).getWorkInfosByTag(tag).get().stream()
                    .allMatch(info -> info.getState() == androidx.work.WorkInfo.State.SUCCEEDED);
        } catch (Exception e) {
            return false;
        }
    }

    /** The posted notifications on the reminders' channel (the toolbar notification has its own). */
    private static List<Notification> reminders(ShadowNotificationManager notifications) {
        return notifications.getAllNotifications().stream()
                .filter(notification -> "daily_reminders".equals(notification.getChannelId()))
                .collect(java.util.stream.Collectors.toList());
    }

    private static String opens(Notification notification) {
        // Reads, through Robolectric's shadow, the Intent that the notification's PendingIntent
        // was built from, and returns its target class name.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        return intent.getComponent().getClassName();
    }

    @Test
    public void bothRemindersOpenTheirScreens() {
        List<Notification> posted = remindersAfterTheirJobsRun();
        // Exactly two: one per reminder, with the toolbar notification already filtered out by
        // channel.
        assertEquals(2, posted.size());
        // Compared without order, since the test doesn't fix which reminder is posted first.
        List<String> screens = List.of(opens(posted.get(0)), opens(posted.get(1)));
        assertTrue(screens.toString(), screens.containsAll(
                List.of(CustomContentActivity.class.getName(), LuckyMainActivity.class.getName())));
    }

    @Test
    public void theHoroscopeReminderTurnedOffIsNotPosted() {
        // Turned off before anything is scheduled; the lucky numbers reminder keeps its default.
        PrefsManager.getInstance(RuntimeEnvironment.getApplication())
                .setBoolean("pref_show_user_enticement_notification", false);
        List<Notification> posted = remindersAfterTheirJobsRun();
        // Only the lucky numbers reminder remains.
        assertEquals(1, posted.size());
        assertEquals(LuckyMainActivity.class.getName(), opens(posted.get(0)));
    }
}
