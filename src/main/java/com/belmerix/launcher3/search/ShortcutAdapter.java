/*
 * Shows a list of AppShortcut items as rows of icon and label, built from the shared search
 * shortcut item layout. The items and the click listener go to ItemListAdapter in the constructor,
 * which later calls onCreateViewHolder and bindItem for each row. Icons are looked up from the
 * system at bind time instead of being stored in AppShortcut.
 */
package com.belmerix.launcher3.search;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.view.ItemClickListener;
import com.belmerix.launcher3.view.ItemListAdapter;

import java.util.List;

class ShortcutAdapter extends ItemListAdapter<AppShortcut, ShortcutAdapter.ShortcutViewHolder> {
  private final PackageManager packageManager;

  ShortcutAdapter(Context context, List<AppShortcut> items, ItemClickListener<AppShortcut> listener) {
    super(context, listener);

    // Fetched once here and reused by every bindItem call to resolve icons.
    packageManager = context.getPackageManager();
    setItems(items);
  }

  @Override
  protected void bindItem(ShortcutViewHolder holder, AppShortcut shortcut, int position) {
    // The icon comes from resolving an ACTION_MAIN intent aimed at the shortcut's exact component,
    // so each row shows the icon reported for that activity rather than one looked up by package.
    Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(shortcut.component);
    ResolveInfo info = packageManager.resolveActivity(intent, 0);
    holder.icon.setImageDrawable(info != null ? info.loadIcon(packageManager) : packageManager.getDefaultActivityIcon());
    holder.label.setText(shortcut.label);
  }

  @Override
  public ShortcutViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
    return new ShortcutViewHolder(inflater.inflate(R.layout.activity_launcher_search_item_shortcut, parent, false));
  }

  class ShortcutViewHolder extends RecyclerView.ViewHolder {
    private final ImageView icon;
    private final TextView label;

    ShortcutViewHolder(View itemView) {
      super(itemView);
      icon = itemView.findViewById(android.R.id.icon);
      label = itemView.findViewById(R.id.label);
    }
  }
}
