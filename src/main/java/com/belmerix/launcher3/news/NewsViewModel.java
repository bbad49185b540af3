/*
 * Fetches one page of news through the FaqApi returned by HubApplication's getHoroscopeApi and
 * hands back LiveData of the ApiResponse; callers choose page and page size, and the last two
 * arguments are fixed.
 */
package com.belmerix.launcher3.news;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.belmerix.launcher3.HubApplication;
import com.belmerix.launcher3.api.FaqApi;
import com.belmerix.launcher3.api.news.model.NewsResponse;

import app.core.ApiResponse;

public class NewsViewModel extends AndroidViewModel {
    private final FaqApi newsApi;

    public NewsViewModel(Application application) {
        super(application);
        newsApi = HubApplication.getInstance().getHoroscopeApi();
    }

    public LiveData<ApiResponse<NewsResponse>> loadNews(int page, int pageSize) {
        return newsApi.getNews(page, pageSize, "com.home.horoscope.libra.theme", 2000405);
    }
}
