/*
 * Acts as the uncaught exception handler. It counts restarts in preferences, reports the throwable
 * to Crashlytics and analytics, and, when the app is not the default launcher, sets an alarm to
 * reopen it. It then ends the process with exit code 1.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.belmerix.launcher3.settings.PrefsManager;
import com.belmerix.launcher3.util.DefaultLauncherChecker;

import java.util.HashMap;
import java.util.Map;

public class CrashRestarter implements Thread.UncaughtExceptionHandler {
	private final Context context;

	public CrashRestarter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// Bumps the persisted restart counter before any reporting, so the count still grows even
		// if a later step fails.
		int count = PrefsManager.getInstance(context).incrementInt("pref_launcher_restart_count", 0);
		// has no effect
		(new Object[1])[0] = count;
		Crashlytics.logException(throwable);

		StackTraceElement[] stackTrace = throwable.getStackTrace();
		// A throwable can have an empty stack trace, and then the class_name parameter is left out
		// of the event.
		boolean hasStackTrace = stackTrace != null && stackTrace.length > 0;
		// Any failure while logging analytics is swallowed, so the relaunch and the exit still
		// happen.
		try {
			Analytics analytics = Analytics.getInstance(context);
			if (analytics != null) {
				Map<String, String> params = new HashMap<>();
				if (hasStackTrace) {
					params.put("class_name", stackTrace[0].getClassName());
				}
				params.put("message", throwable.getMessage());

				analytics.logEventWithParams("caught_exception", params);
			}
		}
		catch (Exception e) {
		}

		// Schedule a relaunch of the launcher activity shortly after the process exits
		if(!DefaultLauncherChecker.isDefaultLauncher(context)) {
			Intent startActivity = new Intent(Intent.ACTION_MAIN)
					.addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(context.getPackageName())
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// FLAG_ONE_SHOT lets the pending intent fire only once, which gives a single relaunch
			// per crash.
			PendingIntent pi = PendingIntent.getActivity(context, 0, startActivity, PendingIntent.FLAG_ONE_SHOT);

			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			if (am != null) {
				// RTC uses wall-clock time and does not wake the device; the 500 ms delay gives
				// System.exit time to end the process first.
				am.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pi);
			}
		}
		System.exit(1);
	}
}
