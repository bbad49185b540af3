package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belmerix.launcher3.network.GlideRequests;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module, in the place where Glide looks for it by name (what Glide's annotation
 * processor would write): it makes every request manager a
 * {@link com.belmerix.launcher3.network.GlideRequests}, which ImageLoader2 relies on. Modules
 * declared in manifests are still read, and none is excluded.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    GeneratedAppGlideModuleImpl(Context context) {
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequests::new;
    }
}
