package app.core;

import com.bumptech.glide.util.Preconditions;

import java.util.Collections;
import java.util.List;

/**
 * Factory interface for translating an arbitrary model object into a
 * {@link DataFetcher} capable of fetching data.
 *
 * @param <Model> The type of the model object.
 * @param <Data> The type of the data the data fetcher will retrieve.
 */
public interface ModelLoader<Model, Data> {
    /**
     * Holds the key of the resource, optional alternate keys, and the
     * {@link DataFetcher} able to get its data.
     *
     * @param <Data> The type of the data the data fetcher will retrieve.
     */
    class LoadData<Data> {
        /**
         * Identifies the loaded resource; it must not be null.
         */
        public final com.bumptech.glide.load.Key key;

        /**
         * Extra keys that also identify this resource. The list is never null and is empty when
         * none are given.
         */
        public final List<com.bumptech.glide.load.Key> alternateKeys;

        /** The DataFetcher that will be used to fetch the data. */
        public final DataFetcher<Data> fetcher;

        /**
         * Convenience form with no alternate keys.
         */
        public LoadData(com.bumptech.glide.load.Key sourceKey, DataFetcher<Data> fetcher) {
            this(sourceKey, Collections.<com.bumptech.glide.load.Key>emptyList(), fetcher);
        }

        /**
         * All three arguments are checked for null. The list is stored as passed, so it should not
         * be changed afterwards.
         */
        public LoadData(com.bumptech.glide.load.Key sourceKey, List<com.bumptech.glide.load.Key> alternateKeys, DataFetcher<Data> fetcher) {
            Preconditions.checkNotNull(sourceKey);
            this.key = sourceKey;
            Preconditions.checkNotNull((Object) alternateKeys);
            this.alternateKeys = alternateKeys;
            Preconditions.checkNotNull(fetcher);
            this.fetcher = fetcher;
        }
    }

    /**
     * Creates the key and fetcher for loading the model at the given target size with these
     * options.
     */
    LoadData<Data> buildLoadData(Model model, int width, int height,
                                  com.bumptech.glide.load.Options options);

    /**
     * Tells whether this loader accepts the given model.
     */
    boolean canHandle(Model model);
}
