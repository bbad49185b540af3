/*
 * Shows resolved app entries in a RecyclerView, one row per entry with its icon and label loaded
 * through the PackageManager. The list comes in through setItems, which redraws every row. Tapping
 * a row hands that row's ResolveInfo to the click listener, if one was given.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.libra.theme.R;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    private final Context context;
    private PackageManager packageManager;
    /**
     * Null until setItems is first called; getItemCount reports 0 in that case, so no row is bound
     * before a list arrives.
     */
    private List<ResolveInfo> items;
    private final OnAppClickListener listener;

    public AppListAdapter(Context context, OnAppClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.packageManager = this.context.getPackageManager();
    }

    private ResolveInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        ResolveInfo item = getItem(position);

        holder.iconView.setImageDrawable(item.loadIcon(packageManager));
        holder.labelView.setText(item.loadLabel(packageManager));
        // The lambda captures this position's ResolveInfo, so a recycled holder gets a new
        // listener on every bind; with a null listener a tap does nothing.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onAppClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {

        return items != null ? items.size() : 0;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing false for attachToRoot lets the RecyclerView attach the row itself, while parent
        // still supplies the layout params.
        return new AppViewHolder(inflater.inflate(R.layout.application_item, parent, false));
    }

    public void setItems(List<ResolveInfo> items) {
        this.items = items;
        // The list is kept by reference, so later changes to it need another setItems or notify
        // call to show up.
        notifyDataSetChanged();
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView labelView;

        AppViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.application_icon);
            labelView = view.findViewById(R.id.application_label);
        }
    }

    public interface OnAppClickListener {
        void onAppClick(ResolveInfo item);
    }
}
