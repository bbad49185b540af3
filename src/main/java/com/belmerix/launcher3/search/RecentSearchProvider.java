/*
 * Supplies the rows behind search suggestions. For each typed query it fills one MatrixCursor in
 * this order: up to three CPA offers, installed activities whose labels match, remote site
 * suggestions, stored recent queries from SearchRecentSuggestionsProvider, and finally web
 * completions. The suggest_type column tells the rows apart: 4 offer, 3 app, 1 site, 0 recent, 2
 * web completion. A running id is threaded through each helper, which returns the last id it used
 * so the next group continues from it. Exceptions in the remote helpers are caught and that group
 * is left out.
 */
package com.belmerix.launcher3.search;

import android.content.SearchRecentSuggestionsProvider;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.launcher3.Utilities;
import com.crashlytics.android.Crashlytics;
import com.belmerix.launcher3.HubApplication;
import com.belmerix.launcher3.api.FaqApi;
import com.belmerix.launcher3.cpa.AppCpa;
import com.belmerix.launcher3.cpa.AppCpaStore;
import com.belmerix.launcher3.network.ServerUrls;
import com.belmerix.launcher3.search.sitesuggest.SiteSuggestion;
import com.belmerix.launcher3.search.sitesuggest.SiteSuggestionsResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;
import retrofit2.converter.gson.GsonConverterFactory;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RecentSearchProvider extends SearchRecentSuggestionsProvider {
  /**
   * Every row uses these columns; a row fills only the ones its type needs and the rest stay null.
   * suggest_intent_query is the text that a SearchView searches when a row is picked (the home bar).
   */
  private static final String[] projectionColumns = new String[] {
      "_id",
      "date",
      "query",
      "display1",
      "suggest_text_1",
      "publisher_name",
      "package_name",
      "class_name",
      "image_url",
      "link_url",
      "suggest_type",
      "suggest_intent_query",
  };

  public static final Uri CONTENT_URI = Uri.parse("content://com.home.horoscope.libra.theme.search.RecentSearchProvider/suggestions");
  private PackageManager packageManager;
  private FaqApi siteSuggestionApi;
  private SuggestionApi suggestionApi;
  private AppCpaStore cpaApi;

  public RecentSearchProvider() {
    // The authority passed here must match the provider's manifest authority and is the same one
    // used in CONTENT_URI; query mode stores one line per saved query.
    setupSuggestions("com.home.horoscope.libra.theme.search.RecentSearchProvider", DATABASE_MODE_QUERIES);
  }

  @Override
  public boolean onCreate() {
    // The package manager is captured before any query, because the app matching in query reads
    // it.
    packageManager = getContext().getPackageManager();
    return super.onCreate();
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    String queryMessage = "query: uri = [" + uri + "], selection = [" + selection + "], selectionArgs = [" + Arrays.toString(selectionArgs) + "]";
    // Percent signs are stripped from the first selection argument, so text made only of % counts
    // as empty and yields null rather than a cursor.
    String query = selectionArgs[0].replace("%", "");
    if (TextUtils.isEmpty(query)) {
      return null;
    }

    int id = 0;
    MatrixCursor shortcutCursor = new MatrixCursor(projectionColumns);
    if (!TextUtils.isEmpty(query)) {
      id = addCpaRows(query, shortcutCursor, id);
    }

    // load applications
    if (!TextUtils.isEmpty(query)) {
      Iterable<ResolveInfo> apps = new ResolvedActivityList(packageManager);
      for (ResolveInfo info : apps) {
        String label = info.loadLabel(packageManager).toString();
        // Labels match by case-insensitive substring, so "cal" matches an app labelled Calculator;
        // each match stores the package and class name so the row names the exact activity.
        if (label.toLowerCase().contains(query.toLowerCase())) {
          shortcutCursor.newRow()
              .add("_id", ++id)
              .add("date", System.currentTimeMillis())
              .add("query", query)
              .add("display1", label)
              .add("suggest_text_1", label)
              .add("suggest_intent_query", label)
              .add("package_name", info.activityInfo.packageName)
              .add("class_name", info.activityInfo.name)
              .add("suggest_type", 3);
        }
      }
    }

    // Together with the length check inside addSiteSuggestionRows, site suggestions are requested
    // only for queries of 3 to 7 characters; "ab" or "horoscopes" gets none.
    if (!TextUtils.isEmpty(query) && query.length() >= 2 && query.length() < 8) {
      id = addSiteSuggestionRows(query, shortcutCursor, id);
    }

    List<String> recentQueries = new ArrayList<>();
    // Recent queries are read from the suggestions table for the typed text, whichever uri asked
    // (the search bar's SearchView asks with the searchable's suggestion uri, whose rows have no
    // date or query column), and keep their stored ids; id is raised to the largest of them so
    // web completions numbered afterwards start above it.
    Cursor cursor = super.query(CONTENT_URI, projection, "query LIKE ?", new String[] {"%" + query + "%"}, sortOrder);
    if (cursor != null) {
      int idIndex = cursor.getColumnIndex("_id");
      int dateIndex = cursor.getColumnIndex("date");
      int queryIndex = cursor.getColumnIndex("query");
      while (cursor.moveToNext()) {
        int recentId = cursor.getInt(idIndex);
        long date = cursor.getLong(dateIndex);
        String recentQuery = cursor.getString(queryIndex);
        // Each recent query is remembered so addSearchSuggestionRows can skip completions that
        // repeat it.
        recentQueries.add(recentQuery);
        shortcutCursor.newRow()
            .add("_id", recentId)
            .add("date", date)
            .add("query", recentQuery)
            .add("display1", recentQuery)
            .add("suggest_text_1", recentQuery)
            .add("suggest_intent_query", recentQuery)
            .add("suggest_type", 0);
        id = Math.max(id, recentId);
      }
      Utilities.closeSilently(cursor);
    }

    // The web completion rows are added while this string is built, so this line must stay for
    // them to appear; query is never empty here because of the early return, so the helper always
    // runs.
    String maxIdMessage = "query: max id = [" + (TextUtils.isEmpty(query) ? id : addSearchSuggestionRows(query, shortcutCursor, id, recentQueries)) + "]";

    return shortcutCursor;
  }

  private int addCpaRows(String query, MatrixCursor cursor, int id) {
    if (!TextUtils.isEmpty(query) && query.length() > 2) {
      try {
        List<AppCpa> offers = getCpaApi().getByPackage(query);
        if (offers != null && offers.size() > 0) {
          // i and index advance together, so at most the first three offers become rows; a null or
          // empty result adds none.
          for (int i = 0, index = 0; i < offers.size() && index < 3; i++, index++) {
            AppCpa cpa = offers.get(i);
            cursor.newRow()
                .add("_id", ++id)
                .add("suggest_text_1", cpa.title)
                .add("suggest_intent_query", cpa.title)
                .add("image_url", cpa.iconUrl)
                .add("link_url", cpa.installUri)
                .add("package_name", cpa.packageName)
                .add("publisher_name", cpa.publisher)
                .add("suggest_type", 4);
          }
        }
      } catch (Exception e) {
        // Any exception is caught, so a failed lookup leaves the cursor with the rows already
        // added and returns the id of the last one.
        Timber.d("loadCpaOffers: error loading cpa offers, %s", e.getMessage());
      }
    }

    return id;
  }

  private int addSiteSuggestionRows(String query, MatrixCursor cursor, int id) {
    if (!TextUtils.isEmpty(query) && query.length() > 2) {
      try {
        // The advertising id is sent along with the query, and each returned item becomes a type 1
        // row with title, image and link.
        String adId = Utilities.getGoogleAdvertisingId(getContext());
        SiteSuggestionsResponse siteSuggestions = getSiteSuggestionApi().getSiteSuggestions(query, adId).blockingFirst();
        for (SiteSuggestion suggestion : siteSuggestions.getSiteSuggestions().getSiteSuggestions()) {
          cursor.newRow()
              .add("_id", ++id)
              .add("suggest_text_1", suggestion.getBrand())
              .add("suggest_intent_query", suggestion.getBrand())
              .add("image_url", suggestion.getImageUrl())
              .add("link_url", suggestion.getLinkUrl())
              .add("suggest_type", 1);

          // Items with a non-empty impression url also have that url passed to fireImpression;
          // items without one only add the row.
          if (!TextUtils.isEmpty(suggestion.getImpressionUrl())) {
            Observable.just(suggestion.getImpressionUrl())
                .map(RecentSearchProvider::fireImpression)
                .subscribeOn(Schedulers.io())
                .subscribe();
          }
        }
      } catch (Exception e) {
        Timber.d("loadSiteSuggestions: error loading site suggestions, %s", e.getMessage());
      }
    }

    return id;
  }

  // Requests the impression url of a site suggestion; network errors are logged and reported, not rethrown.
  static String fireImpression(String url) throws Exception {
    try {
      Request.Builder requestBuilder = new Request.Builder();
      requestBuilder.url(ServerUrls.of(url));
      Request request = requestBuilder.build();
      Response response = HubApplication.getInstance().getHttpClient().newCall(request).execute();
      (new Object[1])[0] = response.message();
      response.close();
    } catch (IOException e) {
      Timber.d("loadSiteSuggestions: error firing impression for site suggestion, %s", e.getMessage());
      Crashlytics.logException(new IOException("error firing impression for site suggestion", e));
    }

    // The url is returned unchanged whether or not the request succeeded.
    return url;
  }

  private int addSearchSuggestionRows(String query, MatrixCursor cursor, int id, List<String> recentQueries) {
    if (!TextUtils.isEmpty(query) && query.length() > 1) {
      try {
        ResponseBody suggestions = getSuggestionApi().fetchSuggestions(query).blockingFirst();
        if (suggestions != null) {
          String string = suggestions.string();
          if (!TextUtils.isEmpty(string)) {
            // The body is a JSON array whose second element holds the suggestion strings:
            // ["cat",["cat food","cats"]] gives rows for cat food and cats.
            JSONArray jsonArray = new JSONArray(string);
            JSONArray array = jsonArray.getJSONArray(1);
            long time = System.currentTimeMillis();
            // The loop stops once the whole cursor holds 10 rows, counting earlier groups: with 3
            // offers, 4 apps and 2 recents already present, only one completion is added.
            for (int i = 0; i < array.length() && cursor.getCount() < 10; i++) {
              String suggestion = array.getString(i);
              // This is an exact, case-sensitive match against the recent queries.
              if (!recentQueries.contains(suggestion)) {
                cursor.newRow()
                    .add("_id", ++id)
                    .add("date", time)
                    .add("query", suggestion)
                    .add("display1", suggestion)
                    .add("suggest_text_1", suggestion)
                    .add("suggest_intent_query", suggestion)
                    .add("suggest_type", 2);
              }
            }
          }
        }
      } catch (Exception e) {
        Timber.d("loadSearchSuggestions: error loading search suggestions, %s", e.getMessage());
      }
    }

    return id;
  }

  /**
   * Built once on first use with its own Retrofit instance and an RxJava 2 call adapter, then
   * cached in the field.
   */
  private SuggestionApi getSuggestionApi() {
    if (suggestionApi == null) {
      Retrofit.Builder builder = new Retrofit.Builder();
      builder.baseUrl(ServerUrls.of("https://suggestqueries.google.com/"));
      builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
      builder.addConverterFactory(GsonConverterFactory.create());
      Retrofit retrofit = builder.build();
      suggestionApi = retrofit.create(SuggestionApi.class);
    }

    return suggestionApi;
  }

  /**
   * The site suggestion and offer stores are taken from HubApplication on first use and kept for
   * the provider's lifetime.
   */
  private FaqApi getSiteSuggestionApi() {
    if (siteSuggestionApi == null) {
      siteSuggestionApi = HubApplication.getInstance().getHoroscopeApi();
    }

    return siteSuggestionApi;
  }

  private AppCpaStore getCpaApi() {
    if (cpaApi == null) {
      cpaApi = HubApplication.getInstance().getCpaDao();
    }

    return cpaApi;
  }
}
