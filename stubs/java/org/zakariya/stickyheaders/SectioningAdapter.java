/*
 * Stand-in for org.zakariya.stickyheaders.SectioningAdapter, which no registry serves: a
 * RecyclerView adapter that lays out sections, each a header row (when the section has one)
 * followed by its item rows. Headers scroll with the list (they do not stick) and footers are not
 * shown.
 */
package org.zakariya.stickyheaders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /** One entry per row: {type, section, index of the item in its section}; null until built. */
    private List<int[]> rows;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract int getNumberOfSections();

    public abstract int getNumberOfItemsInSection(int sectionIndex);

    public boolean doesSectionHaveHeader(int sectionIndex) {
        return false;
    }

    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        return null;
    }

    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        return null;
    }

    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
    }

    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemType) {
    }

    /** Call after any change to the sections or their items. */
    public void notifyAllSectionsDataSetChanged() {
        rows = null;
        notifyDataSetChanged();
    }

    private List<int[]> getRows() {
        if (rows == null) {
            rows = new ArrayList<>();
            int sections = getNumberOfSections();
            for (int section = 0; section < sections; section++) {
                if (doesSectionHaveHeader(section)) {
                    rows.add(new int[]{TYPE_HEADER, section, 0});
                }
                int items = getNumberOfItemsInSection(section);
                for (int item = 0; item < items; item++) {
                    rows.add(new int[]{TYPE_ITEM, section, item});
                }
            }
        }
        return rows;
    }

    @Override
    public int getItemCount() {
        return getRows().size();
    }

    @Override
    public int getItemViewType(int position) {
        return getRows().get(position)[0];
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, 0);
        }
        return onCreateItemViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int[] row = getRows().get(position);
        if (row[0] == TYPE_HEADER) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, row[1], 0);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, row[1], row[2], 0);
        }
    }
}
