/*
 * Exercises the horoscope sync on app start end to end. With a local server and a stored sign, the
 * test advances the main looper 30 s, waits for a pending job and an enqueued SYNC work, and runs
 * the jobs itself through WorkManager's SystemJobService. It then checks the stored text and the
 * request path, waits for a reminder work, and reads the next SYNC work's initial delay from
 * WorkManager's database to check that it lands at 03:00. EnticeUserTest also uses runJobs to play
 * the system's part in starting jobs.
 */
package com.belmerix.launcher3.custom;

import static com.belmerix.launcher3.custom.CustomContentActivityTest.stored;
import static com.belmerix.launcher3.custom.HoroscopeServer.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.content.Context;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PersistableBundle;

import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.background.systemjob.SystemJobService;
import androidx.work.impl.model.WorkSpec;

import com.belmerix.launcher3.settings.PrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** 30 s after the app starts, the worker fetches and stores the sign's horoscope and sets the next sync for 03:00. */
@RunWith(RobolectricTestRunner.class)
public class HoroscopeSyncWorkerTest {

    /**
     * Assigned in the test, since stop uses it without a null check.
     */
    private HoroscopeServer server;

    @After
    public void stop() {
        server.stop();
        System.clearProperty("launcher.server");
        HoroscopeServer.forgetStatics();
    }

    /**
     * Blocks on the future until WorkManager answers.
     */
    private static List<WorkInfo> tagged(String tag) throws Exception {
        return WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosByTag(tag).get();
    }

    /** ENQUEUED when some work with the tag waits, else the state of one, or null. */
    private static WorkInfo.State state(String tag) {
        try {
            List<WorkInfo> infos = tagged(tag);
            // ENQUEUED takes priority, because a tag can hold finished work next to newly
            // scheduled work; for example, a SUCCEEDED SYNC alongside the next ENQUEUED SYNC gives
            // ENQUEUED.
            return infos.stream().anyMatch(info -> info.getState() == WorkInfo.State.ENQUEUED)
                    ? WorkInfo.State.ENQUEUED : infos.isEmpty() ? null : infos.get(0).getState();
        } catch (Exception e) {
            // Query failures count as null, so settle keeps polling.
            return null;
        }
    }

    private static int pendingJobs() {
        return ((JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getAllPendingJobs().size();
    }

    /** Runs the JobScheduler jobs WorkManager set, through its JobService, as the system does. */
    static void runJobs() {
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A single service instance handles all the jobs.
        SystemJobService service = Robolectric.buildService(SystemJobService.class).create().get();
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            // Cancelled first, so the scheduler no longer reports the job as pending once it has
            // been started.
            scheduler.cancel(job.getId());
            // JobParameters has no public constructor, so reflection passes in the job's id,
            // extras and transient extras, with null, 0 or false for the rest; WorkManager finds
            // the work to run from the extras.
            service.onStartJob(ReflectionHelpers.callConstructor(JobParameters.class,
                    ClassParameter.from(IBinder.class, null), ClassParameter.from(String.class, null),
                    ClassParameter.from(int.class, job.getId()), ClassParameter.from(PersistableBundle.class, job.getExtras()),
                    ClassParameter.from(Bundle.class, job.getTransientExtras()), ClassParameter.from(ClipData.class, null),
                    ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
                    ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                    ClassParameter.from(Uri[].class, null), ClassParameter.from(String[].class, null),
                    ClassParameter.from(Network.class, null)));
        }
    }

    @Test
    public void theStartsSyncStoresTheSignAndSchedulesTheNextAt3AndTheReminders() throws Exception {
        // Started before anything schedules the sync, so the worker's request reaches this server.
        server = new HoroscopeServer();
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).setString("horoscope_sign", "Pisces");
        // Advances the main looper's clock by 30 s, to the point when the start's sync is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // A pending JobScheduler job and an ENQUEUED SYNC work must both exist before runJobs has
        // something to run.
        assertTrue(settle(() -> pendingJobs() > 0 && state("SYNC") == WorkInfo.State.ENQUEUED));
        runJobs();

        // The worker runs on background threads; settle waits for the stored value.
        assertTrue(settle(() -> stored("pisces") != null));
        // The value matches the server's today travel text for pisces.
        assertEquals("pisces today travel", stored("pisces"));
        // The worker asks for the sign as stored.
        assertTrue(server.requests.contains("/horoscopes.launcher.example/api/horoscope/Pisces"));

        // Waits for the lucky numbers reminder before reading the SYNC works.
        assertTrue(settle(() -> state("NOTIF_LUCKY_NUMBERS") == WorkInfo.State.ENQUEUED));
        // The ENQUEUED SYNC work is the next run; the work just run is in another state.
        WorkInfo sync = tagged("SYNC").stream().filter(info -> info.getState() == WorkInfo.State.ENQUEUED)
                .findFirst().get();
        // The query runs on its own thread, since Room by default refuses queries on the main
        // thread, and under Robolectric that is the test's thread.
        WorkSpec next = java.util.concurrent.Executors.newSingleThreadExecutor().submit(() ->
                WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication()).getWorkDatabase()
                        .workSpecDao().getWorkSpec(sync.getId().toString())).get();
        Calendar at = Calendar.getInstance();
        // initialDelay is in milliseconds from scheduling, so now plus the delay gives the next
        // run; for example, at 21:30 a delay of 5 h 30 min lands at 03:00.
        at.setTimeInMillis(System.currentTimeMillis() + next.initialDelay);
        // Only the hour is checked, because the delay was measured from a moment slightly before
        // now.
        assertEquals(3, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(WorkInfo.State.ENQUEUED, state("NOTIF_HOROSCOPE"));
    }
}
