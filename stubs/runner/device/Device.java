/*
 * Stand-in for the Android device: boots the app under Robolectric with its manifest (so the
 * manifest's Application runs), starts an activity the way the launcher or `am start` would, follows
 * the activities it starts, clicks the named views, lets the work settle, then prints the screen's
 * view tree and writes a PNG of the window under target/. It adds no behaviour of its own.
 *
 * Run from README: mvn -q test -Dtest=Device [-Dstart=HOME|ACTION|CLASS] [-Dextras=k=v,...]
 *                  [-Dclicks=id,id,...] [-Dstarts=N]
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceSearchManager.class)
public class Device {

    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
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
            int resId = screen.getResources().getIdentifier(id.trim(), "id", app.getPackageName());
            View view = resId == 0 ? null : screen.getWindow().getDecorView().findViewById(resId);
            if (view == null) {
                throw new IllegalStateException("no view with id " + id + " on " + screen.getClass().getName());
            }
            System.out.println("== click " + id);
            view.performClick();
            screen = settle(screen);
            printScreen(screen);
        }
        writePng(screen);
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
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null) {
                return screen;
            }
            System.out.println("== started " + next);
            if (RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(next.getAction())) {
                recognize(next);
                continue;
            }
            if (next.getComponent() == null && next.getAction() != null
                    && RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0) == null) {
                continue; // outside this app (store, browser, system settings)
            }
            try {
                screen = start(next);
            } catch (IllegalStateException | ClassNotFoundException e) {
                System.out.println("   not in this app: " + e.getMessage());
            }
        }
        return screen;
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

    private static void printScreen(Activity screen) {
        System.out.println("screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView(), "");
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
