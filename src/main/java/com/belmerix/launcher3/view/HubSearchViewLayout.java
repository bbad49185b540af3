/*
 * A FrameLayout that inflates a layout holding a HubSearchView. When the search service is
 * available, it sets up that view's SearchView with the searchable info registered for the
 * launcher's component, so queries follow that configuration.
 */
package com.belmerix.launcher3.view;

import android.app.SearchManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.android.launcher3.Launcher;
import com.home.horoscope.libra.theme.R;

public class HubSearchViewLayout extends FrameLayout {
    private final HubSearchView hubSearchView;

    public HubSearchViewLayout(Context context) {
        this(context, null);
    }

    public HubSearchView getHubSearchView() {
        return this.hubSearchView;
    }

    public HubSearchViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HubSearchViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.hub_search_view_layout, this);
        this.hubSearchView = findViewById(R.id.hub_search_view);

        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        // Without a SearchManager, the SearchView is left without searchable info.
        if (searchManager != null) {
            Launcher launcher = Launcher.getLauncher(context);
            this.hubSearchView.getSearchView().setSearchableInfo(searchManager.getSearchableInfo(launcher.getComponentName()));
        }
    }
}
