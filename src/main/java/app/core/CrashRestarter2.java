/*
 * Uncaught exception handler that, on a crash, puts back the previous default handler and reports
 * the throwable to two crash reporters and an analytics event. It can then schedule a restart of a
 * target activity before finishing the activity and ending the process. The restart runs only if
 * enableRestart was called beforehand and suppressRestart is false.
 */
package app.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Augmented uncaught exception handler. Provides a suitable path to hook uncaught exceptions into
 * Crashlytics. This can ALSO be used to restart the app after uncaught exceptions.
 *
 */
@SuppressWarnings("WeakerAccess")
public class CrashRestarter2 implements Thread.UncaughtExceptionHandler {

    /**
     * Serves as the Context for analytics, the restart Intent, the PendingIntent and the alarm
     * service, and is finished before exit.
     */
    private final Activity activity;
    private final Class restartTarget;
    /**
     * Reinstalled as the process default when a crash arrives; the exception is not passed on to
     * it here.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private boolean suppressRestart;
    // Restart is disabled by default
    private boolean crashed = false;

    public CrashRestarter2(Activity activity, Class restartTarget,
                          Thread.UncaughtExceptionHandler defaultHandler, boolean suppressRestart) {
        this.activity = activity;
        this.restartTarget = restartTarget;
        this.defaultHandler = defaultHandler;
        this.suppressRestart = suppressRestart;
    }

    /**
     * Must be called before a crash for the restart branch to run; the flag has no other effect.
     */
    public void enableRestart() {
        this.crashed = true;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        // Restore the previous default handler
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);

        // Capture the exception
        com.crashlytics.android.Crashlytics.logException(e);
        com.balsikandar.crashreporter.CrashReporter.logException(e);

        // The trace can be empty, so the first frame's class name is only read when at least one
        // frame exists.
        StackTraceElement[] trace = e.getStackTrace();
        boolean haveStackTrace = trace != null && trace.length > 0;

        // Sending an exception event
        try {
            // Any exception thrown while logging to analytics is swallowed, so restart scheduling
            // and exit still happen.
            Analytics analytics = Analytics.getInstance(activity);
            if (analytics != null) {
                Map<String, String> attributes = new HashMap<>();
                if (haveStackTrace) {
                    attributes.put("class_name", trace[0].getClassName());
                }
                // A null message is stored as a null value, which HashMap allows.
                attributes.put("message", e.getMessage());
                analytics.logEventWithParams("caught_exception", attributes);
            }
        } catch (Exception en) {
            // Analytics failures are ignored
        }

        // Restart the start up scene
        if (crashed && !suppressRestart) {
            Intent mStartActivity = new Intent(activity, restartTarget);
            // The crash extra tells the restarted activity that it was launched after a crash.
            mStartActivity.putExtra("crash", true);
            // NEW_TASK together with CLEAR_TASK makes the target the root of a fresh task instead
            // of stacking it on the crashed one.
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent mPendingIntent = PendingIntent.getActivity(activity, 0,
                    mStartActivity, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            if (mgr != null) {
                // The alarm fires 100 ms from now by wall clock and outlives this process, which
                // the exit call below ends.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
            }
        }

        // Clean up and die
        activity.finish();
        // Exit status 1 ends the process at once.
        System.exit(1);

    }

}
