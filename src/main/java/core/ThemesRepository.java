/*
 * Serves the recommended themes as LiveData through a NetworkBoundResource. Rows already in the
 * local table are loaded first, and an API fetch, when shouldFetch allows one, replaces those rows
 * through saveCallResult. A failed fetch is logged and, when analytics was given, also reported as
 * an event.
 */
package core;

import androidx.lifecycle.LiveData;

import com.belmerix.launcher3.AppExecutors;
import com.belmerix.launcher3.HubApplication;
import com.belmerix.launcher3.api.FaqApi;
import com.belmerix.launcher3.api.themes.model.RecommendedTheme;
import com.belmerix.launcher3.api.themes.model.RecommendedThemesResponse;
import com.belmerix.launcher3.network.RateLimiter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.Analytics;
import app.core.ApiResponse;
import app.core.Logger;
import app.core.NetworkBoundResource;
import app.core.Resource;
import app.core.ThemeDao;

/**
 * Recommended themes from the server's api/themes, cached in the recommended_theme table. The
 * cache is shown first; the server is asked again when the cache is empty or at most once an hour.
 */
public class ThemesRepository {
    private final AppExecutors executor;
    private final ThemeDao localDataSource;
    private final FaqApi api;
    private final Analytics analytics;
    /**
     * One limiter and one key, "themes", are shared by every resource this repository creates, so
     * repeated getRecommendedThemes calls share the same hourly allowance.
     */
    private final RateLimiter<String> throttle = new RateLimiter<>(60, TimeUnit.MINUTES);

    public ThemesRepository(HubApplication hubApplication, Analytics analytics) {
        this.executor = hubApplication.getExecutors();
        this.localDataSource = hubApplication.getZodiacDao();
        this.api = hubApplication.getHoroscopeApi();
        this.analytics = analytics;
    }

    /**
     * Each call builds a new resource, so each call makes its own database load and its own fetch
     * decision.
     */
    public LiveData<Resource<List<RecommendedTheme>>> getRecommendedThemes() {
        return new NetworkBoundResource<List<RecommendedTheme>, RecommendedThemesResponse>(executor) {

            @Override
            protected void saveCallResult(RecommendedThemesResponse response) {
                // Clearing first leaves the table holding only the latest response's themes, so
                // themes the server no longer lists disappear.
                localDataSource.clear();
                localDataSource.setThemes(response.getThemes());
            }

            @Override
            protected boolean shouldFetch(List<RecommendedTheme> data) {
                // With no cached rows the fetch is forced and tryAcquire is never reached, so only
                // a fetch over non-empty data consults the limiter.
                return data == null || data.isEmpty() || throttle.tryAcquire("themes");
            }

            @Override
            protected LiveData<List<RecommendedTheme>> loadFromDb() {
                return localDataSource.getThemes();
            }

            @Override
            protected LiveData<ApiResponse<RecommendedThemesResponse>> createCall() {
                return api.getRecommendedThemes();
            }

            @Override
            protected void onFetchFailed(String error) {
                Logger.log("onFetchFailed: error = [" + error + "]");
                // analytics may be null, and then the failure is only logged.
                if (analytics != null) {
                    analytics.logEvent("recommended_themes_error");
                }
            }
        }.asLiveData();
    }
}
