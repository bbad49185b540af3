/*
 * Overrides Glide's RequestManager so that each request builder it hands out is the app's
 * GlideRequest subclass. Glide's RequestManager creates its builders through as(), and the loads
 * here go through that method. Because of this, every cast from the base class's return value to
 * GlideRequest holds, and callers keep the subclass type across chained calls.
 */
package com.belmerix.launcher3.network;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's Glide request manager (made for every Glide.with call by the factory in
 * com.bumptech.glide.GeneratedAppGlideModuleImpl): each request it builds is a GlideRequest, and
 * the loads and default options return the app's types so their setters stay in reach.
 */
public class GlideRequests extends RequestManager {

    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // This is the single place where builders are made; asDrawable and each load below rely on
        // the base class routing through here for their casts to hold.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @NonNull
    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // The base method returns this manager, so the cast back to GlideRequests is always valid.
        // It stays synchronized to match the base.
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @NonNull
    @Override
    public GlideRequest<Drawable> load(String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @NonNull
    @Override
    public GlideRequest<Drawable> load(Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @NonNull
    @Override
    public GlideRequest<Drawable> load(Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    /**
     * The Uri goes to the base class's Uri overload of load, and the result is cast the same way
     * as the other loads.
     */
    @NonNull
    public GlideRequest<Drawable> loadUri(Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    /**
     * The Drawable goes to the base class's Drawable overload, and the result is cast the same way
     * as the other loads.
     */
    @NonNull
    public GlideRequest<Drawable> loadDrawable(Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }
}
