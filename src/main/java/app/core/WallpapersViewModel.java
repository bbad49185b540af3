/*
 * Gives the personalize screens wallpaper collections, featured collections and a collection's
 * photos, page by page. One Volley request queue, built at creation and stopped in onCleared,
 * backs a single WallpaperApi. Each public method makes a fresh MutableLiveData, sends one
 * request, and sets either a success ApiResponse wrapping the list or an error ApiResponse.
 */
package app.core;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.belmerix.launcher3.network.WallpaperApi;
import com.belmerix.launcher3.personalize.wallpapers.model.Collection;
import com.belmerix.launcher3.personalize.wallpapers.model.Wallpaper;

import java.util.List;

import retrofit2.Response;

/**
 * Pages of wallpaper collections and photos for the personalize screens. Each call sends one
 * request and answers once through the returned LiveData, with the list or the error.
 */
public class WallpapersViewModel extends AndroidViewModel {

    private final WallpaperApi api;
    private final RequestQueue requestQueue;

    public WallpapersViewModel(Application application) {
        super(application);
        // Built from the Application rather than an activity, so the queue keeps no screen alive.
        requestQueue = Volley.newRequestQueue(application);
        api = new WallpaperApi(requestQueue);
    }

    @Override
    protected void onCleared() {
        // Stops the queue before the ViewModel goes away, so requests still waiting are no longer
        // sent.
        requestQueue.stop();
        super.onCleared();
    }

    public LiveData<ApiResponse<List<Collection>>> getCollections(int page, int perPage) {
        MutableLiveData<ApiResponse<List<Collection>>> result = new MutableLiveData<>();
        // Success data is wrapped in a retrofit Response.success so both outcomes share one
        // ApiResponse type.
        api.getCollections(page, perPage,
                data -> result.setValue(new ApiResponse<>(Response.success(data))),
                error -> result.setValue(new ApiResponse<>(error)));
        // Returned before the request finishes; observers receive the value when a callback sets
        // it.
        return result;
    }

    public LiveData<ApiResponse<List<Collection>>> getFeaturedCollections(int page, int perPage) {
        MutableLiveData<ApiResponse<List<Collection>>> result = new MutableLiveData<>();
        api.getFeaturedCollections(page, perPage,
                data -> result.setValue(new ApiResponse<>(Response.success(data))),
                error -> result.setValue(new ApiResponse<>(error)));
        return result;
    }

    public LiveData<ApiResponse<List<Wallpaper>>> getWallpapers(String collectionId, int page, int perPage) {
        MutableLiveData<ApiResponse<List<Wallpaper>>> result = new MutableLiveData<>();
        api.getCollectionPhotos(collectionId, page, perPage,
                data -> result.setValue(new ApiResponse<>(Response.success(data))),
                error -> result.setValue(new ApiResponse<>(error)));
        return result;
    }
}
