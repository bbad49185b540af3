/*
 * Triggers a load-more callback as a linear list nears its end. Each scroll event reads the item
 * count and the last visible position. When the last visible item is within five of the end, no
 * load is pending and a listener is set, the listener is called. Its boolean return becomes the
 * pending flag, which stays set until setLoading clears it.
 */
package com.belmerix.launcher3.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class EndlessScrollListener2 extends RecyclerView.OnScrollListener {

    private int totalItemCount, lastVisiblePosition;
    private boolean loading;

    private final OnLoadMoreListener listener;
    private final LinearLayoutManager layoutManager;

    public EndlessScrollListener2(@NonNull RecyclerView recyclerView, @Nullable OnLoadMoreListener listener) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new IllegalArgumentException("RecyclerView layout manager must be instance of LinearLayoutManager");
        }
        this.layoutManager = (LinearLayoutManager) layoutManager;
        this.listener = listener;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        totalItemCount = layoutManager.getItemCount();
        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // Example: with 40 items, a last visible position of 35 gives 40 <= 40, so a load starts;
        // a position of 34 gives 40 <= 39, so nothing happens.
        if (!loading && totalItemCount <= (lastVisiblePosition + 5) && listener != null) {
            // A false return leaves the flag cleared, so the next scroll event asks again.
            loading = listener.onLoadMore();
        }
    }

    /**
     * Clears the pending flag. The owner has to call this after each load finishes, or no further
     * load is requested.
     */
    public void setLoading() {
        loading = false;
    }

    public interface OnLoadMoreListener {
        boolean onLoadMore();
    }

}
