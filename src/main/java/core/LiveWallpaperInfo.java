/*
 * Pairs a system WallpaperInfo with its thumbnail. LoadTask builds the list in doInBackground by
 * asking the package manager for every service that answers the wallpaper service action. It wraps
 * each one, drops any that throw, and sorts the rest by label before returning it to the caller's
 * onPostExecute.
 */
package core;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.service.wallpaper.WallpaperService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.Logger;

/** One installed live wallpaper: its system description and its preview picture, if any. */
public class LiveWallpaperInfo {

    private final WallpaperInfo info;
    private final Drawable thumbnail;

    public LiveWallpaperInfo(WallpaperInfo info, Drawable thumbnail) {
        this.info = info;
        this.thumbnail = thumbnail;
    }

    public WallpaperInfo getInfo() {
        return info;
    }

    /** Null when the wallpaper declares no thumbnail. */
    public Drawable getThumbnail() {
        return thumbnail;
    }

    /**
     * Finds the installed live wallpapers off the main thread, sorted by label. A service whose
     * description cannot be read is left out.
     */
    public static class LoadTask extends AsyncTask<Void, Void, List<LiveWallpaperInfo>> {

        private final Context context;

        public LoadTask(Context context) {
            // The application context keeps the task from holding an activity while it runs.
            this.context = context.getApplicationContext();
        }

        @Override
        protected List<LiveWallpaperInfo> doInBackground(Void... voids) {
            final PackageManager pm = context.getPackageManager();
            // GET_META_DATA is needed because WallpaperInfo reads the service's wallpaper metadata
            // to build its description.
            List<ResolveInfo> services = pm.queryIntentServices(
                    new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
            List<LiveWallpaperInfo> result = new ArrayList<>();
            for (ResolveInfo resolveInfo : services) {
                try {
                    WallpaperInfo info = new WallpaperInfo(context, resolveInfo);
                    result.add(new LiveWallpaperInfo(info, info.loadThumbnail(pm)));
                } catch (Exception e) {
                    Logger.log("LoadTask: skipping wallpaper %s, %s",
                            resolveInfo.serviceInfo.name, e.getMessage());
                }
            }
            // The sort is case-insensitive, so "aurora" comes before "Bubbles". A null label
            // becomes the text "null" through String.valueOf, and each label is loaded again for
            // every comparison.
            Collections.sort(result, (a, b) -> String.valueOf(a.info.loadLabel(pm))
                    .compareToIgnoreCase(String.valueOf(b.info.loadLabel(pm))));
            return result;
        }
    }
}
