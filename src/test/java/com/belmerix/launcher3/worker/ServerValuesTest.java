/*
 * Runs the server-values worker against a local HTTP server that answers the worker's JSON path
 * with whatever answer[0] holds at the time of the request. It first checks that unique work named
 * "ServerValues" was already enqueued when the app started. It then runs the worker directly
 * twice, with the flag true and then false. After each run it checks that the launcher prefs and
 * the video player settings both report that value.
 */
package com.belmerix.launcher3.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.belmerix.launcher3.network.ServerUrls;
import com.belmerix.launcher3.settings.PrefsManager;
import com.belmerix.videoplayer.lib.util.VideoPlayerSettings;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The periodic work enqueued at start reads server_values.json and writes native_ads_enabled. */
@RunWith(RobolectricTestRunner.class)
public class ServerValuesTest {

    /**
     * A one-element array lets the handler lambda read a value the loop replaces later, because a
     * lambda can only capture effectively final locals.
     */
    private final String[] answer = {""};
    private HttpServer server;

    @After
    public void stop() {
        // Clearing the property and stopping the server keep a later test from reaching this
        // server; stop(0) gives open exchanges no time to finish.
        System.clearProperty(ServerUrls.PROPERTY);
        server.stop(0);
    }

    @Test
    public void eachRunCopiesTheServersFlagIntoBothStores() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/s3.amazonaws.com/launcher.store/server_values.json", exchange -> {
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty(ServerUrls.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork("ServerValues").get().isEmpty());

        // Going from true to false shows that each run overwrites the stored flag; a single run
        // could not tell a write from a value that was already there.
        for (boolean enabled : new boolean[] {true, false}) {
            answer[0] = "{\"last_updated\": 1, \"native_ads_enabled\": " + enabled + "}";
            // Runnable::run is passed as the background executor, so the worker's work runs on the
            // calling thread.
            ServerValuesWorker worker = new ServerValuesWorker(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                    Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null,
                    WorkerFactory.getDefaultWorkerFactory(), null, null));
            // blockingGet waits for the single result of the work. Success must come back before
            // the stored flags are compared.
            assertEquals(ListenableWorker.Result.success(), worker.createWork().blockingGet());
            assertEquals(enabled, PrefsManager.getInstance(app).isNativeAdsEnabled());
            assertEquals(enabled, VideoPlayerSettings.isNativeAdsEnabled(app));
        }
    }
}
