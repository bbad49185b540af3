/*
 * Pairs a bitmap with a float scale in public mutable fields, both set by the constructor and open
 * to change by callers.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class BitmapDrawer {
    public Bitmap bitmap;
    public float scale;

    public BitmapDrawer(Bitmap bitmap, float scale) {
        this.bitmap = bitmap;
        this.scale = scale;
    }

    public void draw(Canvas canvas, View view, Paint fill) {
        throw null;
    }
}
