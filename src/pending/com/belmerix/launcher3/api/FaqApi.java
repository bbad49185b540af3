/*
 * Declares the app's remote endpoints as an interface of annotated methods, each rr0 carrying a
 * relative API path. Return types differ by use: wd0, LiveData of w50, or a plain retrofit2 Call.
 * es0 names a parameter, ds0 fills a path placeholder, and fs0 adds a map of extra options.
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

import app.core.ds0;
import app.core.es0;
import app.core.fs0;
import app.core.rr0;
import app.core.w50;
import app.core.wd0;
import retrofit2.Call;

public interface FaqApi {
	@rr0("api/feedback/faq")
	wd0<FaqSections> getFaqs();

	@rr0("api/v2/news")
	LiveData<w50<NewsResponse>> getNews(
			@es0("p") int page,
			@es0("n") int count,
			@es0("package_name") String packageName,
			@es0("version_code") int versionCode);

	/**
	 * The ds0 name matches the {sunSign} placeholder in the path, so the argument is placed into
	 * the URL.
	 */
	@rr0("api/horoscope/{sunSign}")
	LiveData<w50<SunSignPredictionResponse>> getHoroscope(
			@ds0("sunSign") String sunSign);

	/**
	 * Same path as getHoroscope but returned as a retrofit2 Call, which the caller must execute or
	 * enqueue itself.
	 */
	@rr0("api/horoscope/{sunSign}")
	Call<SunSignPredictionResponse> getHoroscopeCall(
		@ds0("sunSign") String sunSign);

	/**
	 * The options map is sent alongside the four named es0 parameters.
	 */
	@rr0("api/v2/sponsored")
	LiveData<w50<SponsoredContentResponse>> getSponsoredContent(
			@es0("blend") boolean blend,
			@es0("device_id") String deviceId,
			@es0("package_name") String packageName,
			@es0("version_code") int versionCode,
			@fs0 Map<String, String> options);

	@rr0("api/v2/sitesuggest")
	wd0<SiteSuggestionsResponse> getSiteSuggestions(
			@es0("keyword") String keyword,
			@es0("device_id") String deviceId);

	@rr0("api/themes")
	LiveData<w50<RecommendedThemesResponse>> getRecommendedThemes();

	@rr0("api/v2/quicklink")
	wd0<QuickLinksResponse> getQuickLinks(
			@es0("package_name") String packageName,
			@es0("device_id") String deviceId);
}
