/*
 * Exercises AppCpaSyncService from the alarm it schedules, through the offer fetch from a local
 * HTTP server, to what lands in the offer table, and also the push messages that start it. The
 * server answers the offers call with three offers, serves a generated PNG for every icon path and
 * counts offer fetches in offerCalls. AlarmManager never fires anything here: fireNextAlarm takes
 * the saved intent out of the service's alarm, cancels the alarm, starts the service with the
 * intent and waits until the service has set a new alarm. Database reads go through a single
 * background executor and block until they return.
 */
package com.belmerix.launcher3.cpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.belmerix.launcher3.HubApplication;
import com.belmerix.launcher3.cpa.service.AppCpaSyncService;
import com.belmerix.launcher3.network.ServerUrls;
import com.belmerix.launcher3.services.FirebaseMessagingService;
import com.belmerix.launcher3.settings.PrefsManager;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

/** The offer sync the app schedules itself, against an in-test offers server. */
@RunWith(RobolectricTestRunner.class)
public class CpaSyncTest {

    /**
     * One usable offer, one with an empty package and one whose package is installed in setUp;
     * only the first is expected in the table.
     */
    private static final String OFFERS = "{\"offers\": ["
            + offer(1, "com.example.tarot", "Tarot Daily")
            + "," + offer(2, "", "No Package")
            + "," + offer(3, "com.example.installed", "Installed Already")
            + "]}";

    private HttpServer server;
    private final AtomicInteger offerCalls = new AtomicInteger();
    /**
     * Read once at construction and shared by every helper; the alarm shadow below comes from the
     * same application.
     */
    private final HubApplication app = HubApplication.getInstance();
    private final ShadowAlarmManager alarms =
            shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    /**
     * Runs every DAO call off the test's main thread, one at a time; it is shut down after each
     * test.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private static String offer(int id, String pkg, String title) {
        return "{\"offerId\": " + id + ", \"publisher\": \"AirPush\", \"packageName\": \"" + pkg + "\","
                + " \"appIdSub\": \"sub2\", \"gaIdSub\": \"sub5\", \"title\": \"" + title + "\","
                + " \"iconUrl\": \"https://api.content.example/img/" + id + ".png\","
                + " \"installUri\": \"https://track.example/click?o=" + id + "\", \"app_category\": \"game\"}";
    }

    @Before
    public void startServer() throws Exception {
        // A black 48×48 PNG, encoded once and served for every icon path, so each stored offer can
        // get non-empty icon bytes.
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Icon paths get the PNG, and the offers path gets OFFERS and bumps the counter. Any
            // other path gets a 404 with no body (length -1).
            byte[] body = path.startsWith("/api.content.example/img/") ? png.toByteArray() : null;
            if (path.equals("/api.content.example/api/cpa")) {
                offerCalls.incrementAndGet();
                body = OFFERS.getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        System.setProperty(ServerUrls.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());

        // Installs com.example.installed in the shadow package manager, so its offer counts as
        // already installed.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);
    }

    @After
    public void stopServer() {
        System.clearProperty(ServerUrls.PROPERTY);
        server.stop(0);
        worker.shutdown();
    }

    /**
     * Submits the call to the worker and blocks until it finishes; an exception thrown by the call
     * comes back wrapped by Future.get.
     */
    private <T> T onWorker(Callable<T> call) throws Exception {
        return worker.submit(call).get();
    }

    /** The alarm the app set for the offer service, if any. */
    private ShadowAlarmManager.ScheduledAlarm syncAlarm() {
        // Matches on the component of the PendingIntent's saved intent, so alarms for other
        // components are ignored. Returns the first match, or null if there is none.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null
                    && AppCpaSyncService.class.getName().equals(intent.getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    /** Delivers the intent of the service's alarm to it, as the system does when the alarm fires. */
    private Intent fireNextAlarm() throws InterruptedException {
        ShadowAlarmManager.ScheduledAlarm alarm = syncAlarm();
        assertNotNull(alarm);
        // Cancelling this alarm before the service runs matters. runService waits until
        // syncAlarm() is non-null again, and that would be true at once if the fired alarm were
        // still scheduled.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        runService(intent);
        return intent;
    }

    private void runService(Intent intent) throws InterruptedException {
        // Flags 0 and start id 1, as a single start from the system would deliver.
        Robolectric.buildService(AppCpaSyncService.class, intent).create().startCommand(0, 1);
        // The service's worker thread runs the task; its end reschedules the daily alarm on the main thread.
        for (int i = 0; i < 600 && syncAlarm() == null; i++) {
            // Up to 600 rounds of 50 ms real sleep plus 50 ms of looper time, so each run waits at
            // most about 30 s.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void databaseCreationSchedulesSyncThatStoresTheUsableOffersWithIcons() throws Exception {
        // Taken before the database exists, so the alarm time and the last-sync stamp can be
        // bounded from below.
        long before = System.currentTimeMillis();
        // The first use of the database creates it; its callback asks for a sync about 15 s later.
        assertTrue(onWorker(() -> app.getCpaDao().getByPackage("")).isEmpty());
        ShadowAlarmManager.ScheduledAlarm later = syncAlarm();
        assertNotNull(later);
        // The 14 to 17 s window after before allows for the roughly 15 s delay plus the time the
        // first query takes.
        assertTrue(later.triggerAtTime >= before + 14_000 && later.triggerAtTime <= before + 17_000);

        Intent sync = fireNextAlarm();
        // The alarm's intent carries the sync action, not the clear action used in the next test.
        assertEquals("com.belmerix.launcher3.action.APP_CPA_SYNC", sync.getAction());

        // The offer without a package and the one already installed are left out.
        List<AppCpa> stored = onWorker(() -> app.getCpaDao().getByPackage(""));
        assertEquals(1, stored.size());
        AppCpa tarot = stored.get(0);
        assertEquals("com.example.tarot", tarot.packageName);
        assertEquals("Tarot Daily", tarot.title);
        // The icon bytes were fetched from the PNG path and stored with the row.
        assertTrue(tarot.icon != null && tarot.icon.length > 0);
        // The category comes from the offer's app_category field.
        assertEquals("game", onWorker(() -> app.getCpaDao().resolveCategory("com.example.tarot")));
        // The sync stamps last_app_cpas_sync with a time no earlier than before.
        assertTrue(PrefsManager.getInstance(app).getLong("last_app_cpas_sync", 0) >= before);

        // The daily alarm repeats the sync between 07:00 and 19:00.
        ShadowAlarmManager.ScheduledAlarm daily = syncAlarm();
        // After a sync, the service's alarm repeats a day apart and carries the same action.
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        assertEquals(sync.getAction(), shadowOf(daily.operation).getSavedIntent().getAction());
    }

    @Test
    public void syncWithinSixHoursIsSkippedUnlessForcedAndClearEmptiesTheTable() throws Exception {
        // Creating the database sets the first sync alarm, which is then fired, giving one fetch.
        onWorker(() -> app.getCpaDao().getByPackage(""));
        fireNextAlarm();
        assertEquals(1, offerCalls.get());

        // The daily alarm fires again at once: within 6 h of the last sync nothing is fetched.
        fireNextAlarm();
        // Still 1: this run came within six hours of the previous fetch and made no request.
        assertEquals(1, offerCalls.get());

        // forceSyncSoon sets an alarm whose run fetches even though the last sync was moments ago.
        AppCpaSyncService.forceSyncSoon(app);
        fireNextAlarm();
        assertEquals(2, offerCalls.get());
        // The refetch still leaves a single row for the one usable offer.
        assertEquals(1, onWorker(() -> app.getCpaDao().getByPackage("")).size());

        Intent clear = new Intent(app, AppCpaSyncService.class).setAction("com.belmerix.launcher3.action.APP_CPA_CLEAR");
        // Start id 2 follows the earlier start. Clear is not followed through syncAlarm, so the
        // table itself is polled, up to 100 times at 50 ms.
        Robolectric.buildService(AppCpaSyncService.class, clear).create().startCommand(0, 2);
        for (int i = 0; i < 100 && !onWorker(() -> app.getCpaDao().getByPackage("")).isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(onWorker(() -> app.getCpaDao().getByPackage("")).isEmpty());
    }

    /** A push handed to the app's messaging service as Firebase hands it over (its data bundle). */
    private void push(String from) throws InterruptedException {
        // The topic goes under "from" in the bundle that RemoteMessage wraps.
        Bundle data = new Bundle();
        data.putString("from", from);
        Robolectric.buildService(FirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
        // Waits for any sync alarm while idling the looper without moving its clock. Callers
        // cancel the existing alarm first, so the loop waits for the one the push causes.
        for (int i = 0; i < 600 && syncAlarm() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pushesForceASyncSoonOrEnqueueTheWorkerAndBothFillTheTable() throws Exception {
        // Creates the database, cancels the alarm that creation set and marks a sync as just done,
        // so a fetch below can only come from a forced sync.
        onWorker(() -> app.getCpaDao().getByPackage(""));
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        am.cancel(syncAlarm().operation);
        PrefsManager.getInstance(app).setLong("last_app_cpas_sync", System.currentTimeMillis());

        long before = System.currentTimeMillis();
        push("/topics/cpas_updated");
        // cpas_updated asks for a sync within about 2 s, and that sync fetches despite the fresh
        // stamp.
        assertTrue(syncAlarm().triggerAtTime <= before + 2_000);
        fireNextAlarm();
        assertEquals(1, offerCalls.get());
        assertEquals(1, onWorker(() -> app.getCpaDao().getByPackage("")).size());

        // The worker waits for a charging device on a network; it then asks for a forced sync.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 90).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), validated);
        // Cancels the alarm the last sync set, so push waits for the alarm the worker asks for.
        am.cancel(syncAlarm().operation);
        // WorkManager keeps its instance in static fields, which outlives an earlier test's application.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        // cpas_changed enqueues unique work named app_cpa_sync. Its state is read once push has
        // seen the alarm the work sets.
        push("/topics/cpas_changed");
        assertEquals(WorkInfo.State.SUCCEEDED,
                WorkManager.getInstance(app).getWorkInfosForUniqueWork("app_cpa_sync").get().get(0).getState());
        fireNextAlarm();
        // A second fetch right after the previous sync shows that the worker's request is forced.
        assertEquals(2, offerCalls.get());
    }
}
