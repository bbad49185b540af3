/*
 * Stand-in for the Android device: boots the app under Robolectric with its manifest (so the
 * manifest's Application runs), starts an activity the way the launcher or `am start` would, follows
 * the activities it starts, clicks the named views, lets the work settle, then prints the screen's
 * view tree and writes a PNG of the window under target/. It adds no behaviour of its own.
 *
 * Run from README: mvn -q test -Dtest=Device [-Dstart=HOME|ACTION|CLASS] [-Dextras=k=v,...]
 *                  [-Dclicks=id|text,...] [-Dstarts=N] [-Dprefs=key,key,...]
 *                  [-Dinstall=package,...] (folders under stubs/runner/packages) [-Dqualifiers=+h1200dp]
 *                  [-Dpermissions=grant|deny] [-Dphotos=N] (pictures in the device's MediaStore)
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {

    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private final java.util.Map<Activity, Activity> callers = new java.util.HashMap<>();
    private final java.util.Map<Activity, Intent> startIntents = new java.util.HashMap<>();
    private final java.util.Set<Object> answered = new java.util.HashSet<>();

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

    /** A finished screen hands its result to the screen that started it, which comes back on top. */
    private Activity back(Activity finished) {
        Activity caller = callers.remove(finished);
        System.out.println("== back to " + caller.getClass().getName() + " (result " + shadowOf(finished).getResultCode() + ")");
        try {
            shadowOf(caller).receiveResult(startIntents.remove(finished), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started without startActivityForResult: nothing to hand back
        }
        return caller;
    }

    /** The user's answer (-Dpermissions=grant|deny) to a permission prompt the screen shows. */
    private boolean answerPermissions(Activity screen) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        String answer = System.getProperty("permissions", "");
        if (request == null || answer.isEmpty() || !answered.add(request)) {
            return false;
        }
        boolean grant = "grant".equals(answer);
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

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!System.getProperty("qualifiers", "").isEmpty()) {
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers")); // screen size etc., e.g. +h1200dp
        }
        install(app);
        if (Integer.getInteger("photos", 0) > 0) {
            Robolectric.setupContentProvider(Photos.class, android.provider.MediaStore.AUTHORITY);
        }
        int starts = Integer.parseInt(System.getProperty("starts", "1"));
        Activity screen = null;
        for (int i = 1; i <= starts; i++) {
            if (i > 1) {
                closeAll();
            }
            screen = start(startIntent(app));
            screen = settle(screen);
            System.out.println("== start " + i);
            printScreen(screen);
        }
        String clicks = System.getProperty("clicks", "");
        for (String id : clicks.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            View view = find(screen, id.trim());
            if (view == null) {
                throw new IllegalStateException("no view with id or text " + id + " on " + screen.getClass().getName());
            }
            System.out.println("== click " + id);
            tap(view);
            screen = settle(screen);
            printScreen(screen);
        }
        writePng(screen);
        printDevice(app);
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
            Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", new File(dir, "AndroidManifest.xml").getPath(),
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
        String extras = System.getProperty("extras", "");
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
        return intent;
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

    /** Runs the main looper and background work, and follows activities started meanwhile. */
    private Activity settle(Activity screen) throws Exception {
        for (int round = 0; round < 20; round++) {
            for (int i = 0; i < 5; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                frame(screen);
                Thread.sleep(50);
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null && answerPermissions(screen)) {
                continue;
            }
            if (next == null && screen.isFinishing() && callers.containsKey(screen)) {
                screen = back(screen);
                continue;
            }
            if (next == null && !timePasses()) {
                return screen;
            }
            if (next == null) {
                continue;
            }
            System.out.println("== started " + next);
            if (next.getComponent() == null && next.getAction() != null
                    && RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0) == null) {
                continue; // outside this app (store, browser, system settings)
            }
            try {
                Activity caller = screen;
                screen = start(next);
                callers.put(screen, caller);
                startIntents.put(screen, next);
            } catch (IllegalStateException | ClassNotFoundException e) {
                System.out.println("   not in this app: " + e.getMessage());
            }
        }
        return screen;
    }

    /** Draws one frame of the screen, as the display would (scrolls and animations move on). */
    private static void frame(Activity screen) {
        View root = screen.getWindow().getDecorView();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** Lets the device's clock run on to the main thread's next task when it is due within 3 s. */
    private static boolean timePasses() {
        java.time.Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        long wait = next.toMillis() - android.os.SystemClock.uptimeMillis();
        if (next.isZero() || wait > 3000) {
            return false;
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.max(wait, 0)));
        return true;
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

    /** The view a user taps: by id name, else by its shown text (the clickable row holding it); a dialog on top first. */
    private static View find(Activity screen, String target) {
        List<View> roots = new ArrayList<>();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(screen.getWindow().getDecorView());
        int resId = screen.getResources().getIdentifier(target, "id", screen.getPackageName());
        int androidId = screen.getResources().getIdentifier(target, "id", "android");
        for (View root : roots) {
            View view = findOnScreen(root, v -> v.getId() != View.NO_ID && (v.getId() == resId || v.getId() == androidId));
            if (view == null) {
                view = findOnScreen(root, v -> v instanceof TextView
                        && ((TextView) v).getText().toString().replace('\n', ' ').trim().equalsIgnoreCase(target));
            }
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** Taps the view, or the list row or clickable view that holds it, as a finger would. */
    private static void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            if (parent instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = parent;
        }
        view.performClick();
    }

    /** The first view on screen (shown, not scrolled or paged out of sight) that matches. */
    private static View findOnScreen(View view, java.util.function.Predicate<View> match) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findOnScreen(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void printScreen(Activity screen) {
        System.out.println("screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView(), "");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView(), "");
        }
        if (screen.isFinishing()) {
            Intent data = shadowOf(screen).getResultIntent();
            System.out.println("finished, result " + shadowOf(screen).getResultCode()
                    + (data != null && data.getExtras() != null ? " " + data.getExtras() : ""));
        }
        CharSequence toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("toast: " + toast);
        }
    }

    private static void print(View view, String indent) {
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
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void writePng(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screen", "target/screen.png"));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + file.getAbsolutePath());
    }
}
