/*
 * Lets the user pick one exported activity from an installed app and returns it to the caller.
 * onCreate builds the adapter and the search box, then loadActivities queries installed packages
 * with their activities off the main thread. It keeps only exported activities, groups them by
 * package and sorts both levels by label. The grouped list reaches ActivityListAdapter on the main
 * thread, where the search text narrows the shown sections by app label. A tap on an activity sets
 * the result and finishes, and pending load work is disposed with the activity.
 */
package com.belmerix.launcher3.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.util.AnalyticsActivity;
import com.belmerix.launcher3.view.ItemClickListener;

import org.zakariya.stickyheaders.SectioningAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import app.core.LocaleContextWrapper;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ActivityPickerActivity extends AnalyticsActivity implements ItemClickListener<ActivityInfo> {
    /**
     * Holds the package query so onDestroy can dispose it, and the result callback then never
     * touches views of a destroyed activity.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    private ActivityListAdapter adapter;
    private ProgressBar progressBar;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup in this activity goes through the context returned by
        // LocaleContextWrapper.wrap.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that leaving by back, by the close icon or after a load error reports
        // RESULT_CANCELED; only onItemClick replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        // The adapter must exist before the search listener is added, since onTextChanged calls
        // adapter.filter; the activity itself is the click listener.
        adapter = new ActivityListAdapter(this, this);
        setContentView(R.layout.activity_activity_picker);
        setSupportActionBar(findViewById(R.id.toolbar));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
        }

        final EditText search = findViewById(R.id.filter_text);
        final View clear = findViewById(R.id.filter_clear);
        // Clearing the text fires onTextChanged with an empty string, which hides this button and
        // restores every loaded section.
        clear.setOnClickListener(view -> search.setText(null));
        clear.setVisibility(View.GONE);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                clear.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.GONE);
                // Each keystroke refilters from the full loaded list, so typing before the load
                // finishes filters an empty list.
                adapter.filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        progressBar = findViewById(R.id.progress);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);

        // The progress bar stays visible until the load delivers its result.
        loadActivities();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow, shown as a close icon, acts like back and leaves the cancelled result
            // in place.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        subscriptions.dispose();
        super.onDestroy();
    }

    /**
     * Builds the grouped, sorted list on an io thread and hands it to the adapter on the main
     * thread; on any error it shows a toast and finishes, so the caller sees RESULT_CANCELED.
     */
    private void loadActivities() {
        subscriptions.add(Single
                .fromCallable(this::queryInstalledPackages)
                .map(items -> {
                    // Maps each package to its exported activities; packages left with none get no
                    // entry, so every section has at least one row.
                    Map<PackageInfo, List<ActivityInfo>> groupedActivities = new HashMap<>();

                    for (PackageInfo pkg : items) {
                        // ignore items with no activities
                        if (pkg.activities == null || pkg.activities.length <= 0) {
                            continue;
                        }

                        // add exported activities to map
                        List<ActivityInfo> activities = new ArrayList<>(Arrays.asList(pkg.activities));
                        // Walks backwards so removing index i does not shift entries still to be
                        // checked: with [A, B, C] where A and C are not exported, C goes at i = 2,
                        // B stays, A goes at i = 0, leaving [B].
                        for (int i = activities.size() - 1; i >= 0; i--) {
                            ActivityInfo activity = activities.get(i);
                            if (!activity.exported) {
                                activities.remove(i);
                            }
                        }
                        if (activities.size() > 0) {
                            // Activities inside a package are ordered by the display label the
                            // package manager loads for each.
                            Collections.sort(activities, new PackageItemInfo.DisplayNameComparator(getPackageManager()));
                            groupedActivities.put(pkg, activities);
                        }
                    }

                    ArrayList<Map.Entry<PackageInfo, List<ActivityInfo>>> packages = new ArrayList<>(groupedActivities.entrySet());
                    // Packages are ordered by application label ignoring case, so "camera" sorts
                    // before "Clock"; both labels are fetched again on every comparison.
                    Collections.sort(packages, (t0, t1) -> getPackageManager().getApplicationLabel(t0.getKey().applicationInfo).toString()
                            .compareToIgnoreCase(getPackageManager().getApplicationLabel(t1.getKey().applicationInfo).toString()));
                    return packages;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    // setItems adds to whatever the adapter already holds.
                    progressBar.setVisibility(View.GONE);
                    adapter.setItems(items);
                }, e -> {
                    (new Object[1])[0] = e.getMessage();
                    // Any exception from the query or the grouping ends up here.
                    Toast.makeText(ActivityPickerActivity.this, R.string.toast_an_error_occurred, Toast.LENGTH_SHORT).show();
                    finish();
                }));
    }

    private List<PackageInfo> queryInstalledPackages() {
        // GET_ACTIVITIES fills PackageInfo.activities, which the grouping step reads; without it
        // every package would be skipped.
        return getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
    }

    @Override
    public void onItemClick(View view, ActivityInfo data, int position) {
        // ActivityInfo is Parcelable, so the whole record goes back to the caller under the
        // "activity_info" extra.
        setResult(RESULT_OK, new Intent().putExtra("activity_info", data));
        finish();
    }

    /**
     * One section per package with an app header and one row per exported activity; allItems keeps
     * the full list and filteredItems the sections now shown.
     */
    class ActivityListAdapter extends SectioningAdapter {

        private final List<Map.Entry<PackageInfo, List<ActivityInfo>>> allItems = new ArrayList<>();
        private final List<Map.Entry<PackageInfo, List<ActivityInfo>>> filteredItems = new ArrayList<>();
        private final LayoutInflater inflater;
        private final PackageManager packageManager;
        private final ItemClickListener<ActivityInfo> listener;

        ActivityListAdapter(Context context, ItemClickListener<ActivityInfo> l) {
            inflater = LayoutInflater.from(context);
            packageManager = context.getPackageManager();
            listener = l;
        }

        @Override
        public boolean doesSectionHaveFooter(int section) {
            return false;
        }

        @Override
        public boolean doesSectionHaveHeader(int section) {
            return true;
        }

        @Override
        public int getNumberOfSections() {
            // Section indices map one to one onto filteredItems, so filtering changes the section
            // count.
            return filteredItems.size();
        }

        @Override
        public int getNumberOfItemsInSection(int section) {
            // Returns 0 for a section index past the filtered list rather than throwing.
            if (filteredItems.size() > section) {
                return filteredItems.get(section).getValue().size();
            }
            return 0;
        }

        @Override
        public SectioningAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
            return new HeaderHolder(inflater.inflate(R.layout.activity_activity_picker_header, parent, false));
        }

        @Override
        public SectioningAdapter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
            return new ActivityItemHolder(inflater.inflate(R.layout.activity_activity_picker_item, parent, false));
        }

        @Override
        public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder vh, int section, int headerType) {
            PackageInfo headerItem = filteredItems.get(section).getKey();
            HeaderHolder holder = (HeaderHolder) vh;
            holder.bind(headerItem, packageManager);
        }

        @Override
        public void onBindItemViewHolder(SectioningAdapter.ItemViewHolder vh, int section, int relativePosition, int absolutePosition) {
            ActivityItemHolder holder = (ActivityItemHolder) vh;
            ActivityInfo componentInfo = filteredItems.get(section).getValue().get(relativePosition);
            holder.bind(componentInfo, packageManager);
            // The click listener is set again on each bind, replacing the one from the view's
            // previous use.
            holder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    // The activity comes from the section and row captured at bind time, while the
                    // reported position is read when clicked.
                    listener.onItemClick(view, filteredItems.get(section).getValue().get(relativePosition), vh.getAdapterPosition());
                }
            });
        }

        /**
         * Keeps packages whose application label contains the text, ignoring case, so "cal" keeps
         * "Calendar" with all its activities; activity names are not searched, and empty text
         * restores every section.
         */
        private void filter(String filter) {
            filteredItems.clear();
            if (TextUtils.isEmpty(filter)) {
                filteredItems.addAll(allItems);
            } else {
                for (Map.Entry<PackageInfo, List<ActivityInfo>> item : allItems) {
                    if (packageManager.getApplicationLabel(item.getKey().applicationInfo)
                            .toString().toLowerCase().contains(filter.toLowerCase())) {
                        filteredItems.add(item);
                    }
                }
            }
            // All sections are refreshed because any number of them can appear or disappear.
            notifyAllSectionsDataSetChanged();
        }

        public void setItems(ArrayList<Map.Entry<PackageInfo, List<ActivityInfo>>> items) {
            allItems.addAll(items);
            filteredItems.addAll(items);
            notifyAllSectionsDataSetChanged();
        }

        class HeaderHolder extends SectioningAdapter.HeaderViewHolder {

            private final ImageView icon;
            private final TextView label;

            HeaderHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(android.R.id.icon);
                label = itemView.findViewById(R.id.label);
            }

            void bind(PackageInfo componentInfo, PackageManager pm) {
                icon.setImageDrawable(pm.getApplicationIcon(componentInfo.applicationInfo));
                label.setText(pm.getApplicationLabel(componentInfo.applicationInfo));
            }
        }

        class ActivityItemHolder extends SectioningAdapter.ItemViewHolder {

            private final ImageView icon;
            private final TextView label;
            private final TextView description;

            ActivityItemHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(android.R.id.icon);
                label = itemView.findViewById(R.id.label);
                description = itemView.findViewById(R.id.description);
            }

            void bind(ActivityInfo componentInfo, PackageManager pm) {
                icon.setImageDrawable(componentInfo.loadIcon(pm));
                label.setText(componentInfo.loadLabel(pm));
                // The row shows the activity's loaded label above its class name.
                description.setText(componentInfo.name);
            }
        }
    }
}
