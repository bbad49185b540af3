/*
 * Stand-in for the system's hosts of the app's parts that no screen of the app hosts, for the device
 * runner's step `host:CLASS;key=value;...`:
 * - a live wallpaper service (the system's wallpaper host): creates the service and its engine, gives
 *   the engine a surface backed by a bitmap (the screen's size), makes it visible, lets FRAMES frames
 *   (default 60) run 33 ms apart, writes the last frame as <screen>-wallpaper.png, then hides and
 *   destroys it. The key=value pairs are written to the default preferences first, as the wallpaper's
 *   settings would (#RRGGBB and whole numbers as ints), so `host:...WallpaperService;background_color=#003300`;
 * - a fragment: shown in a plain activity (what an app's settings screen does), which becomes the screen
 *   (added to the runner's running activities).
 * It adds no app behaviour.
 */
package device;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.internal.view.BaseSurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

public final class Host {

    private Host() {
    }

    /** Hosts CLASS (the step's argument); returns the screen on top afterwards. */
    static Activity run(Activity screen, String arg, List<ActivityController<? extends Activity>> running) throws Exception {
        String[] parts = arg.split(";");
        Class<?> type = Class.forName(parts[0]);
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        int frames = 60;
        for (int i = 1; i < parts.length; i++) {
            String key = parts[i].substring(0, parts[i].indexOf('='));
            String value = parts[i].substring(parts[i].indexOf('=') + 1);
            if (key.equals("FRAMES")) {
                frames = Integer.parseInt(value);
            } else if (value.startsWith("#")) {
                prefs.putInt(key, Color.parseColor(value));
            } else if (value.matches("-?\\d+")) {
                prefs.putInt(key, Integer.parseInt(value));
            } else {
                prefs.putString(key, value);
            }
        }
        prefs.commit();
        if (Fragment.class.isAssignableFrom(type)) {
            ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
            running.add(controller);
            AppCompatActivity host = controller.get();
            host.getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, (Fragment) type.getDeclaredConstructor().newInstance()).commitNow();
            return host;
        }
        int width = screen.getWindow().getDecorView().getWidth();
        int height = screen.getWindow().getDecorView().getHeight();
        @SuppressWarnings("unchecked")
        BitmapHolder holder = wallpaper((Class<? extends WallpaperService>) type, width, height, frames);
        String name = System.getProperty("screen", "target/screen.png").replace(".png", "-wallpaper.png");
        File file = new File(name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            holder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wallpaper: " + holder.posts + " frames drawn, " + width + "x" + height + ", corner pixel #"
                + Integer.toHexString(holder.bitmap.getPixel(0, 0)) + ", written to " + file.getAbsolutePath());
        return screen;
    }

    /** Runs the wallpaper service's engine on a width x height bitmap for that many frames; the holder has the bitmap. */
    public static BitmapHolder wallpaper(Class<? extends WallpaperService> type, int width, int height, int frames) throws Exception {
        WallpaperService service = Robolectric.buildService(type).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        BitmapHolder holder = new BitmapHolder(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        Field field = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        field.setAccessible(true);
        field.set(engine, holder);
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, width, height);
        engine.onVisibilityChanged(true);
        for (int i = 0; i < frames; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(33));
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
        return holder;
    }

    /** The engine's surface: each lockCanvas draws into the one bitmap. */
    public static final class BitmapHolder extends BaseSurfaceHolder {
        public final Bitmap bitmap;
        public int posts;

        BitmapHolder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public Canvas lockCanvas() {
            return new Canvas(bitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            posts++;
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        @Override
        public void onUpdateSurface() {
        }

        @Override
        public void onRelayoutContainer() {
        }

        @Override
        public boolean onAllowLockCanvas() {
            return true;
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }
    }
}
