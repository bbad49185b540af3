/*
 * Stand-in for the host, not for app code: Robolectric 4.18.1's ShadowWallpaperManager names
 * android.app.wallpaper.WallpaperDescription (Android 16) in its method signatures, and the SDK 35
 * android-all jar has no such class, so the first use of WallpaperManager failed with
 * NoClassDefFoundError. This empty class lets the shadow load; under SDK 35 nothing creates one.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
