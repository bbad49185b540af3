/*
 * Base RecyclerView adapter for a list of videos. It holds the list, binds each row through
 * VideoItemHolder.bindTo with one shared Glide request manager, and passes row taps with their
 * position to the VideoClickListener. Subclasses only supply the holder through the
 * onCreateViewHolder variant that takes an inflater.
 */
package com.belmerix.videoplayer.lib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.belmerix.videoplayer.lib.R;
import com.belmerix.videoplayer.lib.model.Video;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;

abstract public class VideosAdapter<T extends VideoItemHolder> extends RecyclerView.Adapter<T>
{
	private final LayoutInflater mLayoutInflater;
	private final RequestManager mRequestManager;
	private final VideoClickListener mListener;

	private List<Video> mItems;

	protected VideosAdapter(Context context, VideoClickListener listener)
	{
		mLayoutInflater = LayoutInflater.from(context);
		mListener = listener;
		// These defaults show the placeholder while loading, on load errors and when the model is
		// null.
		mRequestManager = Glide
				.with(context)
				.applyDefaultRequestOptions(new RequestOptions()
						.placeholder(R.drawable.vpl_video_thumbnail_placeholder)
						.error(R.drawable.vpl_video_thumbnail_placeholder)
						.fallback(R.drawable.vpl_video_thumbnail_placeholder));
	}

	abstract public T onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType);

	private void onItemClick(int position, View view)
	{
		mListener.onVideoClick(position, getItem(position));
	}

	private Video getItem(int position)
	{
		return mItems.get(position);
	}

	public void addItems(List<Video> videos)
	{
		// The second argument of notifyItemRangeInserted is a count, so the number of added
		// items is passed here.
		int size = getItemCount();
		mItems.addAll(videos);
		notifyItemRangeInserted(size, videos.size());
	}

	@Override
	public int getItemCount()
	{
		// Before the first setItems the list is null, and the adapter reports no rows.
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public void onBindViewHolder(final T holder, final int i)
	{
		// Each bind sets a new listener, replacing the one left from the row's previous position.
		holder.itemView.setOnClickListener(view -> onItemClick(i, view));
		holder.bindTo(getItem(i), mRequestManager);
	}

	@Override
	public T onCreateViewHolder(ViewGroup parent, int i)
	{
		return onCreateViewHolder(mLayoutInflater, parent, i);
	}

	public void setItems(List<Video> videos)
	{
		// Keeps the caller's list itself rather than a copy, then redraws every row.
		mItems = videos;
		notifyDataSetChanged();
	}
}
