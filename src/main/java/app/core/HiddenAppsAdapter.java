/*
 * RecyclerView adapter that lists launcher activities, each row showing a label, an icon and a
 * checkbox. The checkbox state is looked up on each bind by the activity's flattened component
 * name. A tap anywhere on a row only reports the adapter position to the listener, and the
 * listener decides what changes. The list passed in is kept by reference, so changes to it show
 * only after the adapter is notified.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.libra.theme.R;

import java.util.List;

public class HiddenAppsAdapter
	extends ContextAdapter<HiddenAppsAdapter.AppViewHolder> {

	public interface OnAppClickListener {

		void onAppClick(int position);

	}

	private List<LauncherActivityInfo> apps;
	private OnAppClickListener listener;

	public HiddenAppsAdapter(Context context,
	                         List<LauncherActivityInfo> apps, OnAppClickListener listener) {
		super(context);
		this.apps = apps;
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(AppViewHolder holder, int position) {
		LauncherActivityInfo item = apps.get(position);
		holder.label.setText(item.getLabel());
		// LauncherActivityInfo.getIcon takes a screen density in dpi, and 240 is the high-density
		// bucket.
		holder.icon.setImageDrawable(item.getIcon(240));
		// Keys are built the same way as in toComponentKey, so stored checked states have to use
		// this flattened form to match.
		String key = toComponentKey(item.getComponentName());
		boolean checked = isChecked(key);
		// The value is set on every bind because holders are reused, and a recycled row would
		// otherwise show the previous app's state.
		holder.check.setChecked(checked);
	}

	@Override
	public int getItemCount() {
		return apps.size();
	}

	@Override
	public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.hide_item, parent, false);
		return new AppViewHolder(view, listener);
	}

	class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private TextView label;
		private ImageView icon;
		private CheckBox check;
		private OnAppClickListener listener;

		AppViewHolder(View view, OnAppClickListener listener) {
			super(view);
			this.listener = listener;
			label = view.findViewById(R.id.label);
			icon = view.findViewById(android.R.id.icon);
			check = view.findViewById(R.id.check);
			// The whole row takes the click. Tapping the row does not toggle the checkbox
			// directly.
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			if(listener != null) {
				// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
				// removed, and that value is passed on as it is.
				listener.onAppClick(getAdapterPosition());
			}
		}

	}

	/**
	 * flattenToString gives the "package/class" form of the component, which is a single string
	 * key.
	 */
	public String toComponentKey(ComponentName componentName) {
		return componentName.flattenToString();
	}

}
