package app.core;

import java.io.IOException;

/**
 * Unified loading interface for complex data.
 *
 */
@SuppressWarnings("WeakerAccess")
public interface Loader<T> {

    /**
     * May throw IOException. Callers should still call close() afterwards.
     */
    T load() throws IOException;

    void close();

    /**
     * getType() lets callers pick a factory by the class it produces.
     */
    interface Factory<T> {
        /**
         * Return the type of object this factory delivers
         */
        Class<T> getType();

        /**
         * Create a loader for the given source
         */
        Loader<T> create(T source);

    }

}
