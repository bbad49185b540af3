/*
 * Declares the completion call RecentSearchProvider makes for the typed query and then parses as
 * JSON.
 */
package com.belmerix.launcher3.search;

import retrofit2.http.Query;
import retrofit2.http.GET;
import okhttp3.ResponseBody;
import io.reactivex.Observable;

public interface SuggestionApi {
  @GET("complete/search?client=firefox")
  Observable<ResponseBody> fetchSuggestions(@Query("q") String query);
}
