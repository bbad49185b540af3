/*
 * Renders search suggestion rows from a cursor. newView inflates a row and attaches a
 * SuggestionViewHolder as its tag, and bindView reads that tag back, resets the row, and
 * configures it by the suggest_type column. Taps on a row's icons are forwarded to the
 * SuggestionListener supplied by the host. Filtering is handed to the FilterQueryProvider passed
 * in, so the caller decides where the cursor comes from.
 */
package com.belmerix.launcher3.search;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.network.ImageLoader2;
import com.belmerix.launcher3.util.TextFormatter;

import androidx.cursoradapter.widget.CursorAdapter;
import app.core.Logger;

class SuggestionCursorAdapter extends CursorAdapter {

    private final Context context;
    private final SuggestionListener listener;

    SuggestionCursorAdapter(final Context context, final SuggestionListener listener, final FilterQueryProvider filterQueryProvider) {
        // Starts with no cursor, and rows appear once a filter result supplies one.
        super(context, null, true);
        this.context = context;
        this.listener = listener;
        setFilterQueryProvider(filterQueryProvider);
    }

    @Override
    public void bindView(View view, Context context, final Cursor cursor) {
        // 0 is a recent search, 1 a site suggestion, 2 a plain suggestion, 3 an installed app and
        // 4 a sponsored app. Other values keep only the defaults.
        final int suggestType = cursor.getInt(cursor.getColumnIndex("suggest_type"));
        final String title = cursor.getString(cursor.getColumnIndex("suggest_text_1"));

        // The tag is set by the SuggestionViewHolder constructor during newView, and bindView
        // depends on it being there.
        final SuggestionViewHolder holder = (SuggestionViewHolder) view.getTag();
        // Rows are recycled, so the icon and subtitle are reset first. Otherwise a site row's
        // image or subtitle could linger on a reused row.
        bindDefaultsToView(holder, title);

        switch (suggestType) {
            case 3: {
                // installed application
                final String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                final String className = cursor.getString(cursor.getColumnIndex("class_name"));
                final ComponentName componentName = new ComponentName(packageName, className);
                try {
                    // Uses the activity's own icon. If the component is not found, the error is
                    // logged and a default icon is shown.
                    final Drawable icon = this.context.getPackageManager().getActivityIcon(componentName);
                    holder.icon.setImageDrawable(icon);
                } catch (final PackageManager.NameNotFoundException ex) {
                    Logger.error("bindView: error loading application icon, %s", ex.getMessage());
                    holder.icon.setImageResource(R.mipmap.ic_launcher_default_package_round);
                }
                // Both the icon and the action icon launch the same component.
                holder.icon.setOnClickListener(v -> listener.onAppClicked(componentName));
                holder.actionIcon.setImageResource(R.drawable.ic_open_in_new_light_24dp);
                holder.actionIcon.setOnClickListener(v -> listener.onAppClicked(componentName));
                holder.actionIcon.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                // simple suggestion
                holder.icon.setImageResource(R.drawable.ic_search_light_24dp);
                // A plain suggestion's icon only fills the bar, and no action icon is shown.
                holder.icon.setOnClickListener(v -> listener.onQuerySelected(title));
                holder.actionIcon.setVisibility(View.GONE);
                break;
            }
            case 0: {
                // recent search
                holder.icon.setImageResource(R.drawable.ic_history_light_24dp);
                holder.icon.setOnClickListener(v -> listener.onQuerySelected(title));
                // A recent search shows a close icon that asks the listener to delete that query.
                holder.actionIcon.setImageResource(R.drawable.ic_close_light_24dp);
                holder.actionIcon.setOnClickListener(v -> listener.onQueryDeleted(title));
                holder.actionIcon.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                // site suggestion
                ImageLoader2.with(holder.icon)
                        .load(cursor.getString(cursor.getColumnIndex("image_url")))
                        .into(holder.icon);

                // Clears any click listener left on the recycled icon by an earlier binding.
                holder.icon.setOnClickListener(null);

                holder.subtitle.setText(R.string.sponsored_link);
                holder.subtitle.setVisibility(View.VISIBLE);

                holder.actionIcon.setVisibility(View.GONE);
                break;
            }
            case 4: {
                // sponsored app
                ImageLoader2.with(holder.icon)
                        .load(cursor.getString(cursor.getColumnIndex("image_url")))
                        .into(holder.icon);
                // Same as the site case, except for the subtitle text.
                holder.icon.setOnClickListener(null);
                holder.subtitle.setText(R.string.sponsored_app);
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.actionIcon.setVisibility(View.GONE);
                break;
            }
        }
    }

    private void bindDefaultsToView(SuggestionViewHolder holder, String title) {
        holder.icon.setImageDrawable(null);
        // Every row shows the title passed through TextFormatter.capitalize.
        holder.text.setText(TextFormatter.capitalize(title));
        holder.subtitle.setVisibility(View.GONE);
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        // Inflates with the adapter's own context, and passes false so the row is not attached to
        // the parent yet.
        final View view = LayoutInflater
                .from(this.context)
                .inflate(
                        R.layout.search_suggestion,
                        parent,
                        false);
        // The holder is built for its side effect of tagging the view, and only the view is
        // returned.
        return new SuggestionViewHolder(view).itemView;
    }

    /**
     * Caches the row's child views so bindView does not look them up again.
     */
    class SuggestionViewHolder {
        private final ImageView icon;
        private final TextView text;
        private final TextView subtitle;
        private final View itemView;
        private final ImageView actionIcon;

        SuggestionViewHolder(final View view) {
            view.setTag(this);
            itemView = view;
            // The icon uses an app id, and the text, subtitle and action icon use platform ids.
            icon = view.findViewById(R.id.edit_query);
            text = view.findViewById(android.R.id.text1);
            subtitle = view.findViewById(android.R.id.text2);
            actionIcon = view.findViewById(android.R.id.closeButton);
        }
    }

    /**
     * Callbacks for taps inside a row, implemented by the activity that owns the adapter.
     */
    public interface SuggestionListener {
        void onQuerySelected(String query);
        void onQueryDeleted(String query);
        void onAppClicked(ComponentName componentName);
    }
}
