/*
 * Static helpers that post work to the main looper, to one dedicated background HandlerThread, or
 * to a cached thread pool. The static block creates all three once, when the class is first used.
 * Delayed calls return a Cancelable that is itself the posted Runnable, so cancel removes exactly
 * that posting.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.verizon.ads.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thread utility methods. Runnables can run in the background or on main thread as needed.
 */
@SuppressWarnings({"WeakerAccess"})
public class ThreadUtils {

    private static final Logger log = Logger.getInstance(ThreadUtils.class);

    private static final Handler mainHandler;
    private static final Handler backgroundHandler;
    private static final ExecutorService executor;

    static {
        log.info("Initializing ThreadUtils");
        mainHandler = new Handler(Looper.getMainLooper());
        // The thread must be started before getLooper is read, because an unstarted HandlerThread
        // has no looper to return.
        HandlerThread thread = new HandlerThread(ThreadUtils.class.getName());
        thread.start();
        backgroundHandler = new Handler(thread.getLooper());
        // A cached pool makes threads as needed and reuses idle ones, so runInBackground does not
        // queue behind a busy worker.
        executor = Executors.newCachedThreadPool();
    }

    public static boolean isMainThread() {
        // Threads without a looper get null from myLooper, so they count as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    public static Cancelable runDelayed(final Runnable runnable, long millis) {
        Cancelable cancelable = new Cancelable() {
            @Override
            public void cancel() {
                // Removing this wrapper, not the inner runnable, matches the postDelayed call
                // below; once run has begun, cancel has no effect.
                mainHandler.removeCallbacks(this);
            }

            @Override
            public void run() {
                runnable.run();
            }
        };
        mainHandler.postDelayed(cancelable, millis);
        return cancelable;
    }

    public static Cancelable runDelayedInBackground(final Runnable runnable, long millis) {
        Cancelable cancelable = new Cancelable() {
            @Override
            public void cancel() {
                backgroundHandler.removeCallbacks(this);
            }

            @Override
            public void run() {
                // The handler only times the delay and the work runs on the executor, so cancel
                // cannot stop it after this hand-off.
                executor.execute(runnable);
            }
        };
        backgroundHandler.postDelayed(cancelable, millis);
        return cancelable;
    }

    public interface Cancelable extends Runnable {
        void cancel();
    }

}
