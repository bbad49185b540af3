package app.core;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.belmerix.launcher3.AppExecutors;

/**
 * Serves data from the database and refreshes it from the network: it first emits LOADING with
 * nothing, then reads the database; if {@link #shouldFetch} wants new data it makes the call
 * (emitting LOADING with the cached data meanwhile), saves a successful reply on the background
 * executor and emits SUCCESS with the database's fresh data, or, on failure, calls
 * {@link #onFetchFailed} and emits ERROR with the cached data. Without a fetch it emits SUCCESS
 * with the cached data.
 *
 * @param <ResultType>  what the database holds and the caller gets
 * @param <RequestType> what the network call returns
 */
public abstract class NetworkBoundResource<ResultType, RequestType> {

    private final AppExecutors appExecutors;

    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    @MainThread
    public NetworkBoundResource(AppExecutors appExecutors) {
        this.appExecutors = appExecutors;
        result.setValue(Resource.loading(null));
        LiveData<ResultType> dbSource = loadFromDb();
        result.addSource(dbSource, data -> {
            result.removeSource(dbSource);
            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource);
            } else {
                result.addSource(dbSource, newData -> setValue(Resource.success(newData)));
            }
        });
    }

    @MainThread
    private void setValue(Resource<ResultType> newValue) {
        if (result.getValue() != newValue) {
            result.setValue(newValue);
        }
    }

    private void fetchFromNetwork(final LiveData<ResultType> dbSource) {
        LiveData<ApiResponse<RequestType>> apiResponse = createCall();
        result.addSource(dbSource, newData -> setValue(Resource.loading(newData)));
        result.addSource(apiResponse, response -> {
            result.removeSource(apiResponse);
            result.removeSource(dbSource);
            if (response != null && response.isSuccessful()) {
                appExecutors.getBackgroundExecutor().execute(() -> {
                    saveCallResult(processResponse(response));
                    appExecutors.getMainExecutor().execute(() ->
                            // a new LiveData from the database, so the saved result is read
                            result.addSource(loadFromDb(), newData -> setValue(Resource.success(newData))));
                });
            } else {
                String error = response != null ? response.errorMessage : null;
                onFetchFailed(error);
                result.addSource(dbSource, newData -> setValue(Resource.error(error, newData)));
            }
        });
    }

    protected void onFetchFailed(String error) {
    }

    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }

    @WorkerThread
    protected RequestType processResponse(ApiResponse<RequestType> response) {
        return response.data;
    }

    @WorkerThread
    protected abstract void saveCallResult(RequestType item);

    @MainThread
    protected abstract boolean shouldFetch(ResultType data);

    @MainThread
    protected abstract LiveData<ResultType> loadFromDb();

    @MainThread
    protected abstract LiveData<ApiResponse<RequestType>> createCall();
}
