/*
 * Stand-in for the Android device: boots the app under Robolectric with its manifest (so the
 * manifest's Application runs), starts an activity the way the launcher or `am start` would, follows
 * the activities it starts, then does what the user or the device does in order (type, click, back,
 * menu, start a service, broadcast, push message, let time pass), lets the work settle after each
 * step, prints the screen's view tree and what else shows (dialogs, notifications, toasts, overlay
 * windows, intents that leave the app) and writes a PNG of the window under target/. It adds no
 * behaviour of its own.
 *
 * Run from README: mvn -q test -Dtest=Device [-Dstart=HOME|ACTION|CLASS] [-Dextras=k=v,...]
 *                  [-Dclicks=target,...] [-Dmenu=id] [-Dtype=id=text] [-Dback=N|long]
 *                  [-Dservice=CLASS|ACTION;k=v] [-Dbroadcast=ACTION|CLASS;k=v] [-Dpush=FROM;k=v]
 *                  [-Dwait=seconds] [-Dsteps=step,...] [-Dstarts=N] [-Dapps=Label,...] [-Dgrant=overlay]
 *                  [-Dinstall=package,...] (folders under stubs/runner/packages) [-Dphotos=N] (MediaStore pictures)
 *                  [-Dpermissions=grant|deny] [-Dprefs=key,...] [-Dqualifiers=+w400dp-h900dp]
 *                  [-Ddata=URI] [-Dseed=FILE:k=v,...] (seeds prefs; -Dprefs=key,... prints them)
 *                  [-Dfavorites=Title@screen=package/.Activity,...] (items on the launcher's home screens)
 * A step is type:id=text, enter:id=text (no action key), click:target (id, id#N for the N-th view with that id, text:Label),
 * back, longback, menu:id, service:..., broadcast:..., push:..., wait:seconds, key:NAME (a
 * hardware key, e.g. VOLUME_DOWN), notification:ID/viewid (a tap on a view of a posted
 * notification), doubletap:target (two quick taps), home (the home key: the system's
 * close-dialogs broadcast, then HOME to the front). The single options run in the order above,
 * then -Dsteps. -Dapps installs launchable apps; -Dgrant=overlay lets the app draw over other apps; -Dqualifiers sets the
 * device's configuration (screen size, ...) as Robolectric's qualifiers; -Ddata gives the start
 * intent its data URI; -Dseed writes the app's shared preferences FILE as an earlier session left them.
 *                  [-Dpackages=pkg:Label,...] (launchable outside packages) ; steps widget:PROVIDER_CLASS, link:id (taps the
 *                  first link of that text)
 *                  [-Drole=accept|decline] (answers the HOME role dialog) [-Dhome=stock] (a stock launcher is the
 *                  default home app) [-Dgdpr=applies] (the device is in the GDPR region), step alarm (the app's
 *                  next alarm fires; the alarms set are printed at the end): see DeviceChoices
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobService;
import android.app.job.JobWorkItem;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Network;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.KeyCharacterMap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceWebView.class, Device.WorkKeepingJobScheduler.class, DeviceSearchManager.class, DeviceFilter.class,
        AnalyticsEvents.class}, instrumentedPackages = "com.google.firebase.analytics")
public class Device {

    /** The system's job scheduler keeps the work enqueued for a job (JobIntentService) until the job dequeues it. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Work is kept per job id in one static map that lives for the whole run. A one-off job is
         * cancelled before it runs (in runDueJobs), and its work stays here for the running job to
         * dequeue, unlike Android's scheduler, where pending work belongs to the job record and
         * goes away with it.
         */
        static final Map<Integer, List<JobWorkItem>> WORK = new HashMap<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            WORK.computeIfAbsent(job.getId(), id -> new ArrayList<>()).add(work);
            return super.enqueue(job, work);
        }
    }

    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<JobInfo, Long> jobsDue = new IdentityHashMap<>();
    private final Set<String> shown = new HashSet<>();
    private final Set<Integer> posted = new HashSet<>();
    private final Map<Integer, String> windowTrees = new HashMap<>();
    private int startIds;
    private final Map<View, String> pages = new IdentityHashMap<>();
    private final List<View> widgets = new ArrayList<>();
    private Boolean torch;
    private long waited;

    private final Map<Activity, Activity> callers = new HashMap<>();
    private final Map<Activity, Intent> startIntents = new HashMap<>();
    private final Set<Object> answered = new HashSet<>();

    /** A finished screen hands its result to the screen that started it for one. */
    private void handBack(Activity finished) {
        Activity caller = callers.remove(finished);
        Intent request = startIntents.remove(finished);
        if (caller == null || caller.isFinishing()) {
            return;
        }
        try {
            shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            System.out.println("== result " + shadowOf(finished).getResultCode() + " to " + caller.getClass().getName());
        } catch (RuntimeException notForResult) {
            // started without startActivityForResult: nothing to hand back
        }
    }

    /**
     * The device's MediaStore pictures: -Dphotos=N plain pictures in two colours taking turns,
     * listed by id (newest first when asked) and read as PNG files.
     */
    public static class Photos extends android.content.ContentProvider {
        private final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            File dir = new File(getContext().getCacheDir(), "photos");
            dir.mkdirs();
            int[] colours = {0xFF2E7D32, 0xFFF9A825};
            for (int i = 1; i <= Integer.getInteger("photos", 0); i++) {
                Bitmap bitmap = Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(colours[(i - 1) % 2]);
                File file = new File(dir, "photo" + i + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                files.add(file);
                // read as streams (a ParcelFileDescriptor cannot be closed on this JVM without --add-opens)
                shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(
                        android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i),
                        () -> {
                            try {
                                return new java.io.FileInputStream(file);
                            } catch (java.io.FileNotFoundException e) {
                                throw new IllegalStateException(e);
                            }
                        });
            }
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                                             String[] selectionArgs, String sortOrder) {
            // Every query gets these three columns and every picture, whatever the uri, projection
            // or selection, unlike MediaStore, which returns only the requested columns and
            // matching rows. The sort order only chooses between ascending and descending id: with
            // 3 photos and "date_added DESC" the ids come out 3, 2, 1.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] {"_id", "_data", "mime_type"});
            boolean newestFirst = sortOrder != null && sortOrder.toLowerCase().contains("desc");
            for (int i = 0; i < files.size(); i++) {
                int id = newestFirst ? files.size() - i : i + 1;
                cursor.addRow(new Object[] {id, files.get(id - 1).getPath(), "image/png"});
            }
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return "image/png";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // Inserting adds no picture and gives null, unlike MediaStore, which creates a row and
            // returns its uri; delete and update below likewise change nothing and report zero
            // rows.
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The user's answer (-Dpermissions=grant|deny) to a permission prompt the screen shows. */
    private boolean answerPermissions(Activity screen) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        String answer = System.getProperty("permissions", "");
        if (request == null || answer.isEmpty() || !answered.add(request)) {
            return false;
        }
        boolean grant = "grant".equals(answer);
        // Every permission in the request gets the same answer, unlike the system prompt, where
        // the user answers each permission group on its own. Because `answered` keeps the request,
        // a request is answered only once.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? android.content.pm.PackageManager.PERMISSION_GRANTED
                : android.content.pm.PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        System.out.println("== permission " + java.util.Arrays.toString(request.requestedPermissions) + ": " + answer);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    /**
     * Installs the packages named in -Dinstall (folders under stubs/runner/packages: a manifest and
     * res/) as a store would: packaged with aapt, their activities and intent filters registered,
     * their resources served to whoever asks the package manager for them.
     */
    private static void install(Application app) throws Exception {
        for (String name : System.getProperty("install", "").split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            File dir = new File("stubs/runner/packages", name.trim());
            File apk = new File("target/packages", name.trim() + ".apk");
            apk.getParentFile().mkdirs();
            java.lang.Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", new File(dir, "AndroidManifest.xml").getPath(),
                    "-I", "/usr/share/android-framework-res/framework-res.apk", "-S", new File(dir, "res").getPath(),
                    "-F", apk.getPath()).inheritIO().start();
            if (aapt.waitFor() != 0) {
                throw new IllegalStateException("aapt could not package " + dir);
            }
            org.w3c.dom.Element manifest = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(dir, "AndroidManifest.xml")).getDocumentElement();
            String pkg = manifest.getAttribute("package");
            android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
            info.packageName = pkg;
            info.versionName = manifest.getAttribute("android:versionName");
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.sourceDir = apk.getAbsolutePath();
            info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
            info.applicationInfo.nonLocalizedLabel =
                    ((org.w3c.dom.Element) manifest.getElementsByTagName("application").item(0)).getAttribute("android:label");
            org.robolectric.shadows.ShadowPackageManager packages = shadowOf(app.getPackageManager());
            packages.installPackage(info);
            org.w3c.dom.NodeList activities = manifest.getElementsByTagName("activity");
            for (int i = 0; i < activities.getLength(); i++) {
                org.w3c.dom.Element activity = (org.w3c.dom.Element) activities.item(i);
                String className = activity.getAttribute("android:name");
                ComponentName component = new ComponentName(pkg, className.startsWith(".") ? pkg + className : className);
                packages.addActivityIfNotPresent(component);
                org.w3c.dom.NodeList filters = activity.getElementsByTagName("intent-filter");
                for (int f = 0; f < filters.getLength(); f++) {
                    // Only the action and category elements go into the registered filter; data
                    // elements (schemes, hosts, mime types) are not read, unlike the package
                    // manager. A filter with no data matches only intents without data or type, so
                    // an intent carrying a uri does not resolve to these activities.
                    android.content.IntentFilter filter = new android.content.IntentFilter();
                    org.w3c.dom.Element element = (org.w3c.dom.Element) filters.item(f);
                    for (String tag : new String[] {"action", "category"}) {
                        org.w3c.dom.NodeList items = element.getElementsByTagName(tag);
                        for (int k = 0; k < items.getLength(); k++) {
                            String value = ((org.w3c.dom.Element) items.item(k)).getAttribute("android:name");
                            if ("action".equals(tag)) {
                                filter.addAction(value);
                            } else {
                                filter.addCategory(value);
                            }
                        }
                    }
                    packages.addIntentFilterForActivity(component, filter);
                }
            }
            org.robolectric.shadows.ShadowPackageManager.resources.put(pkg,
                    app.createPackageContext(pkg, 0).getResources());
            System.out.println("== installed " + pkg);
        }
    }

    /** What the device holds after the run: the wallpapers set, and the preferences named in -Dprefs. */
    private static void printDevice(Application app) {
        org.robolectric.shadows.ShadowWallpaperManager wallpapers =
                shadowOf(android.app.WallpaperManager.getInstance(app));
        for (int which : new int[] {android.app.WallpaperManager.FLAG_SYSTEM, android.app.WallpaperManager.FLAG_LOCK}) {
            Bitmap set = wallpapers.getBitmap(which);
            if (set != null) {
                System.out.println("== wallpaper " + (which == android.app.WallpaperManager.FLAG_SYSTEM ? "home" : "lock")
                        + ": " + set.getWidth() + "x" + set.getHeight() + " centre #"
                        + Integer.toHexString(set.getPixel(set.getWidth() / 2, set.getHeight() / 2)));
            }
        }
        ClipData clip = ((android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        if (clip != null) { // what copy/share put on the clipboard
            System.out.println("== clipboard: " + clip.getItemAt(0).coerceToText(app));
        }
        String prefs = System.getProperty("prefs", "");
        File dir = new File(app.getApplicationInfo().dataDir, "shared_prefs");
        String[] files = dir.list();
        for (String key : prefs.split(",")) {
            for (int i = 0; files != null && !key.trim().isEmpty() && i < files.length; i++) {
                String name = files[i].replaceAll("\\.xml$", "");
                Object value = app.getSharedPreferences(name, 0).getAll().get(key.trim());
                if (value != null) {
                    System.out.println("== pref " + name + ":" + key.trim() + " = "
                            + (value instanceof Integer && key.contains("color") ? "#" + Integer.toHexString((Integer) value) : value));
                }
            }
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String label : System.getProperty("apps", "").split(",")) {
            if (!label.trim().isEmpty()) {
                install(app, label.trim());
            }
        }
        ShadowSettings.setCanDrawOverlays(System.getProperty("grant", "").contains("overlay"));
        if (!System.getProperty("qualifiers", "").isEmpty()) {
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers")); // screen size etc.
        }
        install(app);
        if (Integer.getInteger("photos", 0) > 0) {
            Robolectric.setupContentProvider(Photos.class, android.provider.MediaStore.AUTHORITY);
        }
        seedPrefs(app, System.getProperty("seed", ""));
        seedHomeScreens(app, System.getProperty("favorites", ""));
        DeviceChoices.setUp(app); // -Drole, -Dhome=stock, -Dgdpr=applies
        int starts = Integer.parseInt(System.getProperty("starts", "1"));
        Activity screen = null;
        hardware(app);
        for (int i = 1; i <= starts; i++) {
            if (i > 1) {
                closeAll();
            }
            screen = start(startIntent(app));
            screen = settle(screen);
            System.out.println("== start " + i);
            printScreen(screen);
        }
        List<String> steps = new ArrayList<>();
        for (String click : System.getProperty("clicks", "").split(",")) {
            option(steps, null, "click:" + click.trim());
        }
        option(steps, "menu", "menu:");
        option(steps, "type", "type:");
        String back = System.getProperty("back", "");
        for (int i = "long".equals(back) ? 0 : back.isEmpty() ? 0 : Integer.parseInt(back); i > 0; i--) {
            steps.add("back");
        }
        if ("long".equals(back)) {
            steps.add("longback");
        }
        for (String name : new String[] {"service", "broadcast", "push", "wait"}) {
            option(steps, name, name + ":");
        }
        for (String step : System.getProperty("steps", "").split(",")) {
            option(steps, null, step.trim());
        }
        for (String step : steps) {
            System.out.println("== " + step);
            screen = step(screen, step);
            screen = settle(screen);
            printScreen(screen);
        }
        writePng(screen);
        printDevice(app);
        DeviceChoices.printAlarms(app);
    }

    private static void option(List<String> steps, String property, String step) {
        String value = property == null ? "" : System.getProperty(property, "");
        if (property == null ? !step.isEmpty() && !step.equals("click:") : !value.isEmpty()) {
            steps.add(step + value);
        }
    }

    /** Does one thing the user or the device does; returns the activity on top afterwards. */
    private Activity step(Activity screen, String step) throws Exception {
        int colon = step.indexOf(':');
        String kind = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        switch (kind) {
            case "type": {
                int eq = arg.indexOf('=');
                type(find(screen, arg.substring(0, eq)), arg.substring(eq + 1));
                break;
            }
            case "enter":
                Keyboard.enter(find(screen, arg.substring(0, arg.indexOf('='))), arg.substring(arg.indexOf('=') + 1));
                break;
            case "click":
                click(find(screen, arg));
                break;
            case "back":
            case "longback":
                pressBack(screen, kind.equals("longback"));
                break;
            case "menu":
                pickMenuItem(screen, arg);
                break;
            case "service":
                runService(intentOf(arg, true));
                break;
            case "broadcast": {
                Intent intent = intentOf(arg, false);
                Class<?> receiver = intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
                if (receiver != null && shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent).isEmpty()) {
                    // a manifest receiver named explicitly: the system makes one and hands it the intent
                    ((BroadcastReceiver) receiver.getDeclaredConstructor().newInstance()).onReceive(RuntimeEnvironment.getApplication(), intent);
                } else {
                    RuntimeEnvironment.getApplication().sendBroadcast(intent);
                }
                break;
            }
            case "push":
                push(arg);
                break;
            case "doubletap":
                doubleTap(find(screen, arg));
                break;
            case "home":
                return pressHome(screen);
            case "wait":
                waitFor(Double.parseDouble(arg));
                break;
            case "key": {
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg);
                // The key goes straight to the activity, even when a dialog shows, unlike a
                // hardware key, which the focused window (the dialog) receives first.
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            }
            case "notification": {
                // the shade shows the notification's own layout; the tap fires that view's pending intent
                int slash = arg.indexOf('/');
                Notification n = shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE))
                        .getNotification(Integer.parseInt(arg.substring(0, slash < 0 ? arg.length() : slash)));
                if (slash < 0) { // a plain notification: the tap fires its content intent
                    // The notification stays posted after the tap, unlike Android, which cancels a
                    // notification with FLAG_AUTO_CANCEL when its content is tapped.
                    n.contentIntent.send();
                    break;
                }
                View shade = (n.contentView != null ? n.contentView : n.bigContentView).apply(RuntimeEnvironment.getApplication(), null);
                shade.findViewById(screen.getResources().getIdentifier(arg.substring(slash + 1), "id", screen.getPackageName())).performClick();
                break;
            }
            case "alarm":
                DeviceChoices.fireNextAlarm(RuntimeEnvironment.getApplication());
                break;
            case "link":
                tapLink((TextView) find(screen, arg));
                break;
            case "host":
                return Host.run(screen, arg, running); // a wallpaper's or fragment's host (Host.java)
            case "refresh": // a pull to refresh, a seek bar's drag (Gestures.java)
            case "seek":
                View dragged = find(screen, arg.split("=")[0]);
                if (enabled(dragged, true)) {
                    Gestures.run(kind, dragged, arg);
                }
                break;
            case "widget": {
                // the home screen's widget host binds a new widget of that provider and asks it for its views
                ShadowAppWidgetManager host = shadowOf(android.appwidget.AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
                @SuppressWarnings("unchecked")
                int id = host.createWidget((Class<? extends AppWidgetProvider>) Class.forName(arg), initialLayout(arg));
                widgets.add(host.getViewFor(id));
                // shown on the home screen, in the host's window
                ((WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))
                        .addView(host.getViewFor(id), new WindowManager.LayoutParams(200, 200));
                break;
            }
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        return screen;
    }

    /** The windows a person sees, top first: dialogs, overlay windows, then the activity. */
    private List<View> windows(Activity screen) {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        for (View view : overlays()) {
            roots.add(view);
        }
        roots.addAll(widgets);
        roots.add(screen.getWindow().getDecorView());
        return roots;
    }

    /** Finds a view: "id", "id#N" (the N-th shown view with that id, from 1), or "text:Label". */
    private View find(Activity screen, String target) {
        List<View> found = new ArrayList<>();
        for (View root : windows(screen)) {
            collect(root, target, found);
        }
        int nth = 1;
        if (target.contains("#") && !target.startsWith("text:")) {
            nth = Integer.parseInt(target.substring(target.indexOf('#') + 1));
        }
        if (found.size() < nth) {
            throw new IllegalStateException("no view " + target + " on " + screen.getClass().getName());
        }
        return found.get(nth - 1);
    }

    private static void collect(View view, String target, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (target.startsWith("text:")) {
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            if (text != null && text.toString().trim().equalsIgnoreCase(target.substring(5))) {
                found.add(view);
            }
        } else if (view.getId() != View.NO_ID && view.getId() > 0) {
            String name = target.contains("#") ? target.substring(0, target.indexOf('#')) : target;
            try {
                if (view.getResources().getResourceEntryName(view.getId()).equals(name)) {
                    found.add(view);
                }
            } catch (Exception ignored) {
                // an id made in code has no name
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), target, found);
            }
        }
    }

    /**
     * A tap lands on the view or its nearest clickable parent; a list row goes to its list. As under a finger, a
     * disabled view (or list row) takes the tap and does nothing; a hidden view is never found.
     */
    private static void click(View view) {
        View target = view;
        while (!target.isClickable() && !(target.getParent() instanceof AdapterView) && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (!target.isClickable() && target.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            if (enabled(target, list.isEnabled() && (!(list.getAdapter() instanceof ListAdapter)
                    || ((ListAdapter) list.getAdapter()).isEnabled(position)))) {
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
            }
        } else {
            View tapped = target.isClickable() ? target : view;
            if (enabled(tapped, true)) {
                tapped.performClick();
            }
        }
    }

    private static boolean enabled(View view, boolean rowEnabled) {
        if (!view.isEnabled() || !rowEnabled) {
            System.out.println("tap: " + view.getClass().getSimpleName() + " is disabled, the tap does nothing");
        }
        return view.isEnabled() && rowEnabled;
    }

    /** Types as the keyboard does (commit text into the focused field), then presses its action key. */
    private static void type(View view, String text) {
        view.requestFocus();
        EditorInfo info = new EditorInfo();
        InputConnection input = view.onCreateInputConnection(info);
        // The whole text lands in one commitText call, unlike a typing user, whose keyboard
        // commits a character or word at a time, so a TextWatcher sees one change here rather than
        // many.
        input.commitText(text, 1);
        int action = info.imeOptions & EditorInfo.IME_MASK_ACTION;
        if ((info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0 || action == EditorInfo.IME_ACTION_NONE
                || action == EditorInfo.IME_ACTION_UNSPECIFIED) {
            input.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            input.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        } else {
            input.performEditorAction(action);
        }
    }

    /** Two quick taps on the middle of the view, through its window as the touch screen sends them. */
    private static void doubleTap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (long down : new long[] {now, now + 100}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, x, y, 0));
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
    }

    /**
     * The home key: the system closes its dialogs (reason homekey) and hands the HOME intent to the
     * home activity, which pauses and resumes if it is on top, else it starts; presses are 100 ms apart.
     */
    private Activity pressHome(Activity screen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        // The HOME intent is limited to the app's own package, so only the app's home activity can
        // be chosen, unlike the system, which resolves among all installed home apps or the user's
        // default.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(home, 0);
        ActivityController<? extends Activity> top = running.isEmpty() ? null : running.get(running.size() - 1);
        if (top != null && top.get() == screen && screen.getClass().getName().equals(info.activityInfo.name)) {
            top.pause().newIntent(home).resume();
        } else {
            screen = start(home);
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        return screen;
    }

    /** "FILE:k=v,k2=v2": the app's shared preferences as an earlier session left them (true/false, whole numbers as long). */
    private static void seedPrefs(Application app, String spec) {
        int colon = spec.indexOf(':');
        if (colon < 0) {
            return;
        }
        SharedPreferences.Editor editor = app.getSharedPreferences(spec.substring(0, colon), Context.MODE_PRIVATE).edit();
        for (String pair : spec.substring(colon + 1).split(",")) {
            String key = pair.substring(0, pair.indexOf('=')).trim();
            String value = pair.substring(pair.indexOf('=') + 1).trim();
            if ("true".equals(value) || "false".equals(value)) {
                editor.putBoolean(key, Boolean.parseBoolean(value));
            } else if (value.matches("-?\\d+i")) { // an int, e.g. tarot coins=20i
                editor.putInt(key, Integer.parseInt(value.substring(0, value.length() - 1)));
            } else if (value.matches("-?\\d+")) {
                editor.putLong(key, Long.parseLong(value));
            } else {
                editor.putString(key, value);
            }
        }
        editor.commit();
    }

    /**
     * "Title@screen=package/.Activity,...": items on the launcher's home screens (its favorites database) as an earlier
     * session left them, a screen row for each screen named.
     */
    private static void seedHomeScreens(Application app, String spec) {
        Set<String> screens = new HashSet<>();
        for (String item : spec.split(",")) {
            if (!item.matches("[^@]+@\\d+=.+")) {
                continue;
            }
            String screen = item.substring(item.indexOf('@') + 1, item.indexOf('='));
            if (screens.add(screen)) {
                android.content.ContentValues row = new android.content.ContentValues();
                row.put("_id", Long.parseLong(screen));
                row.put("screenRank", Long.parseLong(screen));
                app.getContentResolver().insert(com.android.launcher3.LauncherSettings.WorkspaceScreens.CONTENT_URI, row);
            }
            android.content.ContentValues favorite = new android.content.ContentValues();
            favorite.put("title", item.substring(0, item.indexOf('@')).trim());
            favorite.put("intent", Intent.makeMainActivity(
                    ComponentName.unflattenFromString(item.substring(item.indexOf('=') + 1).trim())).toUri(0));
            favorite.put("container", -100); // the desktop
            favorite.put("screen", Long.parseLong(screen));
            favorite.put("itemType", 0);
            app.getContentResolver().insert(com.android.launcher3.LauncherSettings.Favorites.CONTENT_URI, favorite);
        }
    }

    /** The back key goes to the top window (a dialog if one shows); a long press repeats with FLAG_LONG_PRESS. */
    private static void pressBack(Activity screen, boolean longPress) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        Dialog dialog = null;
        // The back key goes to the last showing dialog, or else the activity; overlay windows and
        // pop-ups never receive it, unlike Android, where the focused window takes the key.
        for (Dialog shown : dialogs) {
            dialog = shown.isShowing() ? shown : dialog;
        }
        long now = SystemClock.uptimeMillis();
        List<KeyEvent> events = new ArrayList<>();
        events.add(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        if (longPress) {
            events.add(new KeyEvent(now, now + ViewConfiguration.getLongPressTimeout(), KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_BACK, 1, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_LONG_PRESS));
        }
        events.add(new KeyEvent(now, now + (longPress ? ViewConfiguration.getLongPressTimeout() : 50), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        for (KeyEvent event : events) {
            if (dialog != null) {
                dialog.dispatchKeyEvent(event);
            } else {
                screen.dispatchKeyEvent(event);
            }
        }
    }

    /** An action shown in a bar is tapped; else the item is picked from the toolbar's or window's own menu. */
    private void pickMenuItem(Activity screen, String name) {
        int id = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
        View shown = screen.getWindow().getDecorView().findViewById(id);
        if (shown != null && shown.isShown()) {
            if (enabled(shown, true)) {
                shown.performClick();
            }
            return;
        }
        List<View> bars = new ArrayList<>();
        for (View root : windows(screen)) {
            bars(root, bars);
        }
        for (View bar : bars) {
            Menu menu = bar instanceof androidx.appcompat.widget.Toolbar ? ((androidx.appcompat.widget.Toolbar) bar).getMenu()
                    : ((android.widget.Toolbar) bar).getMenu();
            if (menu.findItem(id) != null) {
                menu.performIdentifierAction(id, 0);
                return;
            }
        }
        if (!screen.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0)) {
            throw new IllegalStateException("no menu item " + name + " on " + screen.getClass().getName());
        }
    }

    private static void bars(View view, List<View> bars) {
        if (view instanceof androidx.appcompat.widget.Toolbar || view instanceof android.widget.Toolbar) {
            bars.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                bars(((ViewGroup) view).getChildAt(i), bars);
            }
        }
    }

    /** "NAME;k=v;k2=v2": NAME is ACTION, CLASS of the app, or ACTION@CLASS (a service action resolves in the app). */
    private static Intent intentOf(String spec, boolean service) {
        String[] parts = spec.split(";");
        Application app = RuntimeEnvironment.getApplication();
        String name = parts[0].substring(parts[0].indexOf('@') + 1);
        Intent intent = isClass(name) ? new Intent().setComponent(new ComponentName(app, name)) : new Intent(name);
        if (parts[0].contains("@")) {
            intent.setAction(parts[0].substring(0, parts[0].indexOf('@')));
        }
        if (service && intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveService(new Intent(intent).setPackage(app.getPackageName()), 0);
            if (info == null) {
                throw new IllegalStateException("no service for " + parts[0]);
            }
            intent.setComponent(new ComponentName(app, info.serviceInfo.name));
        }
        putExtras(intent, String.join(",", java.util.Arrays.asList(parts).subList(1, parts.length)));
        return intent;
    }

    /** Creates the service once, as the system does, and runs onStartCommand for the intent. */
    @SuppressWarnings("unchecked")
    private Service runService(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            services.put(name, controller);
        }
        // The start id counts across all services of the run, unlike Android, which numbers each
        // service's starts from 1 on its own. With services A, B and then A again, they get 1, 2
        // and 3 here.
        controller.withIntent(intent).startCommand(0, ++startIds);
        return controller.get();
    }

    /** A push message as FCM hands it to the app's messaging service (the one for MESSAGING_EVENT). */
    private void push(String spec) throws Exception {
        String[] parts = spec.split(";");
        Bundle bundle = new Bundle();
        bundle.putString("from", parts[0]);
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            bundle.putString(parts[i].substring(0, eq), parts[i].substring(eq + 1));
        }
        Intent event = intentOf("com.google.firebase.MESSAGING_EVENT", true);
        // The service is created, but onStartCommand never runs, and the message goes straight to
        // onMessageReceived. The FCM client instead starts the service with the MESSAGING_EVENT
        // intent and lets its intent handling call onMessageReceived.
        Service service = services.containsKey(event.getComponent().getClassName())
                ? services.get(event.getComponent().getClassName()).get()
                : runServiceCreated(event);
        ((com.google.firebase.messaging.FirebaseMessagingService) service).onMessageReceived(new RemoteMessage(bundle));
    }

    @SuppressWarnings("unchecked")
    private Service runServiceCreated(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller =
                Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
        services.put(name, controller);
        return controller.get();
    }

    /** Lets time pass a second at a time: delayed handlers, due alarms and due jobs (WorkManager's too) run. */
    private void waitFor(double seconds) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (long ms = 0; ms < seconds * 1000; ms += 1000) {
            long step = (long) Math.min(1000, seconds * 1000 - ms);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            waited += step; // the app reads the wall clock from the JDK, which the looper's clock does not move
            // Alarms are checked once per second of waiting, so an alarm due mid-second fires up
            // to a second late. RTC alarms compare against the JDK wall clock plus `waited`;
            // ELAPSED alarms compare against the looper's clock. With `-Dwait=2.5`, the checks
            // happen after 1, 2 and 2.5 seconds.
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
                if (alarm.getTriggerAtMs() <= (wall ? System.currentTimeMillis() + waited : SystemClock.elapsedRealtime())) {
                    System.out.println("== alarm fires: " + describe(alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent()));
                    alarms.fireAlarm(alarm);
                }
            }
            runDueJobs();
            for (int i = 0; i < 4; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** Runs the JobScheduler jobs whose delay (or period) has passed through their JobService, as the system does. */
    @SuppressWarnings("unchecked")
    private void runDueJobs() throws Exception {
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        long now = SystemClock.elapsedRealtime();
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            Long due = jobsDue.get(job);
            // A job's delay counts from the first pass that sees it, not from its schedule call,
            // and a job never runs on the pass that first sees it. Its constraints (network,
            // charging, idle) are never checked, unlike JobScheduler, which waits for them.
            if (due == null) {
                jobsDue.put(job, now + (job.isPeriodic() ? 0 : job.getMinLatencyMillis()));
                continue;
            }
            if (due > now) {
                continue;
            }
            if (job.isPeriodic()) {
                // A periodic job runs again after the full interval; its flex window is not used,
                // unlike JobScheduler, which may run it anywhere in the last flex part of each
                // period.
                jobsDue.put(job, now + job.getIntervalMillis());
            } else {
                scheduler.cancel(job.getId());
            }
            System.out.println("== job " + job.getId() + " runs: " + job.getService().getClassName() + " " + job.getExtras());
            Service service = services.containsKey(job.getService().getClassName())
                    ? services.get(job.getService().getClassName()).get()
                    : runServiceCreated(new Intent().setComponent(job.getService()));
            JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class,
                    ClassParameter.from(IBinder.class, null), ClassParameter.from(String.class, null),
                    ClassParameter.from(int.class, job.getId()), ClassParameter.from(PersistableBundle.class, job.getExtras()),
                    ClassParameter.from(Bundle.class, job.getTransientExtras()), ClassParameter.from(ClipData.class, null),
                    ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
                    ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                    ClassParameter.from(Uri[].class, null), ClassParameter.from(String[].class, null),
                    ClassParameter.from(Network.class, null));
            try {
                IBinder engine = service instanceof JobService ? null : service.onBind(new Intent().setComponent(job.getService()));
                if (service instanceof JobService) {
                    ((JobService) service).onStartJob(params);
                } else if (engine != null && engine.queryLocalInterface("android.app.job.IJobService") != null) {
                    // a JobIntentService: the system hands the job to its engine, which dequeues the enqueued work
                    ReflectionHelpers.setField(params, "callback", workCallback(job.getId()));
                    IJobService.Stub.asInterface(engine).startJob(params);
                } else {
                    System.out.println("   not run: no JobService (a JobIntentService needs the system's job callback)");
                }
            } catch (RuntimeException e) {
                System.out.println("   job " + job.getId() + " failed: " + e);
            }
        }
    }

    /** A finger tap on the middle of the first link the text shows. */
    private static void tapLink(TextView view) {
        android.text.Spanned text = (android.text.Spanned) view.getText();
        android.text.style.ClickableSpan link = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0];
        int offset = (text.getSpanStart(link) + text.getSpanEnd(link)) / 2;
        android.text.Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft() - view.getScrollX();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop() - view.getScrollY();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The initial layout named by the widget provider's appwidget-provider xml (its receiver's meta-data). */
    private static int initialLayout(String provider) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(new ComponentName(app, provider), android.content.pm.PackageManager.GET_META_DATA);
        android.content.res.XmlResourceParser xml = app.getResources().getXml(receiver.metaData.getInt("android.appwidget.provider"));
        while (xml.next() != xml.START_TAG) {
            // to the appwidget-provider element
        }
        return xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
    }

    /** The system's side of a running job: hands out the work enqueued for it, one item at a time. */
    private static IBinder workCallback(int jobId) {
        IJobCallback callback = (IJobCallback) java.lang.reflect.Proxy.newProxyInstance(IJobCallback.class.getClassLoader(),
                new Class<?>[] {IJobCallback.class}, (proxy, method, args) -> {
                    List<JobWorkItem> work = WorkKeepingJobScheduler.WORK.getOrDefault(jobId, new ArrayList<>());
                    switch (method.getName()) {
                        case "dequeueWork":
                            return work.isEmpty() ? null : work.remove(0);
                        case "completeWork":
                            return true;
                        case "asBinder":
                            return null;
                        default:
                            return null;
                    }
                });
        return new Binder() {
            @Override
            public android.os.IInterface queryLocalInterface(String descriptor) {
                return callback;
            }
        };
    }

    /**
     * The device's hardware and what is installed: a back camera with a flashlight, and the packages
     * of -Dpackages=package:Label,... (each with one launchable, exported activity).
     */
    private static void hardware(Application app) {
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(camera)).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", camera);
        for (String spec : System.getProperty("packages", "").split(",")) {
            if (spec.trim().isEmpty()) {
                continue;
            }
            String pkg = spec.split(":")[0].trim();
            String label = spec.contains(":") ? spec.substring(spec.indexOf(':') + 1).trim() : pkg;
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = label;
            ActivityInfo activity = new ActivityInfo();
            activity.packageName = pkg;
            activity.name = pkg + ".MainActivity";
            activity.nonLocalizedLabel = label;
            activity.exported = true;
            activity.applicationInfo = info.applicationInfo;
            info.activities = new ActivityInfo[] {activity};
            shadowOf(app.getPackageManager()).installPackage(info);
            LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(activity, new IncrementalStatesInfo(false, 1f, 0), Process.myUserHandle());
            shadowOf((LauncherApps) app.getSystemService(Context.LAUNCHER_APPS_SERVICE)).addActivity(Process.myUserHandle(),
                    ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                            ClassParameter.from(Context.class, app), ClassParameter.from(LauncherActivityInfoInternal.class, internal)));
            System.out.println("== installed " + pkg + " \"" + label + "\"");
        }
    }

    private Intent startIntent(Application app) {
        String start = System.getProperty("start", "HOME");
        Intent intent;
        if ("HOME".equals(start)) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        } else if (start.contains(".") && isClass(start)) {
            intent = new Intent().setComponent(new ComponentName(app, start));
        } else {
            intent = new Intent(start).setPackage(app.getPackageName());
        }
        putExtras(intent, System.getProperty("extras", ""));
        if (!System.getProperty("data", "").isEmpty()) {
            intent.setData(Uri.parse(System.getProperty("data")));
        }
        return intent;
    }

    private static void putExtras(Intent intent, String extras) {
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = pair.substring(0, eq).trim();
                String value = pair.substring(eq + 1).trim();
                if ("true".equals(value) || "false".equals(value)) {
                    intent.putExtra(key, Boolean.parseBoolean(value));
                } else if (value.matches("-?\\d{1,9}")) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
    }

    /** A launchable app on the device, package com.example.<label>, as the launcher apps service lists it. */
    private static void install(Application app, String label) {
        String packageName = "com.example." + label.toLowerCase();
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        appInfo.nonLocalizedLabel = label;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = appInfo;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = appInfo;
        info.activities = new ActivityInfo[] {activity};
        shadowOf(app.getPackageManager()).installPackage(info);
        LauncherActivityInfo launchable = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app), ClassParameter.from(LauncherActivityInfoInternal.class,
                        new LauncherActivityInfoInternal(activity, new IncrementalStatesInfo(false, 1f, 0), Process.myUserHandle())));
        shadowOf((LauncherApps) app.getSystemService(Context.LAUNCHER_APPS_SERVICE)).addActivity(Process.myUserHandle(), launchable);
    }

    private static boolean isClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Resolves the intent as the system would and brings the activity up to resumed. */
    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                throw new IllegalStateException("no activity for " + intent);
            }
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        running.add(controller);
        return controller.get();
    }

    /**
     * Runs the main looper and background work, runs the services the app started, follows
     * activities started meanwhile and drops the ones that finished.
     */
    private Activity settle(Activity screen) throws Exception {
        for (int round = 0; round < 20; round++) {
            for (int i = 0; i < 5; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(service, 0);
                System.out.println("== service started: " + describe(service));
                // Only the app's own services run; a started service of another package is printed
                // but never created.
                if (info != null && info.serviceInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    runService(new Intent(service).setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name)));
                }
                round--;
                continue;
            }
            if (DeviceChoices.stopService(services)) {
                continue; // the app stopped a service: the system destroys it
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null && answerPermissions(screen)) {
                continue;
            }
            if (next == null) {
                for (View root : windows(top(screen))) {
                    loadPages(root);
                }
                return top(screen);
            }
            if (RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(next.getAction())) {
                System.out.println("== started " + next);
                recognize(next);
                continue;
            }
            if (DeviceChoices.answerRole(running, screen, next)) {
                continue; // the role dialog answered as -Drole says
            }
            if (next.getComponent() == null && next.getAction() != null
                    && RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0) == null) {
                // An implicit intent that no installed activity handles is only printed, unlike a
                // device, where the store, browser or settings app would open.
                System.out.println("== leaves the app: " + describe(next));
                continue; // outside this app (store, browser, system settings)
            }
            System.out.println("== started " + next + (next.getExtras() == null ? "" : " " + next.getExtras()));
            try {
                Activity caller = screen;
                screen = start(next);
                callers.put(screen, caller);
                startIntents.put(screen, next);
            } catch (IllegalStateException | ClassNotFoundException e) {
                System.out.println("   not in this app: " + e.getMessage());
            }
        }
        return top(screen);
    }

    /** Destroys the activities that finished, as the system does; the top one left is the screen. */
    private Activity top(Activity screen) {
        for (int i = running.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = running.get(i);
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                Intent result = shadowOf(controller.get()).getResultIntent();
                int code = shadowOf(controller.get()).getResultCode();
                if (result != null || code != Activity.RESULT_CANCELED) {
                    System.out.println("== result of " + controller.get().getClass().getSimpleName() + ": "
                            + (code == Activity.RESULT_OK ? "RESULT_OK " : code + " ") + describe(result));
                }
                handBack(controller.get());
                controller.pause().stop().destroy();
                running.remove(i);
            }
        }
        if (running.isEmpty()) {
            System.out.println("== no activity of the app left");
            return screen;
        }
        return running.get(running.size() - 1).get();
    }

    /** The speech recognizer: hears -Dspeak=phrase and sends it on as the app's pending intent asks. */
    private static void recognize(Intent request) throws Exception {
        String phrase = System.getProperty("speak", "");
        System.out.println("== heard \"" + phrase + "\"");
        PendingIntent results = request.getParcelableExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT);
        Intent fillIn = new Intent().putExtra(SearchManager.QUERY, phrase)
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of(phrase)));
        Bundle extras = request.getBundleExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT_BUNDLE);
        if (extras != null) {
            fillIn.putExtras(extras);
        }
        // The recognizer always hears the `-Dspeak` phrase with no confidence scores, and the
        // result goes only through the app's pending intent, unlike the platform recognizer, which
        // can also answer a startActivityForResult caller.
        results.send(RuntimeEnvironment.getApplication(), Activity.RESULT_OK, fillIn);
    }

    private void closeAll() {
        for (int i = running.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = running.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        running.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the activity's view tree, then dialogs, overlay windows, notifications and toasts. */
    private void printScreen(Activity screen) {
        System.out.println("screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView(), "");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog: " + dialog.getClass().getName());
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
        for (View view : overlays()) {
            StringBuilder tree = new StringBuilder();
            print(view, "  ", tree);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int side = lp instanceof WindowManager.LayoutParams
                    ? ((WindowManager.LayoutParams) lp).gravity & Gravity.HORIZONTAL_GRAVITY_MASK : 0;
            String where = side == Gravity.LEFT ? " (left edge)" : side == Gravity.RIGHT ? " (right edge)" : "";
            where = view.getClass().getSimpleName().equals("PopupDecorView") ? " (pop-up: drop-down or menu)" : where;
            if (!(where + tree).equals(windowTrees.put(System.identityHashCode(view), where + tree))) {
                System.out.println("overlay window" + where + ":");
                System.out.print(tree);
            }
        }
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<Integer> active = new HashSet<>();
        for (StatusBarNotification posted : notifications.getActiveNotifications()) {
            active.add(posted.getId());
        }
        for (Integer id : posted) {
            if (!active.contains(id)) {
                System.out.println("notification " + id + " removed");
                shown.removeIf(line -> line.startsWith("notification " + id + ":"));
            }
        }
        posted.retainAll(active);
        posted.addAll(active);
        for (StatusBarNotification posted : notifications.getActiveNotifications()) {
            Notification n = posted.getNotification();
            StringBuilder line = new StringBuilder("notification ").append(posted.getId()).append(": \"")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append("\" \"")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('"');
            for (Notification.Action action : n.actions == null ? new Notification.Action[0] : n.actions) {
                line.append(" [").append(action.title).append(']');
            }
            if (n.contentView != null || n.bigContentView != null) {
                RemoteViews views = n.contentView != null ? n.contentView : n.bigContentView;
                line.append(" custom layout ").append(screen.getResources().getResourceEntryName(views.getLayoutId()));
            }
            if (shown.add(line.toString())) {
                System.out.println(line);
                if (n.contentView != null || n.bigContentView != null) {
                    print((n.contentView != null ? n.contentView : n.bigContentView).apply(RuntimeEnvironment.getApplication(), null), "  ");
                }
            }
        }
        boolean torchOn = false;
        try {
            torchOn = shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0");
        } catch (NullPointerException e) {
            // the torch was never switched
        }
        if (torch == null ? torchOn : torch != torchOn) {
            System.out.println("torch: " + (torchOn ? "on" : "off"));
        }
        torch = torchOn;
        for (String key : System.getProperty("prefs", "").split(",")) {
            // what the app keeps under that preference key, in each of its preference files (-Dprefs=key,...)
            File[] files = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs").listFiles();
            for (File file : key.isEmpty() || files == null ? new File[0] : files) {
                String name = file.getName().replace(".xml", "");
                Object value = RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE).getAll().get(key);
                if (value != null && shown.add("pref " + name + " " + key + "=" + value)) {
                    System.out.println("pref " + name + ": " + key + " = " + value);
                }
            }
        }
        for (View widget : widgets) {
            if (shown.add("widget " + System.identityHashCode(widget))) {
                System.out.println("home-screen widget:");
                print(widget, "  ");
            }
        }
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (shown.add("toast " + System.identityHashCode(toast))) {
                Object text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
                System.out.println("toast: \"" + text + "\"");
                if (toast.getView() != null) {
                    print(toast.getView(), "  ");
                }
            }
        }
    }

    /**
     * The web engine: a WebView given a URL loads it (DeviceWebView fetches http pages and tells the client;
     * here other pages finish), and the line says what the server answered.
     */
    private void loadPages(View view) throws InterruptedException {
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && !url.equals(pages.get(view))) {
                pages.put(view, url);
                DeviceWebView engine = Shadow.extract(web);
                for (int i = 0; i < 200 && url.startsWith("http") && engine.outcome == null; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(50);
                }
                shadowOf(Looper.getMainLooper()).idle();
                if (!url.startsWith("http")) {
                    // A page whose URL does not start with "http" is not rendered; the client is
                    // only told that it finished, unlike a WebView, which loads the file, data or
                    // asset content first.
                    web.getWebViewClient().onPageFinished(web, url);
                }
                System.out.println("webview: page " + (engine.failed ? "failed " : "loaded ") + url
                        + (engine.outcome == null ? "" : " (" + engine.outcome + ")") + ", title \"" + web.getTitle() + "\"");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loadPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Windows added through WindowManager that are neither an activity's nor a dialog's. */
    private List<View> overlays() {
        List<View> views = new ArrayList<>();
        Set<View> known = new HashSet<>();
        for (ActivityController<? extends Activity> controller : running) {
            known.add(controller.get().getWindow().getDecorView());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            known.add(dialog.getWindow().getDecorView());
        }
        known.addAll(widgets);
        WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (!known.contains(view) && view.isAttachedToWindow()) {
                views.add(view);
            }
        }
        return views;
    }

    /** An intent with its data and extras (an Intent extra, as a chooser holds, in full). */
    private static String describe(Intent intent) {
        if (intent == null) {
            return "null";
        }
        StringBuilder line = new StringBuilder(intent.toString());
        if (intent.getData() != null) {
            line.append(" data ").append(intent.getDataString());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                line.append("\n     ").append(key).append(" = ").append(value instanceof Intent ? describe((Intent) value) : value);
            }
        }
        return line.toString();
    }

    private static void print(View view, String indent) {
        StringBuilder tree = new StringBuilder();
        print(view, indent, tree);
        System.out.print(tree);
    }

    private static void print(View view, String indent, StringBuilder tree) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        tree.append(line).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ", tree);
            }
        }
    }

    private void writePng(Activity screen) throws Exception {
        String name = System.getProperty("screen", "target/screen.png");
        List<View> overlays = overlays();
        for (int i = 0; i < overlays.size(); i++) {
            writePng(overlays.get(i), name.replace(".png", "-overlay" + (i + 1) + ".png"));
        }
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                writePng(dialog.getWindow().getDecorView(), name.replace(".png", "-dialog" + ++shown + ".png"));
            }
        }
        writePng(screen.getWindow().getDecorView(), name);
    }

    private static void writePng(View root, String name) throws Exception {
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Each window is drawn into its own file at its own size. No status bar is drawn, and
        // windows are not composited over each other, unlike the device screen.
        root.draw(new Canvas(bitmap));
        File file = new File(name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + file.getAbsolutePath());
    }
}
