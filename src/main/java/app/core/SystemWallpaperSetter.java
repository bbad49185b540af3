/*
 * Sets the device wallpaper by handing the given image stream to WallpaperManager.
 */
package app.core;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

public class SystemWallpaperSetter extends WallpaperSetter {
    protected WallpaperManager wallpaperManager;

    public SystemWallpaperSetter(Context context) {
        // The application context keeps the manager from holding on to the caller's context, such
        // as an Activity.
        wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
    }

    @Override
    public void setStream(InputStream stream, Rect cropRect, boolean allowBackup, int wallpaperFlags) throws IOException {
        wallpaperManager.setStream(stream);
    }
}
