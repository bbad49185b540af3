/*
 * Extends Glide's RequestBuilder with named, chainable setters for placeholder, error and fallback
 * images, an explicit size, center crop and priority. Every setter follows one pattern. When a()
 * already yields an ImageRequestOptions, the change is applied to it. Otherwise a fresh
 * ImageRequestOptions is seeded through a(g) and then changed. Either way the result is written
 * back to field g, so later setters take the first branch. The load, clone and a(wb) overrides
 * return this type, so the custom setters stay callable anywhere in a chain.
 */
package com.belmerix.launcher3.network;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import app.core.wb;

public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable{
    /**
     * Package-private, so only code in this package can construct it; all arguments go unchanged
     * to the RequestBuilder constructor.
     */
    ImageRequestBuilder(com.bumptech.glide.Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Resource ids and Drawables use separate ImageRequestOptions methods: b(int) here and c(int)
     * for errors, and a, b and c taking a Drawable for placeholder, fallback and error.
     */
    public ImageRequestBuilder<TranscodeType> placeholderResId(int resourceId) {
        if (a() instanceof ImageRequestOptions) {
            g = ((ImageRequestOptions) this.a()).b(resourceId);
        } else {
            g = new ImageRequestOptions().a(g).b(resourceId);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> errorResId(int resourceId) {
        if (a() instanceof ImageRequestOptions) {
            g = ((ImageRequestOptions) this.a()).c(resourceId);
        } else {
            g = new ImageRequestOptions().a(g).c(resourceId);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> errorDrawable(Drawable drawable) {
        if (a() instanceof ImageRequestOptions) {
            g = ((ImageRequestOptions) this.a()).c(drawable);
        } else {
            g = new ImageRequestOptions().a(g).c(drawable);
        }
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    public ImageRequestBuilder<TranscodeType> placeholderDrawable(Drawable drawable) {
        if (a() instanceof ImageRequestOptions) {
            g = ((ImageRequestOptions) a()).a(drawable);
        } else {
            g = new ImageRequestOptions().a(g).a(drawable);
        }

        return this;
    }

    public ImageRequestBuilder<TranscodeType> fallbackDrawable(Drawable drawable) {
        if (a() instanceof ImageRequestOptions) {
            g = ((ImageRequestOptions) a()).b(drawable);
        } else {
            g = new ImageRequestOptions().a(g).b(drawable);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> overrideSize(int width, int height) {
        if (a() instanceof ImageRequestOptions) {
            g = ((ImageRequestOptions) a()).a(width, height);
        } else {
            g = new ImageRequestOptions().a(g).a(width, height);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> centerCropImage() {
        if (a() instanceof ImageRequestOptions) {
            g = ((ImageRequestOptions) a()).b_2();
        } else {
            g = new ImageRequestOptions().a(g).b_2();
        }
        return this;
    }

    /**
     * The priority is a plain int, handed straight to a(int) with no range check here.
     */
    public ImageRequestBuilder<TranscodeType> priority(int priority) {
        if (a() instanceof ImageRequestOptions) {
            g = ((ImageRequestOptions) a()).a(priority);
        } else {
            g = new ImageRequestOptions().a(g).a(priority);
        }
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(wb options) {
        super.a(options);
        return this;
    }

    /**
     * Forwards the thumbnail builder to super.a. As in the override above, the super result is
     * ignored and this is returned.
     */
    public ImageRequestBuilder<TranscodeType> thumbnailRequest(RequestBuilder<TranscodeType> thumbnailRequest) {

        super.a(thumbnailRequest);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Object model) {
        super.load(model);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Drawable model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(String model) {
        super.load(model);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Uri model) {
        super.load(model);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Integer model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(byte[] model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

}
