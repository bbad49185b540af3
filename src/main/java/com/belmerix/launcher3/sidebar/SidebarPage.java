package com.belmerix.launcher3.sidebar;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.home.horoscope.libra.theme.R;

/** The pages of the sidebar panel: a tab title and the layout inflated for it. */
public enum SidebarPage {

    PRIMARY(R.string.sidebar_page_toggles, R.layout.sidebar_page_primary),
    SECONDARY(R.string.sidebar_page_shortcuts, R.layout.sidebar_page_secondary);

    @StringRes
    private final int titleRes;
    @LayoutRes
    private final int layoutRes;

    SidebarPage(@StringRes int titleRes, @LayoutRes int layoutRes) {
        this.titleRes = titleRes;
        this.layoutRes = layoutRes;
    }

    @StringRes
    public int getTitleRes() {
        return titleRes;
    }

    @LayoutRes
    public int getLayoutRes() {
        return layoutRes;
    }
}
