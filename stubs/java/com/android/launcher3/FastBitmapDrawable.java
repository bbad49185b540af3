/* Stand-in for AOSP Launcher3's FastBitmapDrawable, which no registry serves: a drawable that
 * draws one bitmap, filtered. */
package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class FastBitmapDrawable extends BitmapDrawable {

    public FastBitmapDrawable(Bitmap bitmap) {
        super(null, bitmap);
        setFilterBitmap(true);
    }
}
