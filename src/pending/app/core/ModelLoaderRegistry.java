package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registers {@link ModelLoaderFactory} instances by model class and data class and builds
 * {@link ModelLoader ModelLoaders} from them.
 */
public class ModelLoaderRegistry {

    /**
     * Default factory shared by every registry created through the public constructor.
     */
    private static final MultiModelLoaderFactory
            MULTI_LOADER_FACTORY =
            new MultiModelLoaderFactory();

    private final MultiModelLoaderFactory multiModelLoaderFactory;

    /** the registered entries, each pairing a model class and a data class with a {@link ModelLoaderFactory} */
    private final List<ModelLoaderEntry<?, ?>> entries = new ArrayList<>();

    /** this is pool for the throwable */
    private final Pool<List<Throwable>> throwablePool;

    /** the {@link ModelLoaderEntry entries} whose loaders are currently being built */
    private final Set<ModelLoaderEntry<?, ?>> attempting = new HashSet<>();

    public ModelLoaderRegistry(@NonNull Pool<List<Throwable>> throwablePool) {
        this(throwablePool, MULTI_LOADER_FACTORY);
    }

    /** adding the factory to the end of the entry list */
    synchronized <Model, Data> void register(@NonNull Class<Model> modelClass,
                                             @NonNull Class<Data> dataClass,
                                             @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        // Appends the entry, so loaders are built in registration order.
        add(modelClass, dataClass, factory, /*append=*/true);
    }

    /** pull out all class of the data type by the input model type */
    @SuppressWarnings("unchecked")
    synchronized List<Class<?>> getDataClasses(@NonNull Class<?> modelClass) {
        // Returns distinct data classes in registration order, for every entry whose model class
        // accepts the given model.
        List<Class<?>> result = new ArrayList<>();
        for (ModelLoaderEntry<?, ?> entry : entries) {
            if (!result.contains(entry.dataClass) && entry.handlesModel(modelClass))
                result.add(entry.dataClass);
        }
        return result;
    }

    @VisibleForTesting
    ModelLoaderRegistry(
            Pool<List<Throwable>> throwableListPool,
            MultiModelLoaderFactory multiModelLoaderFactory) {
        this.throwablePool = throwableListPool;
        this.multiModelLoaderFactory = multiModelLoaderFactory;
    }

    /** add the model entry class to the list */
    private <Model, Data> void add(@NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass,
                                   @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory, boolean append) {
        ModelLoaderEntry<?, ?> entry =
                new ModelLoaderEntry<>(modelClass, dataClass, factory);
        // Index 0 prepends and entries.size() appends.
        entries.add(append ? entries.size() : 0, entry);
    }

    /**
     * Builds a loader for each entry that accepts the model, whatever its data class. Entries
     * being built higher up the call stack are skipped.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    synchronized <Model> List<ModelLoader<Model, ?>> getFetchers(@NonNull Class<Model> modelClass) {
        try {
            List<ModelLoader<Model, ?>> result = new ArrayList<>();
            for (ModelLoaderEntry<?, ?> entry : entries) {
                // Skip entries already being built further up the chain, so loaders that wrap
                // each other do not recurse endlessly.
                if (attempting.contains(entry)) {
                    continue;
                }

                if (entry.handlesModel(modelClass)) {
                    // If building throws, the remove below is skipped. The catch block then clears
                    // the whole set so later lookups do not skip these entries for good.
                    attempting.add(entry);
                    ModelLoader<Model, ?> loader = (ModelLoader<Model, ?>) buildEntryFetcher(entry);
                    attempting.remove(entry);
                    result.add(loader);
                }
            }
            return result;
        } catch (Throwable t) {
            // Every caller up the stack rethrows as well, so no entry should stay marked.
            attempting.clear();
            throw t;
        }
    }

    /**
     * Returns a model loader for the given model and data classes, combining all registered
     * loaders that can handle them.
     *
     * <p>The {@link ModelLoader ModelLoaders} are used in the order they were registered in
     * {@link #register(Class, Class, ModelLoaderFactory)}.
     *  @param modelClass The model class.
     * @param dataClass  The data class.
     * @param <Model>    The type of the model.
     * @param <Data>     The type of the data.
     */
    @NonNull
    public synchronized <Model, Data> ModelLoader<Model, Data> buildFetcher(
            @NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass) {
        // A factory may call back into this registry from build(this). The lock is reentrant, so
        // the same thread re-enters without blocking.
        try {
            List<ModelLoader<Model, Data>> modelLoaders = new ArrayList<>();
            boolean ignoredAnyEntries = false;
            for (ModelLoaderEntry<?, ?> entry : entries) {
                // Skip entries already being built further up the chain, so loaders that wrap
                // each other do not recurse endlessly.
                if (attempting.contains(entry)) {
                    ignoredAnyEntries = true;
                    continue;
                }
                // Matches when the entry's classes are supertypes of the requested ones. An entry
                // registered for Object accepts any model.
                if (entry.handlesTypes(modelClass, dataClass)) {
                    attempting.add(entry);
                    modelLoaders.add(this.<Model, Data>buildEntryFetcher(entry));
                    attempting.remove(entry);
                }
            }
            // Several matches are combined into one loader, and a single match is returned as is.
            if (modelLoaders.size() > 1) {
                return multiModelLoaderFactory.build(modelLoaders, throwablePool);
            } else if (modelLoaders.size() == 1) {
                return modelLoaders.get(0);
            } else {
                // We can't generate a model loader for the given arguments with the registered entries.
                if (ignoredAnyEntries) {
                    // Some entries were skipped to prevent recursion; return a loader that handles nothing.
                    return ModelLoaderRegistry.emptyFetcher();
                } else {
                    throw new Registry.NoModelLoaderAvailableException(modelClass, dataClass);
                }
            }
        } catch (Throwable t) {
            attempting.clear();
            throw t;
        }
    }

    /**
     * build the fetcher from the model class and the data class entry loader
     */
    @NonNull
    private <Model, Data> ModelLoader<Model, Data> buildEntryFetcher(ModelLoaderEntry<?, ?> entry) {
        // The cast is unchecked, and a factory returning null fails here.
        @SuppressWarnings("unchecked") // The entry's model and data classes were registered together with its factory
                ModelLoader<Model, Data> loader =
                (ModelLoader<Model, Data>) entry.factory.build(this);
        Checks.notNull(loader);
        return loader;
    }

    /**
     * Returns the shared loader that handles no model.
     */
    @SuppressWarnings("unchecked")
    private static <Model, Data> ModelLoader<Model, Data> emptyFetcher() {
        // One shared instance serves every type pair because it never uses its arguments.
        return (ModelLoader<Model, Data>) EMPTY_FETCHER;
    }

    private static final ModelLoader<Object, Object> EMPTY_FETCHER = new EmptyDataFetcher();

    /**
     * A model loader that handles no model and loads nothing.
     */
    private static class EmptyDataFetcher implements ModelLoader<Object, Object> {

        EmptyDataFetcher() {
        }

        @Nullable
        @Override
        public ModelLoader.LoadData<Object> buildLoadData(
                @NonNull Object model, int width, int height, @NonNull Options options) {
            // Returns null load data and handles nothing, so lookups skipped for recursion simply
            // yield no data.
            return null;
        }

        @Override
        public boolean canHandle(@NonNull Object model) {
            return false;
        }
    }

    /**
     * this is the class to hold the object that matching the factory to make the model class and the data class
     *
     * @param <Model> is the model class
     * @param <Data>  is the data class
     */
    private static class ModelLoaderEntry<Model, Data> {
        /**
         * Entries do not override equals, so the attempting set tracks instances. Two
         * registrations of the same classes are separate entries.
         */
        private final Class<Model> modelClass;
        final Class<Data> dataClass;
        final ModelLoaderFactory<? extends Model, ? extends Data> factory;

        public ModelLoaderEntry(@NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass,
                                @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
            this.modelClass = modelClass;
            this.dataClass = dataClass;
            this.factory = factory;
        }

        public boolean handlesTypes(@NonNull Class<?> modelClass, @NonNull Class<?> dataClass) {
            return handlesModel(modelClass) && this.dataClass.isAssignableFrom(dataClass);
        }

        public boolean handlesModel(@NonNull Class<?> modelClass) {
            return this.modelClass.isAssignableFrom(modelClass);
        }
    }

    /**
     * Kept as a class so tests can pass their own factory through the package-private constructor.
     */
    static class MultiModelLoaderFactory {
        <Model, Data> MultiModelLoader<Model, Data> build(
                List<ModelLoader<Model, Data>> modelLoaders,
                Pool<List<Throwable>> throwableListPool) {
            return new MultiModelLoader<>(modelLoaders, throwableListPool);
        }
    }
}
