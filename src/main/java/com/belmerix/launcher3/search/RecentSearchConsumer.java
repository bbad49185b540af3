/*
 * Stateless RxJava map step that records an impression for a recent-search string and returns it
 * unchanged; use the shared INSTANCE.
 */
package com.belmerix.launcher3.search;

import io.reactivex.functions.Function;

public final class RecentSearchConsumer implements Function {

    private RecentSearchConsumer() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        String s = (String)obj;
        RecentSearchProvider.fireImpression(s);
        return s;
    }

    public static final RecentSearchConsumer INSTANCE = new RecentSearchConsumer();
}
