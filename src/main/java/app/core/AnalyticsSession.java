/*
 * Keeps one session object per Analytics instance and tracks whether that session is running by
 * its start time. A value of 0 means stopped. Calling start again while running does nothing, and
 * calling stop while stopped does nothing.
 */
package app.core;

import android.os.SystemClock;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's run as one analytics session: start logs "session_start", stop logs "session_end"
 * with the length in seconds. One session per Analytics instance.
 */
public class AnalyticsSession {

    /**
     * Weak keys: an entry goes away once its Analytics instance is no longer referenced elsewhere.
     * Access is guarded by the synchronized from.
     */
    private static final Map<Analytics, AnalyticsSession> SESSIONS = new WeakHashMap<>();

    private final Analytics analytics;
    private long startedAt;

    private AnalyticsSession(Analytics analytics) {
        this.analytics = analytics;
    }

    public static synchronized AnalyticsSession from(Analytics analytics) {
        AnalyticsSession session = SESSIONS.get(analytics);
        if (session == null) {
            session = new AnalyticsSession(analytics);
            SESSIONS.put(analytics, session);
        }
        return session;
    }

    public synchronized void start() {
        // Only the first start of a run logs anything; later calls keep the original start time.
        if (startedAt == 0) {
            startedAt = SystemClock.elapsedRealtime();
            analytics.logEvent("session_start");
        }
    }

    public synchronized void stop() {
        if (startedAt != 0) {
            // elapsedRealtime is not affected by wall-clock changes. Integer division truncates,
            // so 95,500 ms is logged as 95.
            long seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000;
            startedAt = 0;
            analytics.logEventWithParams("session_end", Collections.singletonMap("length", String.valueOf(seconds)));
        }
    }
}
