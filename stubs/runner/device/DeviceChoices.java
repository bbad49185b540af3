/*
 * Stand-in for the device's own answers that the runner's options choose: the HOME role dialog
 * (-Drole=accept|decline answers it; -Dhome=stock only puts a stock launcher on the device as the
 * other home app, so the app is not the default one) and the region the ads SDK finds the device in
 * (-Dgdpr=applies: MoPub's forceGdprApplies, as a device in the EU gets it from MoPub's server).
 * Also the step alarm (the clock jumps to the app's next alarm, which fires) and, after the run, the
 * alarms the app has set; a service the app stops is destroyed. Used by Device; it adds no behaviour to the app.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;

import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;

import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

final class DeviceChoices {

    private DeviceChoices() {
    }

    /** Before the start: a stock launcher as the other home app and the HOME role offered; the GDPR region. */
    static void setUp(Application app) {
        String role = System.getProperty("role", "");
        if (!role.isEmpty() || "stock".equals(System.getProperty("home", ""))) {
            shadowOf(app.getSystemService(RoleManager.class)).addAvailableRole(RoleManager.ROLE_HOME);
            ComponentName stock = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(stock);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(stock, homeFilter());
            System.out.println("== home apps: " + stock.flattenToShortString() + " (default) and " + app.getPackageName());
        }
        if ("applies".equals(System.getProperty("gdpr", ""))) {
            PersonalInfoManager manager = MoPub.getPersonalInformationManager();
            if (manager != null) {
                manager.forceGdprApplies();
            }
            System.out.println("== gdpr applies: " + (manager == null ? "no MoPub yet" : manager.gdprApplies()));
        }
    }

    /**
     * The system's role dialog for a role request the screen started for a result: the screen pauses
     * under it, the user answers as -Drole says, the screen gets the answer and resumes.
     * Returns false for any other intent or without -Drole.
     */
    static boolean answerRole(List<ActivityController<? extends Activity>> running, Activity screen, Intent request) {
        String answer = System.getProperty("role", "");
        if (answer.isEmpty() || !RoleManager.ACTION_REQUEST_ROLE.equals(request.getAction())) {
            return false;
        }
        ActivityController<? extends Activity> controller = null;
        for (ActivityController<? extends Activity> c : running) {
            if (c.get() == screen) {
                controller = c;
            }
        }
        Application app = screen.getApplication();
        System.out.println("== role dialog: " + request.getStringExtra(Intent.EXTRA_ROLE_NAME) + " for "
                + app.getPackageName() + ", user answers " + answer);
        for (android.view.View overlay : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (overlay.getLayoutParams() instanceof android.view.WindowManager.LayoutParams && ((android.view.WindowManager.LayoutParams)
                    overlay.getLayoutParams()).type == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                printTexts("   overlay over the dialog: ", overlay);
            }
        }
        controller.pause();
        boolean accept = "accept".equals(answer);
        if (accept) {
            ResolveInfo home = app.getPackageManager().resolveActivity(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName()), 0);
            app.getPackageManager().addPreferredActivity(homeFilter(), IntentFilter.MATCH_CATEGORY_EMPTY, null,
                    new ComponentName(app.getPackageName(), home.activityInfo.name));
            shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_HOME);
        }
        shadowOf(screen).receiveResult(request, accept ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        controller.resume();
        return true;
    }

    /** A service the app stopped (stopService) is destroyed, as the system does; false when none was stopped. */
    static boolean stopService(Map<String, ServiceController<? extends Service>> services) {
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        if (stopped == null) {
            return false;
        }
        ServiceController<? extends Service> controller =
                stopped.getComponent() == null ? null : services.remove(stopped.getComponent().getClassName());
        System.out.println("== service stopped: " + stopped.getComponent().getShortClassName() + (controller == null ? " (not running)" : ""));
        if (controller != null) {
            controller.destroy();
        }
        return true;
    }

    /** Step alarm: the clock jumps to the app's next alarm (a day later, say), which fires as the system fires it. */
    static void fireNextAlarm(Application app) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && (next == null || alarm.getTriggerAtMs() < next.getTriggerAtMs())) {
                next = alarm;
            }
        }
        if (next == null) {
            System.out.println("== no alarm set");
            return;
        }
        System.out.println("== alarm fires: " + shadowOf(next.operation).getSavedIntent());
        alarms.fireAlarm(next);
    }

    /** After the run: the alarms the app has set, with how far ahead (wall-clock ones). */
    static void printAlarms(Application app) {
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            System.out.println("== alarm set" + (wall ? " in " + (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 60000 + " min" : "")
                    + ": " + (alarm.operation == null ? "listener" : shadowOf(alarm.operation).getSavedIntent()));
        }
    }

    private static void printTexts(String prefix, android.view.View view) {
        if (view instanceof android.widget.TextView && view.isShown()) {
            System.out.println(prefix + "\"" + ((android.widget.TextView) view).getText() + "\"");
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                printTexts(prefix, ((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static IntentFilter homeFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }
}
