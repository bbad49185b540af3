/*
 * Asks a listener for more items once the list is scrolled to within five items of its end. Each
 * scroll recomputes the total count and the last visible position. The listener's return value
 * becomes the loading flag, which blocks further requests until setLoading clears it.
 */
package com.belmerix.videoplayer.lib.ui.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class EndlessScrollListener extends RecyclerView.OnScrollListener
{
	private static final int VISIBLE_THRESHOLD = 5;

	private final OnLoadMoreListener mListener;
	private final LinearLayoutManager mLayoutManager;

	private int mTotalItemCount;
	private int mLastVisibleItem;
	private boolean mLoading;

	public EndlessScrollListener(RecyclerView recyclerView, OnLoadMoreListener listener)
	{
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		// Only a LinearLayoutManager or a subclass of it reports the last visible position used
		// here, so any other manager fails at construction.
		if (!(layoutManager instanceof LinearLayoutManager)) {
			throw new IllegalArgumentException("RecyclerView layout manager must be instance of LinearLayoutManager");
		}
		this.mLayoutManager = (LinearLayoutManager) layoutManager;
		this.mListener = listener;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy)
	{
		mTotalItemCount = mLayoutManager.getItemCount();
		mLastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

		if (!mLoading && mTotalItemCount <= (mLastVisibleItem + VISIBLE_THRESHOLD)) {
			if (mListener != null) {
				mLoading = mListener.onLoadMore();
			}
		}
	}

	public void setLoading()
	{
		mLoading = false;
	}

	public interface OnLoadMoreListener
	{
		boolean onLoadMore();
	}
}
