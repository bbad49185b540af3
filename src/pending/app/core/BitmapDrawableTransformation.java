/*
 * Adapts a Glide Bitmap transformation to Drawable resources. transform converts the drawable into
 * a pooled bitmap, applies the wrapped transformation, and wraps the result back as a drawable
 * resource. Equality, hash code and disk cache key come only from the wrapped transformation, so
 * two instances that differ only in throwOnFailure compare equal and share cache entries.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public class BitmapDrawableTransformation implements Transformation<Drawable> {

    private final Transformation<Bitmap> bitmapTransformation;
    /**
     * When the drawable cannot be converted, true throws IllegalArgumentException and false
     * returns the input resource unchanged.
     */
    private final boolean throwOnFailure;

    public BitmapDrawableTransformation(Transformation<Bitmap> bitmapTransformation, boolean throwOnFailure) {
        this.bitmapTransformation = bitmapTransformation;
        this.throwOnFailure = throwOnFailure;
    }

    @Override
    public Resource<Drawable> transform(@NonNull Context context, @NonNull Resource<Drawable> resource, int outWidth, int outHeight) {
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        Drawable drawable = resource.get();
        Resource<Bitmap> artResource = DrawableBitmapConverter.convert(bitmapPool, drawable, outWidth, outHeight);

        if(artResource == null) {
            if(throwOnFailure)
                throw new IllegalArgumentException("Unable to convert " + drawable + " to a Bitmap");
            return resource;
        }

        Resource<Bitmap> transformed = bitmapTransformation.transform(context, artResource, outWidth, outHeight);
        // An equal result means the wrapped transformation left the bitmap as it was. The
        // intermediate bitmap resource is recycled and the original drawable resource is returned,
        // so no new drawable is built.
        if (transformed.equals(artResource)) {
            transformed.recycle();
            return resource;
        }

        return toDrawableResource(context, transformed);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof BitmapDrawableTransformation) {
            BitmapDrawableTransformation otherTransformation = (BitmapDrawableTransformation) other;
            return bitmapTransformation.equals(otherTransformation.bitmapTransformation);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return bitmapTransformation.hashCode();
    }

    private Resource<Drawable> toDrawableResource(@NonNull Context context, @NonNull Resource<Bitmap> bitmapResource) {
        // The raw cast lets the created bitmap-drawable resource satisfy the Drawable return type.
        return (Resource) BitmapDrawableResource.create(context.getResources(), bitmapResource);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        bitmapTransformation.updateDiskCacheKey(messageDigest);
    }

    @NonNull
    public Transformation<BitmapDrawable> asBitmapTransformation() {
        // Casting through a wildcard compiles because generics are erased. This same instance then
        // serves APIs typed for BitmapDrawable, which is a Drawable.
        return (Transformation<BitmapDrawable>) (Transformation<?>) this;
    }
}
