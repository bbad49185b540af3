/*
 * A base RecyclerView adapter over a list of items: subclasses create holders and bind items,
 * while this class keeps the list, sends the matching insert and remove notifications, and puts
 * the optional click listener on each row. The list starts null, so setItems must supply a mutable
 * list before addItems or insertItem is used.
 */
package com.belmerix.launcher3.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.core.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ItemListAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {
    private final ItemClickListener<T> clickListener;
    private final LayoutInflater inflater;
    /**
     * The list is held by reference, and null means empty, which getItemCount reports as 0.
     */
    protected List<T> items;

    public ItemListAdapter(Context context, ItemClickListener<T> clickListener) {
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    public void addItems(List<T> items) {
        int oldCount = getItemCount();
        this.items.addAll(items);
        notifyItemRangeInserted(oldCount, getItemCount() - oldCount);
    }

    /**
     * Returns a copy of the items, drops the adapter's list and notifies that every row was
     * removed; an empty adapter returns an empty list and keeps its own list.
     */
    public List<T> detachItems() {
        int oldCount = getItemCount();
        if (oldCount == 0) {
            return Collections.emptyList();
        }
        List<T> result = new ArrayList<>(this.items);
        this.items = null;
        notifyItemRangeRemoved(0, oldCount);
        return result;
    }

    protected abstract void bindItem(K k, T t, int i);

    public T getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        return position < getItemCount() ? this.items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        List<T> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        T item = getItem(position);
        bindItem(holder, item, position);
        if (this.clickListener != null) {
            // The item is captured at bind time, but the position is read at click time, so it
            // reflects moves made since binding.
            holder.itemView.setOnClickListener(v -> ItemListAdapter.this.clickListener.onItemClick(v, item, holder.getAdapterPosition()));
        }
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(this.inflater, parent, viewType);
    }

    public abstract K onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int i);

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void insertItem(int position, T item) {
        // Positions past the end are clamped, so inserting at 10 into 3 items appends at index 3.
        position = Math.min(this.items.size(), position);
        this.items.add(position, item);
        notifyItemInserted(position);
    }

    public T removeItem(int position) {
        T removedItem = null;
        try {
            removedItem = this.items.remove(position);
            notifyItemRemoved(position);
            return removedItem;
        } catch (IndexOutOfBoundsException e) {
            Logger.log("removeItem: error removing item at position [" + position + "] when size = [" + getItemCount() + "]");
            return removedItem;
        }
    }
}
