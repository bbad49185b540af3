/*
 * Checks that starting the app under Robolectric runs the manifest's Application. It must be
 * HubLauncherApp and the registered HubApplication instance, the preferences must hold Libra as
 * the default sign, and all three database files must exist once each DAO or the prediction source
 * has been used.
 */
package com.belmerix.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import androidx.lifecycle.LiveData;

import com.belmerix.launcher3.api.horoscope.model.SunSignPredictionResponse;
import com.belmerix.launcher3.settings.PrefsManager;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's Application starts the app. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startBuildsTheThreeDatabasesAndTheDefaultSign() throws Exception {
        // The cast fails if the manifest names any other application class.
        HubLauncherApp app = (HubLauncherApp) RuntimeEnvironment.getApplication();
        assertSame(app, HubApplication.getInstance());

        PrefsManager prefs = PrefsManager.getInstance(app);
        assertEquals("Libra", prefs.getString("horoscope_sign", null));
        // The default sign and its index are checked together, with Libra stored as index 6.
        assertEquals(6, prefs.getInt("sun_sign_index", -1));

        // Each database answers through its DAO, which opens (and so creates) its file.
        // Room refuses the main thread, so the blocking queries run on a worker as the app's do.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        assertTrue(worker.submit(() -> app.getCpaDao().getByPackage("nothing.installed")).get().isEmpty());
        assertTrue(worker.submit(() -> app.getGamesDao().getFavorites()).get().isEmpty());
        worker.shutdown();
        // Observing makes the prediction LiveData active. The loop then runs main-looper work and
        // sleeps, for up to 100 rounds of 50 ms (about five seconds), until horoscope.db appears,
        // because the file is not there at once.
        LiveData<SunSignPredictionResponse> libra = app.getUserAgent().getPrediction("Libra");
        libra.observeForever(response -> { });
        for (int i = 0; i < 100 && !app.getDatabasePath("horoscope.db").exists(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            SystemClock.sleep(50);
        }
        for (String name : new String[]{"hub_launcher.db", "games.db", "horoscope.db"}) {
            assertTrue(name, app.getDatabasePath(name).exists());
        }
    }
}
