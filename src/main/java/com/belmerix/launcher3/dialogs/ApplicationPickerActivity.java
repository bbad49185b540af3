/*
 * Lets the user pick one launchable app for the current user and returns its component name to the
 * caller. onCreate loads the launcher activities synchronously, sorts them by label and hands them
 * to AppListAdapter, which keeps the full list and a visible list narrowed by the search text. The
 * recycler view is a fast-scroll grid whose bubble letter comes from getSectionName. launch starts
 * the picker for a result, and a tap on an app sets RESULT_OK and finishes.
 */
package com.belmerix.launcher3.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.os.Bundle;
import android.os.Process;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.home.horoscope.libra.theme.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.belmerix.launcher3.util.AnalyticsActivity;
import com.belmerix.launcher3.view.ItemClickListener;
import com.belmerix.launcher3.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.LocaleContextWrapper;

public class ApplicationPickerActivity extends AnalyticsActivity implements ItemClickListener<LauncherActivityInfo> {

    private AppListAdapter adapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts as cancelled so back, the close icon or any exit without a tap reports
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        // A null package asks for launcher activities of every package for this process's user;
        // the lookup runs on the main thread before the layout is set.
        List<LauncherActivityInfo> items = LauncherAppsCompat.getInstance(this).getActivityList(null, Process.myUserHandle());
        // Labels compare ignoring case, so "mail" and "Maps" order by letters rather than by case.
        Collections.sort(items, (t0, t1) -> t0.getLabel().toString().compareToIgnoreCase(t1.getLabel().toString()));
        adapter = new AppListAdapter(this, items, this);
        setContentView(R.layout.activity_application_picker);
        setSupportActionBar(findViewById(R.id.toolbar));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
        }

        final EditText search = findViewById(R.id.filter_text);
        final View clear = findViewById(R.id.filter_clear);
        clear.setOnClickListener(view -> search.setText(null));
        clear.setVisibility(View.GONE);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                clear.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.GONE);
                // Each keystroke refilters from the full list, so deleting characters brings apps
                // back.
                adapter.filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // 8 dp converted to pixels, used for both spacings of the grid decoration.
        int padding = Utilities.pxFromDp(8.0f);

        FastScrollRecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(padding, padding, true));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the picker under the caller's request code and replaces the default transition with a
     * slide up; the choice arrives in the caller's onActivityResult.
     */
    public static void launch(Activity context, int resultRequest) {
        context.startActivityForResult(new Intent(context, ApplicationPickerActivity.class), resultRequest);
        context.overridePendingTransition(R.anim.slide_in_up, R.anim.no_anim);
    }

    @Override
    public void onItemClick(View view, LauncherActivityInfo data, int position) {
        // Only the ComponentName goes back, under the "component_name" extra.
        setResult(RESULT_OK, new Intent().putExtra("component_name", data.getComponentName()));
        finish();
    }

    /**
     * Flat adapter over the sorted apps; visibleItems is what is displayed and is rebuilt from
     * allItems on each filter call.
     */
    class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> implements FastScrollRecyclerView.SectionedAdapter {

        private final List<LauncherActivityInfo> allItems;
        private final List<LauncherActivityInfo> visibleItems = new ArrayList<>();
        private final ItemClickListener<LauncherActivityInfo> listener;
        private final LayoutInflater inflater;

        @Override
        public String getSectionName(int position) {
            // Supplies the fast-scroll bubble letter; an empty label gives an empty bubble.
            String label = visibleItems.get(position).getLabel().toString().toUpperCase();
            return label.substring(0, Math.min(1, label.length()));
        }

        AppListAdapter(Context context, List<LauncherActivityInfo> adviceInfos, ItemClickListener<LauncherActivityInfo> l) {
            inflater = LayoutInflater.from(context);
            // allItems keeps the caller's list itself, while visibleItems starts as a copy of its
            // entries.
            this.allItems = adviceInfos;
            visibleItems.addAll(adviceInfos);
            listener = l;
        }

        /**
         * Substring match on the label ignoring case: "ma" keeps "Maps" and "Gmail"; empty text
         * shows every app.
         */
        private void filter(String filter) {
            visibleItems.clear();
            if (TextUtils.isEmpty(filter)) {
                visibleItems.addAll(allItems);
            } else {
                for (LauncherActivityInfo item : allItems) {
                    if (item.getLabel().toString().toLowerCase().contains(filter.toLowerCase())) {
                        visibleItems.add(item);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return visibleItems.size();
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppViewHolder(inflater.inflate(R.layout.activity_application_picker_item, parent, false));
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            LauncherActivityInfo info = visibleItems.get(position);
            // A density of 0 asks for the icon at the default density.
            holder.icon.setImageDrawable(info.getIcon(0));
            holder.label.setText(info.getLabel());
            holder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    // Reads the position at click time, since the bound position can be stale
                    // after filtering; a click while it is NO_POSITION during a change is ignored.
                    int absolutePosition = holder.getAdapterPosition();
                    if (absolutePosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    listener.onItemClick(view, visibleItems.get(absolutePosition), absolutePosition);
                }
            });
        }

        class AppViewHolder extends RecyclerView.ViewHolder {

            private final ImageView icon;
            private final TextView label;

            AppViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(android.R.id.icon);
                label = itemView.findViewById(R.id.label);
            }
        }
    }
}
