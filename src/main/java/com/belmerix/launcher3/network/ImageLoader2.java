/*
 * Gets Glide's request manager for a Context, a FragmentActivity owner or a View and casts it to
 * GlideRequests, throwing ClassCastException if Glide returns another type.
 */
package com.belmerix.launcher3.network;

import android.content.Context;
import android.view.View;

public final class ImageLoader2 {
    public static GlideRequests with(Context context) {
        return (GlideRequests) com.bumptech.glide.Glide.with(context);
    }

    public static GlideRequests with(androidx.fragment.app.FragmentActivity owner) {
        return (GlideRequests) com.bumptech.glide.Glide.with(owner);
    }

    public static GlideRequests with(View view) {
        return (GlideRequests) com.bumptech.glide.Glide.with(view);
    }
}
