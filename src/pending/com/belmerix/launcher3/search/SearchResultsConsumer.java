package com.belmerix.launcher3.search;

import java.util.List;

import core.Mapper;

/**
 * Stateless shared mapper that pushes a result list to the search activity and returns it
 * unchanged.
 */
public final class SearchResultsConsumer implements Mapper {

    private SearchResultsConsumer() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List searchResults = (List)obj;
        LauncherSearchActivity.updateSearchResults(searchResults);
        return searchResults;
    }

    public static final SearchResultsConsumer INSTANCE = new SearchResultsConsumer();
}
