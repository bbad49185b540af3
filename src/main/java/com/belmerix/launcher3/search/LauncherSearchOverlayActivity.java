/*
 * Shows a search box over a root view that closes the activity when tapped and whenever the
 * activity pauses. Typed text is matched against the recent-search content provider through
 * SuggestionCursorAdapter, whose filter provider calls getSearchSuggestionsCursor. Submitting
 * text, or clicking a recent or plain suggestion, passes the query to LauncherSearchActivity. A
 * clicked row is handled by its suggest_type column: 4 goes to the click handler as a sponsored
 * app, 3 launches an installed activity, and 1 opens a link in a browser. The query field holds
 * the text last written to the bar, and updateSearchBarQuery needs searchView, so it only works
 * after setupSearchView has run.
 */
package com.belmerix.launcher3.search;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;

import com.android.launcher3.util.PackageUtils;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.cpa.AppCpa;
import com.belmerix.launcher3.cpa.AppCpaClickHandler;
import com.belmerix.launcher3.util.AnalyticsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.Logger;

public class LauncherSearchOverlayActivity extends AnalyticsActivity {

    /**
     * Text last written to the search bar, or last submitted. It starts as null and is stored as
     * "" once cleared through updateSearchBarQuery.
     */
    private String query;
    /**
     * Assigned in setupSearchView, so any method that touches it must run after onCreate.
     */
    private SearchView searchView;
    private AppCpaClickHandler cpaClickHandler;

    /**
     * Updates the view only when the text changes, and TextUtils.equals treats two nulls as equal.
     * Null or empty input is stored as "", so passing null clears the bar. For example, with
     * "cats" stored, a call with null stores "" and empties the field. Passing false to setQuery
     * changes the text without submitting it.
     */
    private void updateSearchBarQuery(String query) {
        if (!TextUtils.equals(this.query, query)) {
            this.query = TextUtils.isEmpty(query) ? "" : query;
            searchView.setQuery(this.query, false);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cpaClickHandler = new AppCpaClickHandler(this);
        setContentView(R.layout.activity_launcher_search_overlay);
        // Tapping the root view itself, outside the search widget, dismisses the overlay.
        findViewById(R.id.root).setOnClickListener(v -> finish());
        // Must follow setContentView because it looks up views in the inflated layout.
        setupSearchView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Anything launched from here, such as the results screen, an app or a browser, pauses
        // this activity and so closes the overlay.
        finish();
    }

    private Cursor getSearchSuggestionsCursor(String query) {
        // The query is wrapped in % so LIKE matches it anywhere in the stored text. For example,
        // "cat" becomes "%cat%", which also matches "concatenate". The text is passed as a
        // selection argument rather than joined into the clause.
        final String[] selectionArgs = new String[]{"%" + query + "%"};
        // A null projection returns all columns, and a null sort order uses the provider's default
        // order.
        return getContentResolver().query(
                RecentSearchProvider.CONTENT_URI,
                null,
                "query LIKE ?",
                selectionArgs,
                null);
    }

    private void setupSearchView() {
        searchView = findViewById(R.id.search_query);
        searchView.setQuery(query, false);
        // Keeps the widget expanded with its text field showing, and enables the submit button and
        // the per-row query refinement button.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryRefinementEnabled(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(final String query) {
                // Returning false keeps SearchView's default behaviour, which runs the adapter's
                // filter for the new text.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(final String query) {
                // Dropping focus closes the keyboard and the suggestion popup before the results
                // screen opens.
                searchView.clearFocus();
                LauncherSearchOverlayActivity.this.query = query;
                LauncherSearchActivity.start(
                        LauncherSearchOverlayActivity.this, LauncherSearchOverlayActivity.this.query, false, "search_overlay");
                return true;
            }
        });
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

            private boolean onSuggestionSelected(final int position) {
                // Reads the cursor the adapter is showing right now, so position indexes the
                // clicked row. If the move fails, false is returned and SearchView falls back to
                // its default click handling.
                final Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
                if (cursor.moveToPosition(position)) {
                    searchView.clearFocus();
                    // These codes are the same ones SuggestionCursorAdapter.bindView switches on.
                    // The final else branch handles 0, 2 and any other value.
                    final int suggestionType = cursor.getInt(cursor.getColumnIndex("suggest_type"));
                    if (suggestionType == 4) {
                        // sponsored app
                        AppCpa cpa = new AppCpa();
                        cpa.title = cursor.getString(cursor.getColumnIndex("suggest_text_1"));
                        cpa.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                        cpa.installUri = cursor.getString(cursor.getColumnIndex("link_url"));
                        cpa.publisher = cursor.getString(cursor.getColumnIndex("publisher_name"));
                        cpaClickHandler.handleClick(cpa, position);
                    } else if (suggestionType == 3) {
                        // installed application
                        final String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                        final String className = cursor.getString(cursor.getColumnIndex("class_name"));
                        final ComponentName componentName = new ComponentName(packageName, className);
                        // Builds an explicit ACTION_MAIN intent for the stored component, then
                        // logs a launch_app event with its package and class.
                        final Intent launchIntent = new Intent(Intent.ACTION_MAIN).setComponent(componentName);
                        startActivity(launchIntent);
                        final Map<String, String> values = new HashMap<>();
                        values.put("package_name", packageName);
                        values.put("class_name", className);
                        onEvent("launch_app", values);
                    } else if (suggestionType == 1) {
                        // site suggestion
                        final String title = cursor.getString(cursor.getColumnIndex("suggest_text_1"));
                        final Uri linkUri = Uri.parse(cursor.getString(cursor.getColumnIndex("link_url")));
                        final Intent openUrl = new Intent(Intent.ACTION_VIEW, linkUri);

                        // Tries the fixed browser package first, and only builds a chooser when
                        // that returns false.
                        if (!openLinkInChrome(openUrl)) {
                            // when opening chrome fails, then try opening link in other browsers
                            final PackageManager packageManager = getPackageManager();
                            final List<ResolveInfo> browsers = packageManager.queryIntentActivities(openUrl, 0);

                            // filter our own package
                            for (int i = browsers.size() - 1; i >= 0; --i) {
                                final String packageName = browsers.get(i).activityInfo.packageName;
                                if ("com.home.horoscope.libra.theme".equals(packageName)
                                        || packageName.startsWith("com.belmerix")
                                        || packageName.startsWith("com.home")) {
                                    browsers.remove(i);
                                }
                            }

                            // Creates one ACTION_VIEW intent per remaining browser, each pinned to
                            // that browser's package.
                            final List<Intent> targetedShareIntents = new ArrayList<>();
                            for (final ResolveInfo resInfo : browsers) {
                                final Intent intent = new Intent(Intent.ACTION_VIEW, linkUri);
                                intent.setPackage(resInfo.activityInfo.packageName);
                                targetedShareIntents.add(intent);
                            }
                            if (!targetedShareIntents.isEmpty()) {
                                // The chooser wraps an empty intent and offers the filtered
                                // browser intents as EXTRA_INITIAL_INTENTS, so it lists only those
                                // browsers. If none remain, the chooser is built over the plain
                                // link intent and lists every handler.
                                Intent chooserIntent = Intent.createChooser(new Intent(),
                                        getString(R.string.open_with));
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                                        targetedShareIntents
                                                .toArray(new Parcelable[]{}));
                                startActivity(chooserIntent);
                            } else {
                                startActivity(Intent.createChooser(openUrl, getString(R.string.open_with)));
                            }
                        }
                        // Empties the bar and hides the keyboard, whether the fixed browser or the
                        // chooser was used.
                        updateSearchBarQuery(null);
                        hideKeyboard(searchView);

                        final Map<String, String> values = new HashMap<>();
                        if (linkUri != null && linkUri.getHost() != null) {
                            values.put("aff", linkUri.getHost());
                        }
                        values.put("key", title);
                        values.put("package_name", "com.home.horoscope.libra.theme");
                        onEvent("sitesuggest_clicked", values);
                    } else {
                        // Writes the row's text into the bar and the query field. Inside this
                        // listener, query refers to the activity field that was just set, so the
                        // search runs on the suggestion text.
                        updateSearchBarQuery(cursor.getString(cursor.getColumnIndex("suggest_text_1")));
                        LauncherSearchActivity.start(LauncherSearchOverlayActivity.this, query, false, "search_overlay");
                        hideKeyboard(searchView);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSuggestionSelect(final int position) {
                // Keyboard highlighting of a row is ignored, and returning false leaves
                // SearchView's default behaviour in place.
                return false;
            }

            @Override
            public boolean onSuggestionClick(final int position) {
                return onSuggestionSelected(position);
            }
        });

        // Clears the left and right margins of the widget's inner edit frame, but only when its
        // layout params carry margins.
        final View frameSearch = searchView.findViewById(R.id.search_edit_frame);
        ViewGroup.LayoutParams layoutParams = frameSearch.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) layoutParams;
            margins.leftMargin = 0;
            margins.rightMargin = 0;
        }

        // Searchable configuration is read for this activity's own component, and the step is
        // skipped if the service is unavailable.
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(getComponentName()));
        }

        final SuggestionCursorAdapter.SuggestionListener suggestionListener =
                new SuggestionCursorAdapter.SuggestionListener() {

                    // Tapping a row's query icon only fills the bar and does not start a search.
                    public void onQuerySelected(final String query) {
                        updateSearchBarQuery(query);
                    }

                    @Override
                    public void onQueryDeleted(final String query) {
                        // Deletes the row from the provider, then sets the current text again so
                        // the list is filtered anew without the deleted query.
                        deleteRecentSearchQuery(query);
                        searchView.setQuery(searchView.getQuery(), false);
                    }

                    @Override
                    public void onAppClicked(final ComponentName appComponent) {
                        // Unlike the row click for installed apps, this icon path adds
                        // FLAG_ACTIVITY_NEW_TASK.
                        startActivity(new Intent(Intent.ACTION_MAIN)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .setComponent(appComponent));
                    }
                };

        // Returns null for an empty constraint, so the provider is not queried while the box is
        // empty.
        final SuggestionCursorAdapter suggestionAdapter = new SuggestionCursorAdapter(this, suggestionListener, constraint -> {
            if (TextUtils.isEmpty(constraint)) {
                return null;
            }
            return getSearchSuggestionsCursor(constraint.toString());
        });

        searchView.setSuggestionsAdapter(suggestionAdapter);
    }

    private void hideKeyboard(final View view) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides the keyboard attached to the window that holds the given view. Flags 0 means
            // no extra conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Pins the intent to the fixed browser package only when that package is enabled. It returns
     * false when the package is not enabled, or when launching throws, in which case the error is
     * logged.
     */
    private boolean openLinkInChrome(Intent openUrl) {
        if (PackageUtils.isAppEnabled(getPackageManager(), "com.android.chrome", 0)) {
            openUrl.setPackage("com.android.chrome");
            try {
                startActivity(openUrl);
                return true;
            } catch (Exception ex) {
                Logger.error("openLinkInChrome: error opening chrome, %s", ex.getMessage());
            }
        }
        return false;
    }

    /**
     * Deletes every provider row whose query exactly equals the text, with the text bound as a
     * selection argument.
     */
    private void deleteRecentSearchQuery(final String query) {
        final String[] selectionArgs = new String[]{query};
        getContentResolver().delete(
                RecentSearchProvider.CONTENT_URI,
                "query = ?",
                selectionArgs);
    }
}
