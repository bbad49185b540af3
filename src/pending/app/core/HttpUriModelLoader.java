/*
 * A Glide model loader for http and https Uris. It wraps each Uri's string in an ImageUrl and
 * hands the load to a loader for ImageUrl.
 */
package app.core;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HttpUriModelLoader implements ModelLoader<Uri, InputStream> {

    /**
     * Scheme matching is exact and case-sensitive, and a Uri with no scheme is rejected.
     */
    private static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("http", "https")));
    private final ModelLoader<ImageUrl, InputStream> modelLoader;

    public HttpUriModelLoader(ModelLoader<ImageUrl, InputStream> modelLoader) {
        this.modelLoader = modelLoader;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(Uri uri, int width, int height, com.bumptech.glide.load.Options options) {
        return modelLoader.buildLoadData(new ImageUrl(uri.toString()), width, height, options);
    }

    @Override
    public boolean handles(Uri uri) {
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {

        @Override
        public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry multiFactory) {
            // The factory asks the registry for an ImageUrl-to-InputStream loader and wraps it, so
            // Uri loads reuse that loader.
            return new HttpUriModelLoader(multiFactory.buildFetcher(ImageUrl.class, InputStream.class));
        }
    }

}
