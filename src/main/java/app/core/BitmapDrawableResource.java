/*
 * Adapts a Glide Resource<Bitmap> into a Resource<BitmapDrawable>. Size, recycling and
 * initialization are forwarded to the wrapped resource, while get builds a drawable around its
 * bitmap with the given Resources. Instances come only from create, which turns a null bitmap
 * resource into a null result.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public final class BitmapDrawableResource implements Resource<BitmapDrawable>, Initializable {

    @NonNull

    private final Resources resources;



    @NonNull

    private final Resource<Bitmap> bitmapResource;



    /**
     * Returns a new {@link BitmapDrawableResource} wrapping the given
     * {@link Resource}, or null if the given {@code bitmapResource} is
     * null.
     *
     * @param resources      Resources to create the
     *                       {@link BitmapDrawable}
     * @param bitmapResource Bitmap resource to wrap.
     */

    @Nullable

    public static Resource<BitmapDrawable> create(@NonNull Resources resources,
                                                             @Nullable Resource<Bitmap> bitmapResource) {

        if (bitmapResource == null) {

            return null;

        }

        return new BitmapDrawableResource(resources, bitmapResource);

    }



    private BitmapDrawableResource(@NonNull Resources resources, @NonNull Resource<Bitmap> bitmapResource) {

        // Both checks throw NullPointerException on null, so a built instance always holds two
        // non-null references.
        this.resources = Preconditions.checkNotNull(resources);

        this.bitmapResource = Preconditions.checkNotNull(bitmapResource);

    }



    @Override

    @NonNull

    public Class<BitmapDrawable> getResourceClass() {

        return BitmapDrawable.class;

    }



    @Override

    @NonNull

    public BitmapDrawable get() {

        // Each call makes a new drawable, but all of them share the one bitmap, which becomes
        // invalid once recycle runs.
        return new BitmapDrawable(resources, bitmapResource.get());

    }



    @Override

    public int getSize() {

        return bitmapResource.getSize();

    }



    @Override

    public void recycle() {

        bitmapResource.recycle();

    }



    @Override

    public void initialize() {

        // A wrapped resource that does not support initialization is left alone, so this call then
        // does nothing.
        if (bitmapResource instanceof Initializable) {

            ((Initializable) bitmapResource).initialize();

        }

    }

}
