/*
 * Serves sponsored articles as LiveData by combining a local article store with a network call
 * through NetworkBoundResource. fetchArticles builds a resource whose hooks read the cached
 * articles, decide whether to refetch with a throttle shared by the repository, call the API with
 * the settings parameters that have values, and store the response. Storing runs on the background
 * executor: the cache is cleared and refilled, and each error the response reports goes to
 * analytics as its own event. The dependencies and the advertising ID are captured once, in the
 * constructor.
 */
package app.core;

import android.database.sqlite.SQLiteException;

import androidx.lifecycle.LiveData;

import com.android.launcher3.Utilities;
import com.crashlytics.android.Crashlytics;
import com.belmerix.launcher3.AppExecutors;
import com.belmerix.launcher3.HubApplication;
import com.belmerix.launcher3.api.FaqApi;
import com.belmerix.launcher3.api.sponsored.model.SponsoredContentArticle;
import com.belmerix.launcher3.api.sponsored.model.SponsoredContentError;
import com.belmerix.launcher3.api.sponsored.model.SponsoredContentResponse;
import com.belmerix.launcher3.network.RateLimiter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SponsoredContentRepository {
    private final AppExecutors executor;
    private final SponsoredArticleSource localDataSource;
    private final FaqApi api;
    private final SettingsStore settings;
    private final Analytics analytics;
    private final String advertisingId;
    /**
     * One throttle per repository, so every resource built by fetchArticles shares the same limit
     * for the key "articles"; it is built with a 60-second window.
     */
    private final RateLimiter<String> throttle = new RateLimiter<>(60, TimeUnit.SECONDS);

    public SponsoredContentRepository(HubApplication hubApplication, Analytics analytics) {
        this.executor = hubApplication.getExecutors();
        this.localDataSource = hubApplication.getHoroscopeDao();
        this.api = hubApplication.getHoroscopeApi();
        this.analytics = analytics;
        // The settings come from the analytics object, and createCall reads its request parameters
        // from them.
        this.settings = this.analytics.getImpressionInfo();
        // Read once here; every request made by this repository reuses this value.
        this.advertisingId = Utilities.getGoogleAdvertisingId(hubApplication);
    }

    /**
     * Runs off the calling thread. If setArticles throws after clear has run, the cache is left
     * empty and the exception is logged and reported.
     */
    private void cacheArticles(List<SponsoredContentArticle> articles) {
        executor.getBackgroundExecutor().execute(() -> {
            try {
                // Clearing first means the cache holds only the newest response, not old articles
                // mixed with new ones.
                localDataSource.clear();
                localDataSource.setArticles(articles);
            } catch (Exception e) {
                // report the failure so an empty cache is not silent
                Logger.log("cacheArticles: error saving articles, %s", e.getMessage());
                Crashlytics.logException(e);
            }
        });
    }

    public LiveData<Resource<List<SponsoredContentArticle>>> fetchArticles(final int page, final int count) {
        return new NetworkBoundResource<List<SponsoredContentArticle>, SponsoredContentResponse>(executor) {

            @Override
            protected void saveCallResult(SponsoredContentResponse response) {
                String message = "saveCallResult: response = [" + response + "]";
                // This only queues work on the background executor, so it returns before the
                // articles are written.
                cacheArticles(response.getArticles());
                List<SponsoredContentError> errors = response.getErrors();
                // A null or empty error list sends no events; otherwise each error becomes one
                // "sponsored_content_error" event carrying its provider, code and message.
                if (errors != null && errors.size() > 0) {
                    for (SponsoredContentError error : errors) {
                        Map<String, String> event = new HashMap<>();
                        event.put("aff", error.getProvider());
                        event.put("error_code", String.valueOf(error.getCode()));
                        event.put("error_msg", error.getMessage());
                        trackEvent("sponsored_content_error", event);
                    }
                }
            }

            @Override
            protected boolean shouldFetch(List<SponsoredContentArticle> data) {
                // Fetches whenever nothing is cached; when data is present, it fetches only if the
                // throttle grants the "articles" key.
                boolean fetch = data == null || throttle.tryAcquire("articles");
                return fetch;
            }

            @Override
            protected LiveData<ApiResponse<SponsoredContentResponse>> createCall() {
                // Entries with null values are dropped, e.g. {a=1, b=null} sends only a=1.
                Map<String, String> params = MapUtils.filter(settings.getParams(), it -> it.getValue() != null);
                return api.getSponsoredContent(true, advertisingId, "com.home.horoscope.libra.theme", 2000405, params);
            }

            @Override
            protected LiveData<List<SponsoredContentArticle>> loadFromDb() {
                try {
                    // Only SQLiteException is caught here; any other exception from the store
                    // propagates.
                    return localDataSource.getArticles();
                } catch (SQLiteException e) {
                    // the database may be unreadable; report it and fall back instead of crashing
                    Logger.log("loadFromDb: error loading from database, %s", e.getMessage());
                    Crashlytics.logException(e);
                    return EmptyLiveData.create();
                }
            }

            @Override
            protected void onFetchFailed(String error) {
                // Failures are only logged; no analytics event is sent for them.
                Logger.log("onFetchFailed: error = [" + error + "]");
            }
        }.asLiveData();
    }

    private void trackEvent(String action, Map<String, String> event) {
        // Does nothing when no analytics instance is present.
        if (this.analytics != null) {
            this.analytics.logEventWithParams(action, event);
        }
    }
}
