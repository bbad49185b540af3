/*
 * A model loader that passes the model through unchanged as its data. buildLoadData pairs a cache
 * key made from the model with a fetcher that hands the model straight to its callback. The loader
 * and its factory are each shared as one instance that getInstance casts to whatever type is asked
 * for. This works because neither keeps state tied to the type parameter.
 */
package app.core;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;

public class IdentityModelLoader<Model> implements ModelLoader<Model, Model> {

    private static final IdentityModelLoader<?> instance = new IdentityModelLoader<>();



    @Deprecated
    public IdentityModelLoader() {

    }

    @SuppressWarnings("unchecked")
    public static <T> IdentityModelLoader<T> getInstance() {

        return (IdentityModelLoader<T>) instance;

    }

    @Override
    public boolean handles(@NonNull Model model) {
        // Accepts every model, so this loader never declines a request.
        return true;
    }

    @Override
    public LoadData<Model> buildLoadData(@NonNull Model model, int width, int height, @NonNull Options options) {
        return new LoadData<Model>(new UriKey(model), new DirectDataFetcher<>(model));
    }

    public static class IdentityLoaderFactory<Model>
            implements ModelLoaderFactory<Model, Model> {
        private static final IdentityLoaderFactory<?> instance = new IdentityLoaderFactory<>();



        @Deprecated
        public IdentityLoaderFactory() {

        }

        @SuppressWarnings("unchecked")
        public static <T> IdentityLoaderFactory<T> getInstance() {

            return (IdentityLoaderFactory<T>) instance;

        }

        @Override

        public ModelLoader<Model, Model> build(@NonNull MultiModelLoaderFactory unused) {

            return IdentityModelLoader.getInstance();

        }
    }

    private static class DirectDataFetcher<Model> implements DataFetcher<Model> {

        private final Model model;



        DirectDataFetcher(Model model) {

            this.model = model;

        }

        @Override

        public void loadData(@NonNull Priority unused, @NonNull DataCallback<? super Model> callback) {

            // Delivers the model at once on the calling thread; there is nothing to load, clean up
            // or cancel.
            callback.onDataReady(model);

        }

        @Override

        public void cleanup() {

            // Do nothing.

        }

        @Override

        public void cancel() {

            // Do nothing.

        }

        @SuppressWarnings("unchecked")

        @NonNull

        @Override

        public Class<Model> getDataClass() {

            // Reports the runtime class of the model, so a subclass instance gives the subclass,
            // not the declared type.
            return (Class<Model>) model.getClass();

        }

        @NonNull

        @Override

        public DataSource getDataSource() {

            return DataSource.LOCAL;

        }

    }
}
