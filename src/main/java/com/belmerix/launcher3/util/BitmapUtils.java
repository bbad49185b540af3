package com.belmerix.launcher3.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * Bitmap helpers: drawing a Drawable into a bitmap, decoding a resource down-sampled to a size,
 * scaling to cover a size, cropping by gravity and rounding corners.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * The drawable's own bitmap for a BitmapDrawable, else the drawable drawn at its intrinsic size
     * (1x1 when it has none).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Like {@link #drawableToBitmap}, but null for a null drawable, one without a size, or one that
     * fails to draw.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        try {
            return drawableToBitmap(drawable);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Decodes a drawable resource with the largest power-of-two sample size that keeps it at least
     * reqWidth x reqHeight (no down-sampling for a size of 0).
     */
    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Scales keeping the aspect ratio so the result covers width x height (one side matches, the
     * other is at least as large).
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int scaledWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int scaledHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }

    /**
     * Cuts a width x height part (at most the bitmap's size) out of the bitmap, placed by
     * horizontalGravity (LEFT, RIGHT, else centred) and verticalGravity (TOP, BOTTOM, else centred).
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int width, int height, int horizontalGravity, int verticalGravity) {
        width = Math.min(width, bitmap.getWidth());
        height = Math.min(height, bitmap.getHeight());
        int x;
        switch (horizontalGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT: x = 0; break;
            case Gravity.RIGHT: x = bitmap.getWidth() - width; break;
            default: x = (bitmap.getWidth() - width) / 2;
        }
        int y;
        switch (verticalGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP: y = 0; break;
            case Gravity.BOTTOM: y = bitmap.getHeight() - height; break;
            default: y = (bitmap.getHeight() - height) / 2;
        }
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    /**
     * A copy of the bitmap with its corners rounded to the given radius in pixels.
     */
    public static Bitmap roundCorners(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
        return output;
    }
}
