package com.belmerix.launcher3.network;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The request type that GlideRequests' loads hand out under this name; it adds nothing to
 * ImageRequestBuilder.
 */
public class ImageRequest<TranscodeType> extends ImageRequestBuilder<TranscodeType> {

    ImageRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
