/*
 * Stateless RxJava map step that fires quick-link impressions for a list of search results and
 * returns the same list unchanged, so it can sit in a stream; use the shared INSTANCE.
 */
package com.belmerix.launcher3.search;

import java.util.List;

import io.reactivex.functions.Function;

public final class SearchResultsConsumer implements Function {

    private SearchResultsConsumer() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List searchResults = (List)obj;
        LauncherSearchActivity.fireQuickLinkImpressions(searchResults);
        return searchResults;
    }

    public static final SearchResultsConsumer INSTANCE = new SearchResultsConsumer();
}
