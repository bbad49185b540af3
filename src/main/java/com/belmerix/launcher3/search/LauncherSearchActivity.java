/*
 * Search screen that takes a typed, spoken or passed-in query and opens a web results page for it
 * in a custom tab, while also showing quick links, app shortcuts and a suggestion list fed by the
 * recent-search provider. Queries reach loadSearchUrl from onCreate, onNewIntent, the submit
 * listener and plain suggestions; it reads the searchQuery field, so each caller sets that field
 * first. Sponsored article clicks go through onArticleClick, which shares clickCount and
 * pendingArticle with the lifecycle methods to put an interstitial before some clicks and replay
 * the article once the ad screen returns. The custom-tab helper is bound in onStart and unbound in
 * onStop, and the quick-links request is held in a CompositeDisposable disposed in onDestroy.
 */
package com.belmerix.launcher3.search;

import android.app.PendingIntent;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.SearchRecentSuggestions;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.PackageUtils;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.appbar.AppBarLayout;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.HubApplication;
import com.belmerix.launcher3.api.sponsored.model.SponsoredContentArticle;
import com.belmerix.launcher3.cpa.AppCpa;
import com.belmerix.launcher3.cpa.AppCpaClickHandler;
import com.belmerix.launcher3.games.GamesListActivity;
import com.belmerix.launcher3.market.TabbedMarketActivity;
import com.belmerix.launcher3.news.TopStoriesActivity;
import com.belmerix.launcher3.personalize.PersonalizeV2Activity;
import com.belmerix.launcher3.search.feed.ArticleAdapter;
import com.belmerix.launcher3.search.quicklink.QuickLink;
import com.belmerix.launcher3.search.quicklink.QuickLinksResponse;
import com.belmerix.launcher3.tabs.CustomTabFallback;
import com.belmerix.launcher3.tabs.CustomTabsLauncher;
import com.belmerix.launcher3.util.AnalyticsActivity;
import com.belmerix.launcher3.util.BitmapUtils;
import com.belmerix.launcher3.util.ScrollListener;
import com.belmerix.utilities.ads.ui.HubInterstitialActivity;
import com.belmerix.utilities.ads.view.AdListener2;
import com.belmerix.videoplayer.lib.ui.VideosListActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.browser.customtabs.CustomTabsIntent;
import io.reactivex.disposables.CompositeDisposable;
import okhttp3.Request;
import okhttp3.Response;
import io.reactivex.schedulers.Schedulers;
import app.core.LocaleContextWrapper;
import app.core.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import app.core.SettingsStore;
import com.belmerix.launcher3.network.ServerUrls;

public class LauncherSearchActivity extends AnalyticsActivity implements ScrollListener
        , ArticleAdapter.ArticleClickListener {

    private InputMethodManager inputMethodManager;

    private SearchView searchView;
    /**
     * Impression settings taken from mFirebaseRequests in onCreate; loadSearchUrl copies only
     * their user and userClass params into the search URL.
     */
    private SettingsStore searchParams;
    private String searchQuery;
    /**
     * Article held back while an interstitial is shown; it is saved across recreation, replayed by
     * onPostResume and cleared once opened.
     */
    private SponsoredContentArticle pendingArticle;
    /**
     * Number of onArticleClick calls that passed the 150 ms debounce, whether they opened an
     * article or an ad; a value divisible by 3 makes the next click try the interstitial first.
     */
    private int clickCount;
    /**
     * False until the first onResume finishes, so only the first resume may give the search box
     * focus.
     */
    private boolean hasResumed;
    /**
     * Set by the ad listener on load failure; onPostResume clears it and requests a new ad.
     */
    private boolean adFailedToLoad;
    /**
     * Time in ms of the last accepted article click, used to drop repeats within 150 ms.
     */
    private long lastArticleClickTime;

    private AppCpaClickHandler cpaClickHandler;

    private SearchRecentSuggestions recentSuggestions;

    /**
     * Holds the quick-links subscription so onDestroy can cancel it before its callback touches
     * views.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Bound in onStart and unbound in onStop; openCustomTab builds each tab from its session.
     */
    private CustomTabsLauncher customTabsHelper = new CustomTabsLauncher();

    @Override
    protected void attachBaseContext(Context newBase) {

        // Wraps the base context before the activity attaches it, so every resource lookup in this
        // activity goes through the wrapped context.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        searchParams = mFirebaseRequests.getImpressionInfo();

        Intent intent = getIntent();
        // Null when the launch carries no query; a speech result below replaces it.
        searchQuery = intent.getStringExtra("query");

        ArrayList<String> spoken = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        final String fromType;
        if (spoken != null && !spoken.isEmpty()) {
            // The speech recognizer's answer: the first phrase it heard is the query.
            fromType = "voice";
            searchQuery = spoken.get(0);
        } else if (intent.hasExtra("start_from")) {
            fromType = intent.getStringExtra("start_from");
        } else {
            fromType = "search_bar";
        }
        Map<String, String> eventData = new HashMap<>();
        eventData.put("start_from", fromType);
        onEvent("search_open", eventData);

        cpaClickHandler = new AppCpaClickHandler(this);

        // Mode 1 is SearchRecentSuggestions' DATABASE_MODE_QUERIES, so each saved query stores one
        // line of text; the authority must match the provider's declared authority.
        recentSuggestions = new SearchRecentSuggestions(this
                , "com.home.horoscope.libra.theme.search.RecentSearchProvider", 1);

        setContentView(R.layout.activity_launcher_search);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // Lifts the toolbar as the app bar scrolls: elevation is the scrolled distance clamped to
        // 0..8dp in pixels. For example, if 8dp is 21 px, an offset of -10 gives 10 and an offset
        // of -40 gives 21.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, verticalOffset) -> {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                int offset = Math.max(Math.min(-verticalOffset, Utilities.pxFromDp(8.0F)), 0);

                actionBar.setElevation((float) offset);
            }
        });

        // setupSearchView assigns searchView, so it must run before anything that uses it,
        // including onResume and the submit and suggestion paths.
        setupSearchView();
        loadQuickLinks();
        setupShortcuts();

        // A spoken phrase goes to the voice commands first (sms, mail, dial, maps, torch,
        // horoscope, ...); one that names no command is searched for.
        if ("voice".equals(fromType) && !TextUtils.isEmpty(searchQuery)
                && new HoroscopeSearchProvider(this).handleVoiceCommand(searchQuery)) {
            // finish() does not leave onCreate, so the interstitial request and the broadcast
            // below still run for a handled voice command.
            finish();
        } else if (!TextUtils.isEmpty(searchQuery)) {
            // Maps the source to the click_location that loadSearchUrl reports: app_drawer and
            // voice keep their names, every other source becomes default.
            loadSearchUrl("app_drawer".equals(fromType) ? "app_drawer" : "voice".equals(fromType) ? "voice" : "default");
        }

        loadInterstitial();

        // Broadcasts the tool-open action with app=search to any registered receiver.
        Intent launchToolBroadcast = new Intent("com.belmerix.launcher3.action.TOOL_OPEN");
        launchToolBroadcast.putExtra("app", "search");
        sendBroadcast(launchToolBroadcast);
    }

    @Override
    protected void onDestroy() {
        customTabsHelper = null;
        // Cancels the quick-links request so its main-thread callback cannot run against a
        // destroyed activity.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only ACTION_SEARCH intents are handled; any other new intent is ignored.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra("query");
            searchView.setQuery(query, false);
            searchView.clearFocus();

            // searchView.setQuery does not update the searchQuery field, so this call sets it
            // before loadSearchUrl reads it.
            updateSearchBarQuery(query);
            loadSearchUrl("other");
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Retries an ad that failed to load once the activity is in front again; the flag is
        // cleared first so each failure leads to one retry.
        if (adFailedToLoad) {
            adFailedToLoad = false;
            loadInterstitial();
        }
        // Replays the article held back for an interstitial. Within the same instance clickCount
        // has already moved past the multiple of 3, so this call opens the article instead of
        // showing another ad.
        if (pendingArticle != null) {
            onArticleClick(searchView, pendingArticle);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores an article that was waiting on an interstitial when the activity was recreated,
        // so onPostResume can still open it.
        if (savedInstanceState.containsKey("article")) {
            pendingArticle = savedInstanceState.getParcelable("article");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the first resume with no query focuses the box; later resumes, or a launch that
        // already searched, hide the keyboard instead.
        if (!hasResumed && TextUtils.isEmpty(searchQuery)) {
            searchView.requestFocus();
        } else {
            searchView.clearFocus();
            hideKeyboard(searchView);
        }

        // Loads an ad when clickCount is 2, 5, 8…, ahead of the click that enters onArticleClick
        // with 3, 6, 9… and tries to show it.
        if ((clickCount + 1) % 3 == 0) {
            loadInterstitial();
        }

        hasResumed = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only an article waiting on an interstitial is saved; the click counters start again from
        // zero after recreation.
        if (pendingArticle != null) {
            outState.putParcelable("article", pendingArticle);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unbind in onStop, so the session exists only while the activity is started.
        customTabsHelper.bind(this);
    }

    @Override
    protected void onStop() {
        customTabsHelper.unbind(this);
        super.onStop();
    }

    /**
     * Deletes every recent-search row whose query column equals the text exactly; the text goes in
     * as a selection argument rather than into the SQL string.
     */
    private void deleteRecentSearchQuery(String query) {
        ContentResolver resolver = getContentResolver();
        String selection = "query = ?";
        String[] selectionArgs = new String[]{query};
        resolver.delete(RecentSearchProvider.CONTENT_URI, selection, selectionArgs);
    }

    private void loadQuickLinks() {
        // Fetches quick links on the IO scheduler and handles the result on the main thread, where
        // the views are touched; errors are only logged, leaving the list as laid out.
        disposables.add(HubApplication.getInstance().getHoroscopeApi().getQuickLinks("com.home.horoscope.libra.theme", Utilities.getGoogleAdvertisingId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((QuickLinksResponse r) -> {
                    List<QuickLink> links = r != null ? r.getData() : null;
                    // A null response or null data hides the list; an empty list still gets an
                    // adapter.
                    if (links == null) {
                        findViewById(R.id.quicklinks_recycler_view).setVisibility(View.GONE);
                        return;
                    }
                    // Keeps at most the first five links, as a subList view of the response's
                    // list; for example eight links become links 0 to 4.
                    if (links.size() > 5) {
                        links = links.subList(0, 5);
                    }
                    RecyclerView recyclerView = findViewById(R.id.quicklinks_recycler_view);
                    // Each click opens the redirect URL through openLinkInChrome and logs the
                    // redirect host as aff and the brand as key.
                    QuickLinkAdapter adapter = new QuickLinkAdapter(this, links, (view, link, position) -> {
                        Uri redirectUri = Uri.parse(link.getRedirectUrl());
                        openLinkInChrome(new Intent(Intent.ACTION_VIEW, redirectUri));
                        Map<String, String> data = new HashMap<>();
                        if (redirectUri != null && redirectUri.getHost() != null) {
                            data.put("aff", redirectUri.getHost());
                        }
                        data.put("key", link.getBrand());
                        data.put("package_name", "com.home.horoscope.libra.theme");
                        onEvent("quicklinks_clicked", data);
                    });
                    recyclerView.setAdapter(adapter);

                    // Impression requests run on the IO scheduler after the adapter is set, as one
                    // blocking call per link inside fireQuickLinkImpressions.
                    Observable.just(links)
                            .flatMapIterable(LauncherSearchActivity::fireQuickLinkImpressions)
                            .subscribeOn(Schedulers.io())
                            .subscribe();
                }, e -> Logger.error("loadQuickLinks: error loading quick links, %s", e.getMessage())));
    }

    /**
     * Requests the impression URL of each quick link; failures are logged and reported.
     */
    static Iterable<QuickLink> fireQuickLinkImpressions(List<QuickLink> links) throws Exception {
        // Links without an impression URL are skipped. Each request has its own try block, so one
        // failure is logged and reported without stopping the rest.
        for (QuickLink link : links) {
            if (!TextUtils.isEmpty(link.getImpressionUrl())) {
                try {
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(ServerUrls.of(link.getImpressionUrl()));
                    Request request = requestBuilder.build();
                    Response response = HubApplication.getInstance().getHttpClient().newCall(request).execute();
                    Object[] logArgs = {response.body()};
                    // Closing the body releases the connection back to the client.
                    response.body().close();
                } catch (Exception e) {
                    Logger.error("initQuickLinks: error firing impression for quick link, %s", e.getMessage());
                    Crashlytics.logException(new IOException("error firing impression for quick link", e));
                }
            }
        }
        // Returning the input list lets flatMapIterable emit each link after all requests are
        // done.
        return links;
    }

    private void setupSearchView() {
        searchView = findViewById(R.id.search_query);
        // Shows any query passed at launch in an expanded, non-iconified box with submit and
        // query-refinement buttons.
        searchView.setQuery(searchQuery, false);
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryRefinementEnabled(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            /**
             * Called when the user submits the query.
             */
            @Override
            public boolean onQueryTextSubmit(String s) {
                searchView.clearFocus();

                // Stores the submitted text first because loadSearchUrl reads the field.
                searchQuery = s;
                loadSearchUrl("keyboard");

                hideKeyboard(searchView);
                // Returning true tells SearchView the submit is handled, so it does not fire its
                // own ACTION_SEARCH intent.
                return true;
            }

            /**
             * Called when the query text is changed by the user.
             */
            @Override
            public boolean onQueryTextChange(String s) {
                // False lets SearchView perform its default action of showing any available
                // suggestions.
                return false;
            }
        });

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            // Acts on the picked suggestion according to its "suggest_type" column.
            private boolean handleSuggestion(int position) {
                Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
                // A position the cursor can no longer reach returns false, leaving the click to
                // SearchView's default handling.
                if (!cursor.moveToPosition(position)) {
                    return false;
                }
                searchView.clearFocus();

                int suggestionType = cursor.getInt(cursor.getColumnIndex("suggest_type"));
                // Type 4 turns the row into an AppCpa and hands it, with the row position, to the
                // CPA click handler.
                if (suggestionType == 4) {
                    AppCpa appCpa = new AppCpa();
                    appCpa.title = cursor.getString(cursor.getColumnIndex("suggest_text_1"));
                    appCpa.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                    appCpa.installUri = cursor.getString(cursor.getColumnIndex("link_url"));
                    appCpa.publisher = cursor.getString(cursor.getColumnIndex("publisher_name"));
                    cpaClickHandler.handleClick(appCpa, position);
                } else if (suggestionType == 3) {
                    // Type 3 launches an app by the package and class stored in the row, then logs
                    // both.
                    String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                    String className = cursor.getString(cursor.getColumnIndex("class_name"));
                    ComponentName cn = new ComponentName(packageName, className);
                    startActivity(new Intent(Intent.ACTION_MAIN).setComponent(cn));

                    Map<String, String> data = new HashMap<>();
                    data.put("package_name", packageName);
                    data.put("class_name", className);
                    onEvent("launch_app", data);
                } else if (suggestionType == 1) {
                    // Type 1 is a site link: it opens link_url through openLinkInChrome and, if
                    // that returns false, offers a chooser.
                    String query = cursor.getString(cursor.getColumnIndex("suggest_text_1"));
                    Uri redirectUri = Uri.parse(cursor.getString(cursor.getColumnIndex("link_url")));
                    Intent actionIntent = new Intent(Intent.ACTION_VIEW, redirectUri);
                    boolean customTab = openLinkInChrome(actionIntent);
                    if (!customTab) {
                        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(actionIntent, 0);
                        // Drops this package and packages with the listed prefixes, walking
                        // backwards so remove(i) never shifts an entry still to be checked; for
                        // handlers [a, this app, b] it keeps b, removes this app, keeps a, leaving
                        // [a, b].
                        for (int i = resInfoList.size() - 1; i >= 0; i--) {
                            String launcherPackageName = resInfoList.get(i).activityInfo.packageName;
                            if ("com.home.horoscope.libra.theme".equals(launcherPackageName)
                                    || launcherPackageName.startsWith("com.belmerix")
                                    || launcherPackageName.startsWith("com.home")) {
                                resInfoList.remove(i);
                            }
                        }

                        Intent chooserIntent;
                        List<Intent> targetIntents = new ArrayList<>();
                        for (ResolveInfo resolveInfo : resInfoList) {
                            targetIntents.add(new Intent(Intent.ACTION_VIEW, redirectUri)
                                    .setPackage(resolveInfo.activityInfo.packageName));
                        }

                        if (!targetIntents.isEmpty()) {
                            // A chooser over an empty intent with EXTRA_INITIAL_INTENTS lists just
                            // the filtered per-package intents; if filtering left none, the plain
                            // chooser over actionIntent is used.
                            chooserIntent = Intent.createChooser(new Intent(), getString(R.string.open_with));
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[0]));
                            startActivity(chooserIntent);
                        } else {
                            startActivity(Intent.createChooser(actionIntent, getString(R.string.open_with)));
                        }
                    }

                    // Passing null empties both the bar and the searchQuery field.
                    updateSearchBarQuery(null);
                    hideKeyboard(searchView);

                    Map<String, String> data = new HashMap<>();
                    if (redirectUri != null && redirectUri.getHost() != null) {
                        data.put("aff", redirectUri.getHost());
                    }
                    data.put("key", query);
                    data.put("package_name", "com.home.horoscope.libra.theme");
                    onEvent("sitesuggest_clicked", data);
                } else {
                    // Any other type is a plain query: its text becomes the bar query and the
                    // searchQuery field, then is searched with click_location suggestion.
                    updateSearchBarQuery(cursor.getString(cursor.getColumnIndex("suggest_text_1")));
                    loadSearchUrl("suggestion");
                    hideKeyboard(searchView);
                }
                return true;
            }

            @Override
            public boolean onSuggestionSelect(int position) {
                // False keeps SearchView's default behaviour when a row is only highlighted.
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // True from handleSuggestion stops SearchView from launching its own intent for
                // the row.
                return handleSuggestion(position);
            }
        });

        // Zeroes the inner edit frame's side margins when its layout params support margins.
        View searchFrame = searchView.findViewById(R.id.search_edit_frame);
        ViewGroup.LayoutParams params = searchFrame.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = 0;
            ((ViewGroup.MarginLayoutParams) params).rightMargin = 0;
        }

        // Feeds the activity's searchable metadata to the view; without a SearchManager the view
        // keeps its defaults.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            SearchableInfo searchableInfo = searchManager.getSearchableInfo(getComponentName());
            searchView.setSearchableInfo(searchableInfo);
        }

        SuggestionCursorAdapter adapter = new SuggestionCursorAdapter(this
                , new SuggestionCursorAdapter.SuggestionListener() {
            @Override
            public void onQuerySelected(String query) {
                updateSearchBarQuery(query);
            }

            @Override
            public void onQueryDeleted(String query) {
                deleteRecentSearchQuery(query);
                // Sets the current query again so the view refreshes its suggestions after the row
                // is deleted.
                searchView.setQuery(searchView.getQuery(), false);
            }

            @Override
            public void onAppClicked(ComponentName componentName) {
                startActivity(new Intent(Intent.ACTION_MAIN)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setComponent(componentName));
            }
        }, sequence -> {
            // Empty text yields no cursor, so nothing is listed before the user types.
            if (TextUtils.isEmpty(sequence)) {
                return null;
            }
            return getSearchSuggestionsCursor(sequence.toString());
        });
        searchView.setSuggestionsAdapter(adapter);
    }

    private void setupShortcuts() {
        List<AppShortcut> shortcuts = new ArrayList<>();
        // The news shortcut uses TopStoriesActivity when it exists; only in the package checked
        // below does the custom content component stand in for it.
        if (PackageUtils.hasActivity(this, TopStoriesActivity.class.getName())) {
            shortcuts.add(new AppShortcut(getString(R.string.toolbar_news), new ComponentName(this, TopStoriesActivity.class)));
        } else if ("com.home.news.breaking".equals(getPackageName())
                && PackageUtils.hasActivity(this, "com.belmerix.launcher3.custom.CustomContentActivity")) {
            shortcuts.add(new AppShortcut(getString(R.string.toolbar_news)
                    , new ComponentName(this, "com.belmerix.launcher3.custom.CustomContentActivity")));
        }

        if (PackageUtils.hasActivity(this, VideosListActivity.class.getName())) {
            shortcuts.add(new AppShortcut(getString(R.string.toolbar_videos)
                    , new ComponentName(this, VideosListActivity.class)));
        }
        if (PackageUtils.hasActivity(this, GamesListActivity.class.getName())) {
            shortcuts.add(new AppShortcut(getString(R.string.toolbar_games)
                    , new ComponentName(this, GamesListActivity.class)));
        }

        if (PackageUtils.hasActivity(this, PersonalizeV2Activity.class.getName())) {
            shortcuts.add(new AppShortcut(getString(R.string.toolbar_themes)
                    , new ComponentName(this, PersonalizeV2Activity.class)));
        }

        if (PackageUtils.hasActivity(this, TabbedMarketActivity.class.getName())) {
            shortcuts.add(new AppShortcut(getString(R.string.toolbar_market)
                    , new ComponentName(this, TabbedMarketActivity.class)));
        }

        if (shortcuts.size() > 5) {
            shortcuts = shortcuts.subList(0, 5);
        }

        ShortcutAdapter adapter = new ShortcutAdapter(this, shortcuts, (view, shortcut, position) -> {
            try {
                // CLEAR_TASK with NEW_TASK clears any existing task of the target before starting
                // it.
                startActivity(new Intent(Intent.ACTION_MAIN)
                        .setComponent(shortcut.component)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            } catch (Exception e) {
                Logger.error("onCreateView: error launching shortcut, %s", e.getMessage());
                Toast.makeText(LauncherSearchActivity.this, R.string.toast_activity_not_found, Toast.LENGTH_SHORT).show();
            } finally {
                final Map<String, String> data = new HashMap<>(2);
                data.put("screen", "search");
                data.put("element", shortcut.label);
                onEvent("launch_shortcut", data);
            }
        });
        RecyclerView shortcutList = findViewById(R.id.shortcuts_recycler_view);
        shortcutList.setAdapter(adapter);
    }

    private String getSearchHost() {
        SharedPreferences preferences = Utilities.getPrefs(this);
        String side = preferences.getString("pref_searchProvider", null);
        // Only the exact value Google picks google.com; null, empty or any other value uses the
        // other host.
        if (!TextUtils.isEmpty(side) && TextUtils.equals(side, "Google")) {
            return "google.com";
        } else {
            return "api.searchportal.example";
        }
    }

    private void loadSearchUrl(String submitType) {
        String app = getPackageName();
        String type = mFirebaseRequests.getUserProperty("install_version");
        String googleAdvertisingId = Utilities.getPrefs(this).getString("gaid", null);
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .appendPath("search")
                .appendQueryParameter("q", searchQuery)
                .appendQueryParameter("productVertical", app)
                .appendQueryParameter("installVersion", type)
                .appendQueryParameter("gaid", googleAdvertisingId)
                .authority(getSearchHost());
        // Copies just the user and userClass entries from the impression settings into the URL.
        for (Map.Entry<String, String> entry : searchParams.getParams().entrySet()) {
            if (entry.getKey().equals("user") || entry.getKey().equals("userClass")) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        openCustomTab(builder.build());

        // The query is saved to recent searches after the tab opens, so later suggestion filtering
        // can find it.
        recentSuggestions.saveRecentQuery(searchQuery, null);

        HashMap<String, String> data = new HashMap<>();
        data.put("click_location", submitType);
        data.put("search_query", searchQuery);
        // start_from is reported as search_app whatever the launch source; the source travels in
        // click_location.
        data.put("start_from", "search_app");
        onEvent("search_submit", data);
    }

    private void loadInterstitial() {
        // Asks the ad activity to show an interstitial for the search placement; only load failure
        // is handled, by setting the flag onPostResume checks.
        HubInterstitialActivity.showAd(LauncherSearchActivity.this, getString(R.string.interstitial_search), "search", new AdListener2() {
            @Override
            public void onAdFailedToLoad(int error) {
                adFailedToLoad = true;
            }
        });
    }

    @Override
    public void onArticleClick(View view, SponsoredContentArticle article) {
        long currentTime = System.currentTimeMillis();
        // Drops a click within 150 ms of the last accepted one; a dropped click neither opens
        // anything nor raises clickCount.
        if (currentTime - lastArticleClickTime < 150) {
            return;
        }
        lastArticleClickTime = currentTime;

        hideKeyboard(searchView);

        // On clickCount 0, 3, 6… with an ad ready, the article is parked and the ad shown instead;
        // onPostResume opens it afterwards.
        if (clickCount % 3 == 0 && HubInterstitialActivity.isAdLoaded()) {
            pendingArticle = article;
            HubInterstitialActivity.launch(this);
        } else if (article != null) {
            Map<String, String> data = new HashMap<>();
            data.put("aff", article.affiliate);
            data.put("key", article.link);
            data.put("cpc", String.valueOf(article.cpc));
            onEvent("sponsored_content_clicked", data);

            // The uid becomes the campaign tag, or 0 when it is empty.
            String imp = !TextUtils.isEmpty(article.uid) ? article.uid : "0";

            Uri uri;
            // One affiliate gets tracking parameters appended; every other link is opened as
            // given.
            if ("DailyAccessNews".equals(article.affiliate)) {
                uri = Uri.parse(article.link).buildUpon()
                        .appendQueryParameter("utm_campaign", imp)
                        .appendQueryParameter("utm_source", "Launcher")
                        .appendQueryParameter("utm_medium", "com.home.horoscope.libra.theme")
                        .appendQueryParameter("imp_data", mFirebaseRequests.getImpressionInfo().getData("", false))
                        .build();
            } else {
                uri = Uri.parse(article.link);
            }
            openCustomTab(uri);
            pendingArticle = null;
        }
        // Counted on both the ad path and the open path.
        clickCount++;
    }

    private boolean openLinkInChrome(Intent actionIntent) {
        // Returns true only if the named browser package is enabled and starts; setPackage changes
        // the caller's intent itself, and the change stays when startActivity throws.
        if (PackageUtils.isAppEnabled(getPackageManager(), "com.android.chrome", 0)) {
            actionIntent.setPackage("com.android.chrome");
            try {
                startActivity(actionIntent);
                return true;
            } catch (Exception e) {
                Logger.error("openLinkInChrome: error opening chrome, %s", e.getMessage());
                return false;
            }
        }
        return false;
    }

    private void openCustomTab(Uri uri) {
        // Uses the session from the helper bound in onStart.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(customTabsHelper.getSession());
        builder.addDefaultShareMenuItem();
        builder.enableUrlBarHiding();
        builder.setShowTitle(true);
        builder.setToolbarColor(ContextCompat.getColor(this, com.belmerix.tarot.lib.R.color.colorPrimary));
        builder.setStartAnimations(LauncherSearchActivity.this, R.anim.slide_in_right, R.anim.slide_out_left);
        builder.setExitAnimations(LauncherSearchActivity.this, R.anim.slide_in_left, R.anim.slide_out_right);
        Drawable closeIcon = ContextCompat.getDrawable(this, R.drawable.ic_search_white_24dp);
        // The action button is only added when the icon drawable resolves.
        if (closeIcon != null) {
            Bitmap iconBitmap = BitmapUtils.drawableToBitmap(closeIcon);
            // The button opens LauncherSearchOverlayActivity; FLAG_UPDATE_CURRENT reuses a
            // matching PendingIntent with this request code and updates its extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1619
                    , new Intent(this, LauncherSearchOverlayActivity.class)
                    , PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setActionButton(iconBitmap, getString(R.string.search), pendingIntent, true);
        }
        CustomTabsLauncher.launchUrl(LauncherSearchActivity.this
                , builder.build(), uri, new CustomTabFallback());
    }

    public static void start(Context context, String query, boolean autoSubmit, String origin) {
        Intent intent = new Intent(context, LauncherSearchActivity.class);
        // NEW_TASK lets a non-activity context start it, and CLEAR_TASK drops any existing task of
        // this activity first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Empty origin and empty query are left out; onCreate then treats the source as search_bar
        // and waits for input instead of searching.
        if (!TextUtils.isEmpty(origin)) {
            intent.putExtra("start_from", origin);
        }
        if (!TextUtils.isEmpty(query)) {
            intent.putExtra("query", query);
            intent.putExtra("select_query", autoSubmit);
        }
        context.startActivity(intent);
    }

    private Cursor getSearchSuggestionsCursor(String query) {
        ContentResolver resolver = getContentResolver();
        String selection = "query LIKE ?";
        // Wraps the text in % for a substring match, so cat finds bobcat facts; a % or _ typed by
        // the user also acts as a wildcard.
        String[] selectionArgs = new String[]{"%" + query + "%"};
        return resolver.query(RecentSearchProvider.CONTENT_URI, null, selection, selectionArgs, null);
    }

    private void hideKeyboard(View view) {
        // Flags 0 hides the keyboard whether it was shown implicitly or explicitly.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard once a list starts being dragged.
     *
     * @param newState the new scroll state for the RecyclerView. One of
     *                 {@link RecyclerView#SCROLL_STATE_IDLE},
     *                 {@link RecyclerView#SCROLL_STATE_DRAGGING},
     *                 or {@link RecyclerView#SCROLL_STATE_SETTLING}.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            hideKeyboard(searchView);
        }
    }

    private void updateSearchBarQuery(String query) {
        // Does nothing when the text is unchanged; null or empty becomes an empty string, so
        // passing null clears the bar.
        if (!TextUtils.equals(searchQuery, query)) {
            searchQuery = TextUtils.isEmpty(query) ? "" : query;
            searchView.setQuery(searchQuery, false);
        }
    }
}
