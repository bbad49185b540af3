/* Stand-in for AOSP Launcher3, which no registry serves: a plain pager of the launcher's pages. */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class Workspace extends FrameLayout {

    public enum Direction {
        X, Y
    }

    private int customPages;
    private int currentPage;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a page; custom-content pages go first, left of the normal pages. */
    void addPage(View page, boolean custom) {
        if (custom) {
            addView(page, customPages++);
            currentPage++;
        } else {
            addView(page);
        }
        showPage(currentPage);
    }

    void removeCustomPages() {
        while (customPages > 0) {
            removeViewAt(0);
            customPages--;
            currentPage--;
        }
        showPage(Math.max(currentPage, 0));
    }

    void showPage(int page) {
        currentPage = page;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == page ? VISIBLE : GONE);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void scrollLeft() {
        if (currentPage > 0) {
            showPage(currentPage - 1);
        }
    }

    public int numCustomPages() {
        return customPages;
    }

    public boolean hasCustomContent() {
        return customPages > 0;
    }

    public boolean isInOverviewMode() {
        return false;
    }

    /** Page indexes stand for the screen ids here. */
    public long getScreenIdForPageIndex(int index) {
        return index;
    }

    /** The stand-in has no hotseat, so there is nothing to move. */
    public void setHotseatTranslationAndAlpha(Direction direction, float translation, float alpha) {
    }
}
