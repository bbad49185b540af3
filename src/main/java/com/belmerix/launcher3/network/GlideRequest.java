package com.belmerix.launcher3.network;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The request every GlideRequests load returns, so it can be held as a GlideRequest, an
 * ImageRequest or an ImageRequestBuilder; it adds nothing to them.
 */
public class GlideRequest<TranscodeType> extends ImageRequest<TranscodeType> {

    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
