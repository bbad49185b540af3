/*
 * Robolectric tests of the wallpaper sources and the set path. The device photos tab shows a
 * permission layout until storage access is granted, then lists photos from a test MediaStore
 * provider and opens WallpaperCropActivity. Recreating the screen must bind the live wallpaper
 * rows to the new activity. A PNG served by an embedded HttpServer is downloaded with
 * DownloadWallpaperTask, cropped and set on the home and lock wallpapers. settle advances looper
 * time and sleeps so both posted and background work can run.
 */
package com.belmerix.launcher3.personalize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerix.launcher3.network.ServerUrls;
import com.belmerix.launcher3.personalize.wallpapers.model.Urls;
import com.belmerix.launcher3.personalize.wallpapers.model.Wallpaper;
import com.belmerix.wallpaper.WallpaperCropActivity;
import com.home.horoscope.libra.theme.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import app.core.DownloadWallpaperTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Device photos behind the storage permission, download, crop and set. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpapersTest {

    /**
     * Twenty rounds give 1 second of looper time and about 200 ms of real time.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @Test
    public void devicePhotosNeedTheStoragePermissionAndOpenTheCropScreen() throws Exception {
        // The photos property is set to 2, and the adapter is later expected to hold exactly two
        // items.
        System.setProperty("photos", "2");
        // Registers the device.Device.Photos provider under MediaStore's authority, so media
        // queries reach it.
        Robolectric.setupContentProvider(device.Device.Photos.class, MediaStore.AUTHORITY);
        PersonalizeV2Activity activity = Robolectric.buildActivity(PersonalizeV2Activity.class).setup().get();
        settle();
        View permissionLayout = activity.findViewById(R.id.permission_layout);
        assertEquals(View.VISIBLE, permissionLayout.getVisibility());

        activity.findViewById(R.id.permission_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the first requested permission is checked.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // After a denial the permission layout stays visible.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        settle();
        assertEquals(View.VISIBLE, permissionLayout.getVisibility());

        // A fresh activity tests the grant path without the state left by the denial.
        activity = Robolectric.buildActivity(PersonalizeV2Activity.class).setup().get();
        settle();
        permissionLayout = activity.findViewById(R.id.permission_layout);
        activity.findViewById(R.id.permission_button).performClick();
        request = shadowOf(activity).getLastRequestedPermission();
        // The grant is recorded on the application before the callback, so any permission check
        // the activity makes then sees it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        settle();
        assertEquals(View.GONE, permissionLayout.getVisibility());
        RecyclerView photos = activity.findViewById(R.id.device_recycler_view);
        assertEquals(2, photos.getAdapter().getItemCount());

        // Measure and layout make the RecyclerView create its children, so child 0 exists to
        // click.
        photos.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 480, 800);
        photos.getChildAt(0).performClick();
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperCropActivity.class.getName(), crop.getComponent().getClassName());
        // newest picture first
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"), crop.getData());
        System.clearProperty("photos");
    }

    @Test
    public void aRecreatedScreenDrawsTheLiveWallpaperRowsWithItsNewActivity() throws Exception {
        // Recreating the screen checks that rows bind to the new activity rather than the
        // destroyed one.
        ActivityController<PersonalizeV2Activity> screen = Robolectric.buildActivity(PersonalizeV2Activity.class).setup();
        settle();
        screen.recreate();
        settle();
        RecyclerView live = screen.get().findViewById(R.id.live_wallpapers_recycler_view);
        live.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        live.layout(0, 0, 480, 800);
        assertSame(screen.get(), live.getChildAt(0).getContext());
    }

    @Test
    public void downloadedWallpaperIsCroppedAndSetOnHomeAndLock() throws Exception {
        // A 60 by 100 bitmap filled with one opaque dark blue.
        Bitmap picture = Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF1A237E);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context path is the image URL's host followed by its path, which is where the
        // download is expected to land under ServerUrls.PROPERTY.
        server.createContext("/images.unsplash.com/p1.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        System.setProperty(ServerUrls.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Wallpaper wallpaper = new Wallpaper();
            wallpaper.id = "p1";
            wallpaper.urls = new Urls();
            wallpaper.urls.full = "https://images.unsplash.com/p1.png";
            // get blocks until the task finishes and returns the saved file.
            File file = new DownloadWallpaperTask(RuntimeEnvironment.getApplication()).execute(wallpaper).get();
            assertNotNull(file);
            wallpaper.urls.full = "https://images.unsplash.com/missing.png";
            // No context matches missing.png, so the server answers with an error and the task is
            // expected to return null.
            assertNull(new DownloadWallpaperTask(RuntimeEnvironment.getApplication()).execute(wallpaper).get());

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperCropActivity.class).setData(Uri.fromFile(file));
            WallpaperCropActivity crop = Robolectric.buildActivity(WallpaperCropActivity.class, intent).setup().get();
            View set = crop.findViewById(R.id.set_wallpaper_button);
            // The set button is polled for up to 100 settles, since it starts out disabled.
            for (int i = 0; i < 100 && !set.isEnabled(); i++) {
                settle();
            }
            set.performClick();
            for (int i = 0; i < 100 && !crop.isFinishing(); i++) {
                settle();
            }
            assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
            Bitmap home = shadowOf(WallpaperManager.getInstance(crop)).getBitmap(WallpaperManager.FLAG_SYSTEM);
            // The source colour 0xFF1A237E has red 26 and blue 126, so a centre pixel with blue
            // above 100 and red below 50 shows the downloaded picture was used.
            int centre = home.getPixel(home.getWidth() / 2, home.getHeight() / 2);
            assertTrue(Integer.toHexString(centre), Color.blue(centre) > 100 && Color.red(centre) < 50);
            assertNotNull(shadowOf(WallpaperManager.getInstance(crop)).getBitmap(WallpaperManager.FLAG_LOCK));
        } finally {
            System.clearProperty(ServerUrls.PROPERTY);
            server.stop(0);
        }
    }
}
