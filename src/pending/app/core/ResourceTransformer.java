package app.core;

public interface ResourceTransformer<Z, R> {
    /**
     * Turns a NUl of Z into a NUl of R using the given options.
     */
    com.bumptech.glide.load.engine.NUl<R> transform(com.bumptech.glide.load.engine.NUl<Z> resource, com.bumptech.glide.load.AUX options);
}
