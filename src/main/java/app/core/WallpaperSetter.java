package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sets the device wallpaper from a stream. From API 24 the crop, backup and which-wallpaper flags
 * (1 system, 2 lock, 3 both) are passed on; before that only the stream is used.
 */
public abstract class WallpaperSetter {

    private static WallpaperSetter instance;

    public static synchronized WallpaperSetter getInstance(Context context) {
        if (instance == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                instance = new SystemWallpaperSetter(context) {
                    @Override
                    public void setStream(InputStream stream, Rect cropRect, boolean allowBackup, int wallpaperFlags) throws IOException {
                        wallpaperManager.setStream(stream, cropRect, allowBackup, wallpaperFlags);
                    }
                };
            } else {
                instance = new SystemWallpaperSetter(context);
            }
        }
        return instance;
    }

    public abstract void setStream(InputStream stream, Rect cropRect, boolean allowBackup, int wallpaperFlags) throws IOException;
}
