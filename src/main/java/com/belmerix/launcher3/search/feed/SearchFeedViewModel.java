/*
 * Holds the page number that drives article loading. Each new page value switches the exposed
 * LiveData to a fresh repository fetch, with the limit taken from pageSize (50). reset always
 * reissues page 0 to force a reload, while setPage only changes the page when the number differs.
 */
package com.belmerix.launcher3.search.feed;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.belmerix.launcher3.HubApplication;
import com.belmerix.launcher3.api.sponsored.model.SponsoredContentArticle;
import java.util.Objects;

import java.util.List;

import app.core.Analytics;
import app.core.LiveDataUtil;
import app.core.Resource;
import app.core.SponsoredContentRepository;

public class SearchFeedViewModel extends AndroidViewModel {

    @NonNull
    private final MutableLiveData<Integer> pageSize;
    @NonNull
    private final MutableLiveData<Integer> page;
    @NonNull
    private final LiveData<Resource<List<SponsoredContentArticle>>> articles;

    public SearchFeedViewModel(@NonNull Application application) {
        super(application);
        pageSize = new MutableLiveData<>();
        page = new MutableLiveData<>();

        HubApplication app = (HubApplication) application;
        SponsoredContentRepository repository = new SponsoredContentRepository(app, Analytics.getInstance(app));

        pageSize.setValue(50);
        // switchMap drops the previous fetch's LiveData whenever the page changes, so only the
        // latest page's results reach observers.
        articles = Transformations.switchMap(page, pageNumber -> {
            if (pageNumber == null) {
                return LiveDataUtil.absent();
            }
            Integer size = pageSize.getValue();
            // A pageSize of null or 0 falls back to 50, so page 0 is fetched with limit 50.
            int limit = (size != null && size > 0 ? size : 50);
            return repository.fetchArticles(pageNumber, limit);
        });
    }

    public void reset() {
        page.setValue(0);
    }

    public void setPage(int pageNumber) {
        // only reload when the page actually changes
        if (!Objects.equals(pageNumber, page.getValue())) {
            page.setValue(pageNumber);
        }
    }

    @NonNull
    public LiveData<Resource<List<SponsoredContentArticle>>> getArticles() {
        return articles;
    }
}
