/*
 * Downloads a wallpaper's full image in the background. doInBackground streams the HTTP body into
 * a file named after the wallpaper id and returns it. It returns null on a missing URL, a non-2xx
 * reply, cancellation or an error, deleting any partial file.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.belmerix.launcher3.network.ServerUrls;
import com.belmerix.launcher3.personalize.wallpapers.model.Wallpaper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a wallpaper's full-size picture into the app's pictures folder and hands the file to
 * onPostExecute, or null when the download failed or was cancelled.
 */
public class DownloadWallpaperTask extends AsyncTask<Wallpaper, Void, File> {

    private final File directory;

    public DownloadWallpaperTask(Context context) {
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir gives null when shared storage is unavailable, so the app's internal
        // files folder is used instead.
        directory = pictures != null ? pictures : context.getFilesDir();
    }

    @Override
    protected File doInBackground(Wallpaper... wallpapers) {
        // Only the first argument is read; execute must be given at least one.
        Wallpaper wallpaper = wallpapers[0];
        if (wallpaper == null || wallpaper.urls == null || wallpaper.urls.full == null) {
            return null;
        }
        File file = new File(directory, "wallpaper_" + wallpaper.id + ".jpg");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ServerUrls.of(wallpaper.urls.full)).openConnection();
            // Integer division keeps the status class, e.g. 204 gives 2 and passes while 404 gives
            // 4; the file has not been opened yet, so nothing needs deleting.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (isCancelled()) {
                        break;
                    }
                    out.write(buffer, 0, read);
                }
            }
            // Runs after the streams are closed, so a cancelled partial file can be deleted.
            if (isCancelled()) {
                file.delete();
                return null;
            }
            return file;
        } catch (Exception e) {
            Logger.error(e, "doInBackground: error downloading wallpaper");
            file.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
