/*
 * Opens the content behind a Uri through a ContentResolver for the image loader. Subclasses supply
 * the actual opening and closing through openData and closeData. loadData opens synchronously and
 * hands either the result or a FileNotFoundException to the callback. Other exceptions from
 * openData propagate out of loadData. The opened value is kept so cleanup can close it, and every
 * result is reported as a local data source.
 */
package app.core;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class LocalUriFetcher<T> implements DataFetcher<T> {
    private final Uri uri;
    private final ContentResolver resolver;
    /**
     * Null until openData succeeds; cleanup closes it only when it is non-null.
     */
    private T data;

    public LocalUriFetcher(ContentResolver contentResolver, Uri uri) {
        this.resolver = contentResolver;
        this.uri = uri;
    }

    /**
     * Opens the data for the uri and passes it to the callback.
     */
    @Override
    public final void loadData(@NonNull Priority priority,
                               @NonNull DataCallback<? super T> callback) {
        try {
            data = openData(uri, resolver);
        } catch (FileNotFoundException e) {
            // Logs only when debug logging is enabled for this tag; the callback is told of the
            // failure either way.
            if (Log.isLoggable("LocalUriFetcher", Log.DEBUG)) {
                Log.d("LocalUriFetcher", "Failed to open Uri", e);
            }
            callback.onLoadFailed(e);
            return;
        }

        callback.onDataReady(data);
    }

    /**
     * Opens the data for the given uri.
     */
    protected abstract T openData(Uri uri, ContentResolver contentResolver)
            throws FileNotFoundException;

    @Override
    public void cancel() {

    }

    @Override
    public void cleanup() {
        if (data != null) {
            try {
                // An IOException while closing is swallowed, so cleanup never throws it.
                closeData(data);
            } catch (IOException ignored) {

            }
        }
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    /**
     * Closes the opened data.
     */
    protected abstract void closeData(T data) throws IOException;
}
