package app.core;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Rewinds {@link InputStream} in order to be reutilized.
 *
 */
public final class InputStreamRewinder implements Loader<InputStream> {

    private final RecyclableBufferedInputStream stream;

    InputStreamRewinder(InputStream inputStream, ArrayPool byteArrayPool) {
        stream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
        // The mark keeps up to 5 * 1024 * 1024 = 5242880 bytes of read data, so reset can rewind
        // to the start. Reading past that limit can make reset fail.
        stream.mark(5 * 1024 * 1024);
    }

    @Override
    public void close() {
        // Releases the buffer back to the pool, so the stream must not be loaded again after
        // close.
        stream.release();
    }

    @Override
    public InputStream load() throws IOException {
        // Each load returns the same stream, rewound to the marked start, so earlier callers'
        // reads do not shift what later callers see.
        stream.reset();
        return stream;
    }

    /**
     * The factory class to instantiate instances of {@link InputStreamRewinder}
     */
    public static final class Factory implements Loader.Factory<InputStream> {

        /**
         * The array pool to use.
         */
        private final ArrayPool pool;

        /**
         * Constructor of the instances.
         *
         * @param pool The array pool to use.
         */
        public Factory(ArrayPool pool) {
            this.pool = pool;
        }

        @Override
        public Loader<InputStream> create(InputStream model) {
            // Each call wraps the model in a new buffered stream and mark, but all instances share
            // one pool.
            return new InputStreamRewinder(model, pool);
        }

        @Override
        public Class<InputStream> getType() {
            return InputStream.class;
        }
    }
}
