package app.core;

import androidx.lifecycle.LiveData;

/**
 * LiveData helpers.
 */
public final class LiveDataUtil {

    private LiveDataUtil() {
    }

    /**
     * A source that holds null, for a switchMap that has nothing to load.
     */
    public static <T> LiveData<T> absent() {
        return EmptyLiveData.create();
    }
}
