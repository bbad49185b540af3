/*
 * Two checks on the SearchView of LauncherSearchOverlayActivity. A submitted query must start
 * LauncherSearchActivity with the query text and start_from set to search_overlay. An
 * item-selected event on a suggestion row must start nothing.
 */
package com.belmerix.launcher3.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import com.home.horoscope.libra.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A query submitted on the overlay goes to the search screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchOverlayTest {

    @Test
    public void submittedQueryGoesToTheSearchScreen() {
        LauncherSearchOverlayActivity overlay = Robolectric.buildActivity(LauncherSearchOverlayActivity.class).setup().get();
        SearchView searchView = overlay.findViewById(R.id.search_query);

        // The second argument true submits the query, as the keyboard's search key would.
        searchView.setQuery("tarot reading", true);

        Intent next = shadowOf(overlay).getNextStartedActivity();
        assertEquals(LauncherSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tarot reading", next.getStringExtra("query"));
        assertEquals("search_overlay", next.getStringExtra("start_from"));
    }

    @Test
    public void highlightingASuggestionLaunchesNothing() {
        LauncherSearchOverlayActivity overlay = Robolectric.buildActivity(LauncherSearchOverlayActivity.class).setup().get();
        SearchView searchView = overlay.findViewById(R.id.search_query);
        // The row carries a package and class name, so opening it would start an activity; the
        // test checks that highlighting alone does not.
        MatrixCursor rows = new MatrixCursor(new String[] {"_id", "suggest_text_1", "suggest_type", "package_name", "class_name"});
        rows.addRow(new Object[] {1, "Clock", 3, "com.example.clock", "com.example.clock.Main"});
        searchView.getSuggestionsAdapter().changeCursor(rows);

        // An arrow key moves the highlight onto the app's row; only a click opens it.
        AutoCompleteTextView box = searchView.findViewById(R.id.search_src_text);
        // The box's item-selected listener is called directly for position 0, the only row, with
        // null views.
        box.getOnItemSelectedListener().onItemSelected(null, null, 0, 0);

        // null means no start at all was recorded on the overlay since it was built.
        assertNull(shadowOf(overlay).getNextStartedActivity());
    }
}
