package app.core;

import androidx.lifecycle.LiveData;

/**
 * A LiveData that holds null from the start, for when there is nothing to load.
 */
public class EmptyLiveData<T> extends LiveData<T> {

    private EmptyLiveData() {
        postValue(null);
    }

    public static <T> LiveData<T> create() {
        return new EmptyLiveData<>();
    }
}
