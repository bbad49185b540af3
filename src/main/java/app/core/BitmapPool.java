package app.core;

import android.graphics.Bitmap;

/**
 * A pool interface for bitmap tracking and reuse
 */
@SuppressWarnings("unused")
interface BitmapPool {
    /**
     * Returns the key for a specific image parameter set
     *
     * @param width  Image width in pixels
     * @param height Image height in pixels
     * @param config Raster configuration
     * @return String containing key
     */
    String getKey(int width, int height, Bitmap.Config config);

    /**
     * Returns the key for a specific image parameter set
     *
     * @param bitmap an image
     * @return String containing key
     */
    String getKey(Bitmap bitmap);

    /**
     * Returns a cached bitmap
     *
     * @param width  Image width in pixels
     * @param height Image height in pixels
     * @param config Raster configuration
     * @return Bitmap object from the pool, or null.
     */
    Bitmap get(int width, int height, Bitmap.Config config);

    /**
     * Places a bitmap into the pool, or does nothing
     *
     * @param bitmap Bitmap to suggest
     */
    void put(Bitmap bitmap);

    /**
     * Reports the size of an entry in bytes
     *
     * @param bitmap Image to scrounge
     * @return Size in bytes
     */
    int getSize(Bitmap bitmap);

    /**
     * Removes the last bitmap from the pool.
     *
     * @return The removed bitmap object
     */
    Bitmap removeLast();
}
