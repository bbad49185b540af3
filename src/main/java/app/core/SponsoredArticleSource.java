/*
 * Declares a store for sponsored articles: callers replace or clear the list and observe it
 * through LiveData.
 */
package app.core;

import androidx.lifecycle.LiveData;

import com.belmerix.launcher3.api.sponsored.model.SponsoredContentArticle;

import java.util.List;

public interface SponsoredArticleSource {
    void setArticles(List<SponsoredContentArticle> list);

    void clear();

    LiveData<List<SponsoredContentArticle>> getArticles();
}
