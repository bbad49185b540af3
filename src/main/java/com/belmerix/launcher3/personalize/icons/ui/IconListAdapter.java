/*
 * Feeds a sectioned grid of icon choices for one launcher activity. setData flattens everything
 * into one list: a header, a default cell, one suggested cell per DialogOptions, a second header,
 * then one cell per icon pack. onCreateViewHolder and onBindViewHolder both dispatch on each
 * Item's viewType. Taps are passed to the matching listener interface, and a null listener is
 * ignored. The caller should set getSpanLookup on its GridLayoutManager so headers get their own
 * row.
 */
package com.belmerix.launcher3.personalize.icons.ui;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.util.DialogOptions;
import com.belmerix.launcher3.util.IconPack;

import java.util.LinkedList;
import java.util.List;

import app.core.Logger;

class IconListAdapter extends RecyclerView.Adapter<IconListAdapter.BaseHolder> {
	private final LayoutInflater inflater;
	private final LauncherActivityInfo activityInfo;
	private final PackageManager packManager;
	/**
	 * A flat list that mixes headers and cells. setData rebuilds it wholesale, and it is read by
	 * position when binding and when reporting view types.
	 */
	private final List<Item> items = new LinkedList<>();
	/**
	 * The adapter creates the only instance; the constructor is private.
	 */
	private final SectionSpanSizeLookup spanLookup = new SectionSpanSizeLookup();
	private final SuggestedClickListener suggestedListener;
	private final PackClickListener packListener;
	private final IconClickListener iconListener;

	/*package*/ IconListAdapter(Context context, LauncherActivityInfo activityInfo,
								SuggestedClickListener suggestedListener,
								PackClickListener packListener,
								IconClickListener iconListener) {
		this.packManager = context.getPackageManager();
		this.inflater = LayoutInflater.from(context);
		this.activityInfo = activityInfo;
		this.suggestedListener = suggestedListener;
		this.packListener = packListener;
		this.iconListener = iconListener;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).viewType;
	}

	@Override
	public void onBindViewHolder(BaseHolder holder, int position) {
		// Each cast holds because onCreateViewHolder picked the holder from the same item's
		// viewType.
		if (holder instanceof HeaderHolder) {
			((HeaderHolder) holder).bindSection((HeaderItem) items.get(position));
		} else if (holder instanceof SectionTextHolder) {
			((SectionTextHolder) holder).bindDefault((SuggestedItem) items.get(position), showLabels);
		} else if (holder instanceof PackItemHolder) {
			((PackItemHolder) holder).bindPack((PackItem) items.get(position));
		} else if (holder instanceof IconItemHolder) {
			((IconItemHolder) holder).bindIcon((IconItem) items.get(position));
		}
	}

	SectionSpanSizeLookup getSpanLookup() {
		return spanLookup;
	}

	@Override
	public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The numbers map to the Item subclasses: 0 HeaderItem, 1 SuggestedItem, 2 PackItem, 3
		// IconItem. Types 1 to 3 share one cell layout.
		switch (viewType) {
			case 0:
				return new HeaderHolder(inflater.inflate(R.layout.activity_edit_icon_item_section, parent, false));
			case 1:
				return new SectionTextHolder(inflater.inflate(R.layout.activity_edit_icon_item, parent, false));
			case 2:
				return new PackItemHolder(inflater.inflate(R.layout.activity_edit_icon_item, parent, false));
			case 3:
				return new IconItemHolder(inflater.inflate(R.layout.activity_edit_icon_item, parent, false));
			default:
				throw new IllegalArgumentException("Unrecognized view type, " + viewType);
		}
	}

	/**
	 * Read only when binding the default cell. It controls that cell's opacity and whether it gets
	 * a click listener.
	 */
	private boolean showLabels = true;

	public void setShowLabels(boolean showLabels) {
		this.showLabels = showLabels;
		// Rebinds every row so the default cell reflects the new value.
		notifyDataSetChanged();
	}

	/**
	 * With 2 options and 3 packs the list holds 8 items: headers at positions 0 and 4, the default
	 * at 1, suggestions at 2 and 3, and packs at 5 to 7.
	 */
	public void setData(List<DialogOptions> packs, List<IconPack> icons) {
		items.clear();

		// Add section with the default icon
		items.add(new HeaderItem("Suggested icons"));
		items.add(new SuggestedItem("Default", activityInfo));

		// Add a suggested icon from each icon pack
		for (DialogOptions pack : packs) {
			items.add(new PackItem(pack));
		}

		// Add section listing the icon packs
		items.add(new HeaderItem("Select an icon"));
		for (IconPack icon : icons) {
			items.add(new IconItem(icon));
		}

		notifyDataSetChanged();
	}

	abstract class BaseHolder extends RecyclerView.ViewHolder {

		BaseHolder(View itemView) {
			super(itemView);
		}
	}

	class HeaderHolder extends BaseHolder {
		private final TextView title;

		HeaderHolder(View itemView) {
			super(itemView);
			this.title = itemView.findViewById(android.R.id.title);
		}

		void bindSection(HeaderItem item) {
			String title = item.title;
			this.title.setText(title);
		}
	}

	class SectionTextHolder extends BaseHolder {
		private final TextView label;
		private final ImageView icon;

		SectionTextHolder(View itemView) {
			super(itemView);
			label = itemView.findViewById(R.id.label);
			icon = itemView.findViewById(android.R.id.icon);
		}

		void bindDefault(SuggestedItem item, boolean showLabels) {
			String label = item.packName;
			this.label.setText(label);
			// A density of 0 asks LauncherActivityInfo for its default-density icon.
			this.icon.setImageDrawable(item.info.getIcon(0));

			// When showLabels is true, the cell is fully opaque and reports taps to
			// suggestedListener. Otherwise it is half transparent and no listener is attached
			// here.
			itemView.setAlpha(showLabels ? 1 : 0.5f);
			if (showLabels) {
				itemView.setOnClickListener(view -> {
					if (suggestedListener != null) {
						suggestedListener.onSuggestedClick();
					}
				});
			} else {
				itemView.setOnClickListener(null);
			}
		}
	}

	class PackItemHolder extends BaseHolder {
		private final TextView label;
		private final ImageView icon;

		PackItemHolder(View itemView) {
			super(itemView);
			label = itemView.findViewById(R.id.label);
			icon = itemView.findViewById(android.R.id.icon);
		}

		public void bindPack(PackItem packItem) {
			final DialogOptions option = packItem.pack;
			final IconPack iconPack = option.getTarget();
			String label = iconPack.getLabel();
			this.label.setText(label);
			// Shows the drawable that the option names, loaded from that option's target pack. A
			// tap passes the whole option on.
			Drawable icon = iconPack.loadDrawableByName(option.getCallback().drawableName);
			this.icon.setImageDrawable(icon);
			itemView.setOnClickListener(view -> {
				if (packListener != null) {
					packListener.onPackClick(option);
				}
			});
		}
	}

	class IconItemHolder extends BaseHolder {
		private final TextView label;
		private final ImageView icon;

		IconItemHolder(View itemView) {
			super(itemView);
			label = itemView.findViewById(R.id.label);
			icon = itemView.findViewById(android.R.id.icon);
		}

		public void bindIcon(IconItem iconItem) {
			final IconPack iconPack = iconItem.item;
			String label = iconPack.getLabel();
			this.label.setText(label);
			Drawable icon;
			try {
				// Uses the installed app's own icon. If PackageManager does not know the package,
				// it falls back to the pack's drawable named "ic_launcher".
				icon = packManager.getApplicationIcon(iconPack.getPackageName());
			} catch (final PackageManager.NameNotFoundException error) {
				Logger.log("onBindViewHolder: error loading application icon, %s", error.getMessage());
				icon = iconPack.loadDrawableByName("ic_launcher");
			}
			this.icon.setImageDrawable(icon);

			itemView.setOnClickListener(view -> {
				if (iconListener != null) {
					iconListener.onIconClick(iconPack);
				}
			});
		}
	}

	/**
	 * Looks up the span size of items
	 *
	 */
	class SectionSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

		private SectionSpanSizeLookup() {
		}

		@Override
		public int getSpanSize(int position) {
			// Headers take 4 spans and every other cell takes 1. The outer getItemViewType
			// supplies the type for each position.
			return (getItemViewType(position) == 0) ? 4 : 1;
		}
	}

	abstract class Item {
		private final int viewType;

		public Item(int viewType) {
			this.viewType = viewType;
		}
	}

	class HeaderItem extends Item {
		private final String title;

		HeaderItem(String title) {
			super(0);
			this.title = title;
		}
	}

	class SuggestedItem extends Item {
		private final String packName;
		private final LauncherActivityInfo info;

		SuggestedItem(String packName, LauncherActivityInfo info) {
			super(1);
			this.packName = packName;
			this.info = info;
		}
	}

	class PackItem extends Item {
		private final DialogOptions pack;

		PackItem(DialogOptions pack) {
			super(2);
			this.pack = pack;
		}
	}

	class IconItem extends Item {
		private final IconPack item;

		IconItem(IconPack item) {
			super(3);
			this.item = item;
		}
	}

	/**
	 * The three tap callbacks, one per kind of cell. Each is supplied through the constructor.
	 */
	public interface SuggestedClickListener {
		void onSuggestedClick();
	}

	public interface PackClickListener {
		void onPackClick(DialogOptions option);
	}

	public interface IconClickListener {
		void onIconClick(IconPack iconPack);
	}
}
