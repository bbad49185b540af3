/*
 * Declares the completion call RecentSearchProvider makes for the typed query and then parses as
 * JSON.
 */
package com.belmerix.launcher3.search;

import app.core.es0;
import app.core.rr0;
import app.core.to0;
import app.core.wd0;

public interface SuggestionApi {
  @rr0("complete/search?client=firefox")
  wd0<to0> fetchSuggestions(@es0("q") String query);
}
