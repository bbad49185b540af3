package app.core;

public interface ResourceTransformer<Z, R> {
    /**
     * Turns a Resource of Z into a Resource of R using the given options.
     */
    com.bumptech.glide.load.engine.Resource<R> transform(com.bumptech.glide.load.engine.Resource<Z> resource, com.bumptech.glide.load.Options options);
}
