/*
 * Shows one icon category as a five-column grid and reports a tapped icon to the host activity.
 * onAttach requires that host to be EditIconSelectActivity and keeps it as the listener.
 * newInstance supplies the pack and category. The inner IconAdapter draws each entry through
 * iconPack.loadDrawableByName.
 */
package com.belmerix.launcher3.personalize.icons.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.util.IconPack;
import com.belmerix.launcher3.view.GridSpacingItemDecoration2;

public class IconPackFragment extends Fragment {
	private IconPickListener listener;
	private IconPack iconPack;
	private IconPack.IconCategory pack;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Any other host throws IllegalArgumentException as soon as the fragment is attached.
		if (context instanceof EditIconSelectActivity) {
			listener = (IconPickListener) context;
		} else {
			throw new IllegalArgumentException(
					"Activity must implement OnIconEntryClickListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The grid is built in code with 5 columns, and items are spaced 8dp apart after
		// conversion to pixels.
		RecyclerView recycler = new RecyclerView(getActivity());
		recycler.addItemDecoration(new GridSpacingItemDecoration2(
				Utilities.pxFromDp(8.0F, getResources().getDisplayMetrics())));
		recycler.setLayoutManager(new GridLayoutManager(getActivity(), 5));
		recycler.setAdapter(new IconAdapter(inflater));
		return recycler;
	}

	public static IconPackFragment newInstance(IconPack iconPack,
											   IconPack.IconCategory pack) {
		IconPackFragment instance = new IconPackFragment();
		// This overload sets plain fields, not a Bundle. The adapter reads them when it binds; a
		// page recreated by the system gets them again from the host's pager, which redraws its grid.
		instance.setArguments(iconPack, pack);
		return instance;
	}

	void setArguments(IconPack iconPack, IconPack.IconCategory pack) {
		this.iconPack = iconPack;
		this.pack = pack;
		if (getView() != null) {
			((RecyclerView) getView()).getAdapter().notifyDataSetChanged();
		}
	}

	interface IconPickListener {
		void onIconPicked(IconPack.IconEntry item);
	}

	class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {
		private final LayoutInflater inflater;

		IconAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public void onBindViewHolder(IconViewHolder holder, int position) {
			final String iconName = pack.getIcon(position).getName();
			holder.icon.setImageDrawable(iconPack.loadDrawableByName(iconName));

			holder.itemView.setOnClickListener(view -> {
				if (listener != null) {
					// The entry is looked up from the holder's position at tap time, not from the
					// position captured at bind time.
					IconPack.IconEntry iconEntry = pack.getIcon(holder.getAdapterPosition());
					listener.onIconPicked(iconEntry);
				}
			});

			TooltipCompat.setTooltipText(holder.itemView, iconName);
		}

		@Override
		public int getItemCount() {
			// An unset category gives an empty grid.
			return (pack != null) ? pack.getIconCount() : 0;
		}

		@Override
		public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View icon = inflater.inflate(R.layout.activity_edit_icon_select_item, parent, false);
			return new IconViewHolder(icon);
		}

		class IconViewHolder extends RecyclerView.ViewHolder {
			private final ImageView icon;

			public IconViewHolder(View itemView) {
				super(itemView);
				icon = itemView.findViewById(android.R.id.icon);
			}
		}
	}
}
