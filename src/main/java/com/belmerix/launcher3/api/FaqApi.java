/*
 * Declares the app's remote endpoints as an interface of annotated methods, each GET carrying a
 * relative API path. Return types differ by use: Observable, LiveData of ApiResponse, or a plain retrofit2 Call.
 * Query names a parameter, Path fills a path placeholder, and QueryMap adds a map of extra options.
 */
package com.belmerix.launcher3.api;

import androidx.lifecycle.LiveData;

import com.belmerix.launcher3.api.horoscope.model.SunSignPredictionResponse;
import com.belmerix.launcher3.api.news.model.NewsResponse;
import com.belmerix.launcher3.api.sponsored.model.SponsoredContentResponse;
import com.belmerix.launcher3.api.themes.model.RecommendedThemesResponse;
import com.belmerix.launcher3.feedback.FaqSections;
import com.belmerix.launcher3.search.quicklink.QuickLinksResponse;
import com.belmerix.launcher3.search.sitesuggest.SiteSuggestionsResponse;

import java.util.Map;

import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.GET;
import app.core.ApiResponse;
import io.reactivex.Observable;
import retrofit2.Call;

public interface FaqApi {
	@GET("api/feedback/faq")
	Observable<FaqSections> getFaqs();

	@GET("api/v2/news")
	LiveData<ApiResponse<NewsResponse>> getNews(
			@Query("p") int page,
			@Query("n") int count,
			@Query("package_name") String packageName,
			@Query("version_code") int versionCode);

	/**
	 * The Path name matches the {sunSign} placeholder in the path, so the argument is placed into
	 * the URL.
	 */
	@GET("api/horoscope/{sunSign}")
	LiveData<ApiResponse<SunSignPredictionResponse>> getHoroscope(
			@Path("sunSign") String sunSign);

	/**
	 * Same path as getHoroscope but returned as a retrofit2 Call, which the caller must execute or
	 * enqueue itself.
	 */
	@GET("api/horoscope/{sunSign}")
	Call<SunSignPredictionResponse> getHoroscopeCall(
		@Path("sunSign") String sunSign);

	/**
	 * The options map is sent alongside the four named Query parameters.
	 */
	@GET("api/v2/sponsored")
	LiveData<ApiResponse<SponsoredContentResponse>> getSponsoredContent(
			@Query("blend") boolean blend,
			@Query("device_id") String deviceId,
			@Query("package_name") String packageName,
			@Query("version_code") int versionCode,
			@QueryMap Map<String, String> options);

	@GET("api/v2/sitesuggest")
	Observable<SiteSuggestionsResponse> getSiteSuggestions(
			@Query("keyword") String keyword,
			@Query("device_id") String deviceId);

	@GET("api/themes")
	LiveData<ApiResponse<RecommendedThemesResponse>> getRecommendedThemes();

	@GET("api/v2/quicklink")
	Observable<QuickLinksResponse> getQuickLinks(
			@Query("package_name") String packageName,
			@Query("device_id") String deviceId);
}
