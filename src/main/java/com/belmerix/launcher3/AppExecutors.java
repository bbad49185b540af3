/*
 * Bundles the executors the app posts work to. The background executor is a single thread, so
 * tasks run one at a time in the order they were submitted. The main executor hands each task to
 * the main looper's message queue.
 */
package com.belmerix.launcher3;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {

    private final Executor backgroundExecutor;
    private final Executor mainExecutor;

    public AppExecutors(Executor backgroundExecutor, Executor networkExecutor, Executor mainExecutor) {
        this.backgroundExecutor = backgroundExecutor;
        this.mainExecutor = mainExecutor;
    }

    public AppExecutors() {
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(3), new MainThreadExecutor());
    }

    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }

    private static class MainThreadExecutor implements Executor {

        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Posting queues the task even when it is called from the main thread, so the task
            // runs only after the current message finishes.
            handler.post(command);
        }
    }

}
