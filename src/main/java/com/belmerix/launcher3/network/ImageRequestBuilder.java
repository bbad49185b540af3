/*
 * Extends Glide's RequestBuilder with named, chainable setters for placeholder, error and fallback
 * images, an explicit size, center crop and priority. Every setter applies the matching option to
 * this builder, which holds its own options. The load, clone and apply(BaseRequestOptions) overrides
 * return this type, so the custom setters stay callable anywhere in a chain.
 */
package com.belmerix.launcher3.network;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.request.BaseRequestOptions;

public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable{
    /**
     * Package-private, so only code in this package can construct it; all arguments go unchanged
     * to the RequestBuilder constructor.
     */
    ImageRequestBuilder(com.bumptech.glide.Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Resource ids and Drawables use separate option methods: placeholder(int) here and error(int)
     * for errors, and placeholder, fallback and error taking a Drawable.
     */
    public ImageRequestBuilder<TranscodeType> placeholderResId(int resourceId) {
        placeholder(resourceId);
        return this;
    }

    public ImageRequestBuilder<TranscodeType> errorResId(int resourceId) {
        error(resourceId);
        return this;
    }

    public ImageRequestBuilder<TranscodeType> errorDrawable(Drawable drawable) {
        error(drawable);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    public ImageRequestBuilder<TranscodeType> placeholderDrawable(Drawable drawable) {
        placeholder(drawable);
        return this;
    }

    public ImageRequestBuilder<TranscodeType> fallbackDrawable(Drawable drawable) {
        fallback(drawable);
        return this;
    }

    public ImageRequestBuilder<TranscodeType> overrideSize(int width, int height) {
        override(width, height);
        return this;
    }

    public ImageRequestBuilder<TranscodeType> centerCropImage() {
        centerCrop();
        return this;
    }

    /**
     * The priority is a plain int, used as the index of a Glide Priority constant with no range check here.
     */
    public ImageRequestBuilder<TranscodeType> priority(int priority) {
        priority(Priority.values()[priority]);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        super.apply(options);
        return this;
    }

    /**
     * Forwards the thumbnail builder to super.thumbnail. As in the override above, the super result is
     * ignored and this is returned.
     */
    public ImageRequestBuilder<TranscodeType> thumbnailRequest(RequestBuilder<TranscodeType> thumbnailRequest) {

        super.thumbnail(thumbnailRequest);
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
        super.load(ServerUrls.of(model));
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
