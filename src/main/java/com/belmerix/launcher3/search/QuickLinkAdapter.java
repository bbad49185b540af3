/*
 * Shows QuickLink items as icon and label rows, reusing the same item layout and view ids as
 * ShortcutAdapter. The items and the click listener are handed to ItemListAdapter in the
 * constructor, and bindItem then fills each recycled holder.
 */
package com.belmerix.launcher3.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.network.ImageLoader2;
import com.belmerix.launcher3.search.quicklink.QuickLink;
import com.belmerix.launcher3.view.ItemClickListener;
import com.belmerix.launcher3.view.ItemListAdapter;

import java.util.List;

class QuickLinkAdapter extends ItemListAdapter<QuickLink, QuickLinkAdapter.QuickLinkViewHolder> {

  QuickLinkAdapter(Context context, List<QuickLink> items, ItemClickListener<QuickLink> listener) {
    super(context, listener);

    setItems(items);
  }

  @Override
  protected void bindItem(QuickLinkViewHolder holder, QuickLink quickLink, int position) {
    // The icon is handed to ImageLoader2 from getImageUrl instead of being resolved through the
    // package manager as in ShortcutAdapter; the holder's ImageView is both the with argument and
    // the target.
    ImageLoader2.with(holder.icon)
        .load(quickLink.getImageUrl())
        .into(holder.icon);

    holder.label.setText(quickLink.getBrand());
  }

  @Override
  public QuickLinkViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
    return new QuickLinkViewHolder(inflater.inflate(R.layout.activity_launcher_search_item_shortcut, parent, false));
  }

  class QuickLinkViewHolder extends RecyclerView.ViewHolder {
    private final ImageView icon;
    private final TextView label;

    QuickLinkViewHolder(View itemView) {
      super(itemView);
      icon = itemView.findViewById(android.R.id.icon);
      label = itemView.findViewById(R.id.label);
    }
  }
}
