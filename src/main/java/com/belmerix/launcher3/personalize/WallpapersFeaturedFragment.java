/*
 * Builds a featured wallpapers screen from three lists: photo collections fetched once through
 * WallpapersViewModel, installed live wallpapers loaded by LiveWallpaperInfo.LoadTask, and other
 * apps' activities that handle ACTION_SET_WALLPAPER. onCreate builds the three adapters and their
 * click handlers with the fragment's activity. onCreateView attaches those adapters
 * to three RecyclerViews. onViewCreated then starts the three loads, and each load fills its
 * adapter when its data arrives. Clicking a collection opens CollectionWallpapersActivity,
 * clicking a live wallpaper opens the system preview for request code 6, which onActivityResult
 * checks, and the trailing market row opens a store search.
 */
package com.belmerix.launcher3.personalize;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.network.ImageLoader2;
import com.belmerix.launcher3.network.ImageRequestBuilder;
import com.belmerix.launcher3.personalize.wallpapers.model.Collection;
import com.belmerix.launcher3.personalize.wallpapers.ui.CollectionWallpapersActivity;
import com.belmerix.launcher3.util.TextFormatter;
import com.belmerix.launcher3.view.ItemClickListener;
import com.belmerix.launcher3.view.ItemListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.core.ApiResponse;
import core.LiveWallpaperInfo;
import app.core.WallpapersViewModel;

public class WallpapersFeaturedFragment extends PersonalizeFragment {

    /**
     * Mixes two row kinds in one list: one row per LiveWallpaperInfo, followed by a single
     * market-link row. The view type stored on each Item (0 or 1) decides which holder
     * onCreateViewHolder builds and which branch onBindViewHolder takes.
     */
    static class LiveWallpaperAdapter extends RecyclerView.Adapter<LiveWallpaperAdapter.MarketBaseViewHolder> {
        private final PackageManager packageManager;
        private final LayoutInflater inflater;
        /**
         * Rebuilt wholesale by setItems, so after any setItems call its last entry is the
         * MarketLinkItem and its size is the data count plus one. Before the first setItems it is
         * empty and the list shows no rows at all.
         */
        private final List<Item> items = new ArrayList<>();
        private final ItemClickListener<LiveWallpaperInfo> clickListener;
        private final MarketLinkListener marketListener;
        /**
         * Either listener may be null; the click handlers in onBindViewHolder check for that
         * before calling them.
         */
        LiveWallpaperAdapter(Context context, ItemClickListener<LiveWallpaperInfo> liveWallpaperClickListener, MarketLinkListener marketClickListener) {
            super();
            packageManager = context.getPackageManager();
            inflater = LayoutInflater.from(context);
            this.clickListener = liveWallpaperClickListener;
            this.marketListener = marketClickListener;
        }

        private Item getItem(int position) {
            return items.get(position);
        }

        /**
         * Replaces the contents rather than appending, so a second load does not duplicate rows.
         * An empty list still leaves the market row: three wallpapers give four rows, with the
         * market row at position 3. notifyDataSetChanged redraws every row because no finer change
         * information is kept.
         */
        private void setItems(List<LiveWallpaperInfo> data) {
            items.clear();
            for (LiveWallpaperInfo item : data) {
                items.add(new LiveWallpaperItem(item));
            }
            items.add(new MarketLinkItem());
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).viewType;
        }

        @Override
        public void onBindViewHolder(MarketBaseViewHolder holder, int position) {
            if (holder instanceof LiveWallpaperViewHolder) {
                LiveWallpaperItem item = (LiveWallpaperItem)getItem(position);
                ((LiveWallpaperViewHolder)holder).bind(item.service, packageManager);
                // The click listener is set again on every bind because holders are recycled
                // across positions. The lambda captures this position's item but reports
                // holder.getAdapterPosition(), the holder's position at click time.
                holder.itemView.setOnClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, item.service, holder.getAdapterPosition());
                    }
                });
            } else if (holder instanceof MarketLinkViewHolder) {
                ((MarketLinkViewHolder)holder).bind();
                holder.itemView.setOnClickListener(v -> {
                    if (marketListener != null) {
                        marketListener.onClick(v);
                    }
                });
            }
        }

        @Override
        public MarketBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The cases must match the ints passed to the Item constructors: 0 from
            // LiveWallpaperItem and 1 from MarketLinkItem. Any other value falls through to the
            // exception.
            switch (viewType) {
                case 0:
                    return new LiveWallpaperViewHolder(inflater
                            .inflate(R.layout.fragment_wallpapers_featured_live_wallpaper_item, parent, false));
                case 1:
                    return new MarketLinkViewHolder(inflater
                            .inflate(R.layout.fragment_wallpapers_home_market_link_item, parent, false));
            }
            throw new IllegalArgumentException("unrecognized view type, " + viewType);
        }

        /**
         * Carries only the view type, which each subclass fixes in its constructor, so
         * getItemViewType can read it without instanceof checks.
         */
        abstract class Item {
            private final int viewType;
            Item(int type) {
                super();
                viewType = type;
            }
        }

        class LiveWallpaperItem extends Item {
            private final LiveWallpaperInfo service;
            LiveWallpaperItem(LiveWallpaperInfo item) {
                super(0);
                service = item;
            }
        }

        class MarketLinkItem extends Item {
            MarketLinkItem() {
                super(1);
            }
        }

        abstract class MarketBaseViewHolder extends RecyclerView.ViewHolder {
            MarketBaseViewHolder(View itemView) {
                super(itemView);
            }
        }

        class LiveWallpaperViewHolder extends MarketBaseViewHolder {
            private final ImageView icon;
            private final TextView label;
            LiveWallpaperViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(android.R.id.icon);
                label = itemView.findViewById(R.id.label);
            }

            void bind(LiveWallpaperInfo item, PackageManager packageManager) {
                // Prefers the LiveWallpaperInfo thumbnail and falls back to the service's icon
                // from PackageManager when the thumbnail is null.
                icon.setImageDrawable(item.getThumbnail() != null ? item.getThumbnail()
                        : item.getInfo().getServiceInfo().loadIcon(packageManager));
                label.setText(item.getInfo().getServiceInfo().loadLabel(packageManager));
            }

        }

        class MarketLinkViewHolder extends MarketBaseViewHolder {
            MarketLinkViewHolder(View itemView) {
                super(itemView);
            }

            void bind() {

            }
        }

        public interface MarketLinkListener {
            void onClick(View view);
        }
    }


    /**
     * Renders each Collection as a cover image with a title. Item storage, binding order and click
     * dispatch come from ItemListAdapter, which receives the click listener.
     */
    static class FeaturedCollectionAdapter
            extends ItemListAdapter<Collection, FeaturedCollectionAdapter.FeaturedCollectionViewHolder> {

        FeaturedCollectionAdapter(Context context, ItemClickListener<Collection> clickListener) {
            super(context, clickListener);
        }

        @Override
        protected void bindItem(FeaturedCollectionViewHolder holder, Collection item, int position) {
            holder.bind(item);
        }

        @Override
        public FeaturedCollectionViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return new FeaturedCollectionViewHolder(inflater
                    .inflate(R.layout.fragment_wallpapers_featured_unsplashed_collection_item, parent, false));
        }

        class FeaturedCollectionViewHolder extends RecyclerView.ViewHolder {

            private final ImageView image;
            private final TextView title;
            FeaturedCollectionViewHolder(View itemView) {
                super(itemView);
                this.title = itemView.findViewById(android.R.id.title);
                this.image = itemView.findViewById(R.id.image);
            }

            void bind (Collection item) {
                // The title goes through TextFormatter.capitalizeWords and gets the photo count
                // appended in parentheses, so a collection with 42 photos ends in " (42)".
                title.setText(String.format(Locale.getDefault(),"%s (%d)", TextFormatter.capitalizeWords(item.title), item.totalPhotos));

                // The cover photo's color string is parsed into a solid drawable, which is shown
                // as the error image when the small cover URL fails to load.
                ColorDrawable placeholderColor = new ColorDrawable(Color.parseColor(item.coverPhoto.color));
                ImageRequestBuilder<Drawable> builder = ImageLoader2.with(image)
                        .load(item.coverPhoto.urls.small);
                builder.errorDrawable(placeholderColor);
                builder.load(image);
            }
        }
    }

    /**
     * Lists the ResolveInfo entries found by loadWallpaperProviders with their icon and label. It
     * reuses the live wallpaper row layout, so both lists look alike.
     */
    class WallpaperProviderAdapter extends ItemListAdapter<ResolveInfo, WallpaperProviderAdapter.ProviderViewHolder> {

        private PackageManager packageManager;

        WallpaperProviderAdapter(Context context, ItemClickListener<ResolveInfo> clickListener) {
            super(context, clickListener);
            packageManager = context.getPackageManager();
        }

        @Override
        protected void bindItem(ProviderViewHolder holder, ResolveInfo item, int position) {
            holder.bind(item, packageManager);
        }

        @Override
        public ProviderViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return new ProviderViewHolder(inflater
                    .inflate(R.layout.fragment_wallpapers_featured_live_wallpaper_item, parent, false));
        }

        class ProviderViewHolder extends RecyclerView.ViewHolder {
            private final ImageView icon;
            private final TextView label;

            ProviderViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(android.R.id.icon);
                label = itemView.findViewById(R.id.label);
            }

            void bind(ResolveInfo item, PackageManager pm) {
                icon.setImageDrawable(item.loadIcon(pm));
                label.setText(item.loadLabel(pm));
            }

        }
    }

    /**
     * Scoped to this fragment through ViewModelProviders.of(this), and supplies the featured
     * collections LiveData.
     */
    private WallpapersViewModel viewModel;

    private WallpapersFeaturedFragment.FeaturedCollectionAdapter featuredAdapter;
    private WallpapersFeaturedFragment.LiveWallpaperAdapter liveWallpapersAdapter;
    private WallpapersFeaturedFragment.WallpaperProviderAdapter providerAdapter;

    private ProgressBar progressBar;
    private ViewGroup emptyLayout;

    public static WallpapersFeaturedFragment newInstance() {
        return new WallpapersFeaturedFragment();
    }

    public WallpapersFeaturedFragment() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6 is the request code passed to startActivityForResult by the live wallpaper click
        // handler in onCreate. Only RESULT_OK for that request shows the confirmation toast; any
        // other result is ignored.
        if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(activity, R.string.wallpaper_set_confirmation_toast, Toast.LENGTH_SHORT).show();

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not retained: a configuration change creates the fragment anew, so onCreate builds the
        // adapters with the activity that shows them rather than keeping the destroyed one's.
        setRetainInstance(false);
        viewModel = ViewModelProviders.of(this).get(WallpapersViewModel.class);


        // The click is reported as an event first, then the collection's id, photo count, title
        // and owner name are handed to CollectionWallpapersActivity.
        featuredAdapter = new FeaturedCollectionAdapter(activity, (view, item, position) -> {
            activity.onEvent("wallpaper_collection_clicked");
            CollectionWallpapersActivity.start(activity,
                    item.id,
                    item.totalPhotos,
                    item.title,
                    item.user.name);
        });

        // The first lambda handles live wallpaper rows. The second handles the market row and
        // opens a market: search URI through ACTION_VIEW.
        liveWallpapersAdapter = new LiveWallpaperAdapter(activity,
                (view, item, position) -> {
                    // ACTION_CHANGE_LIVE_WALLPAPER with EXTRA_LIVE_WALLPAPER_COMPONENT asks the
                    // system to open the preview for that specific wallpaper service instead of a
                    // general chooser.
                    Intent liveWallpaperIntent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    liveWallpaperIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, item.getInfo().getComponent());
                    startActivityForResult(liveWallpaperIntent, 6);
                }, view -> startActivity(new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("market://search?q=live wallpaper"))));

        providerAdapter = new WallpaperProviderAdapter(activity, (view, item, position) -> {
            String packageName = item.activityInfo.packageName;
            String className = item.activityInfo.name;
            ComponentName cn = new ComponentName(packageName, className);
            // Builds an explicit intent for the chosen provider activity from its package and
            // class name. FLAG_ACTIVITY_NEW_TASK launches it in its own task.
            Intent in = new Intent()
                    .setPackage(packageName)
                    .setComponent(cn)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(in);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The progress bar and empty layout looked up here are fields that the load callbacks
        // touch later. This is why the loads start in onViewCreated, after this method has
        // returned.
        View root = inflater.inflate(R.layout.fragment_wallpapers_featured, container, false);

        progressBar = root.findViewById(R.id.featured_progress_bar);
        emptyLayout = root.findViewById(R.id.featured_empty_layout);


        RecyclerView featuredList = root.findViewById(R.id.featured_recycler_view);
        new androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(featuredList);
        featuredList.setAdapter(featuredAdapter);

        RecyclerView liveWallpapersList = root.findViewById(R.id.live_wallpapers_recycler_view);

        // Only the live wallpaper and provider lists get vertical dividers; the featured list gets
        // none.
        DividerItemDecoration liveWallpapersDivider = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        liveWallpapersList.addItemDecoration(liveWallpapersDivider);
        liveWallpapersList.setAdapter(liveWallpapersAdapter);

        RecyclerView providersList = root.findViewById(R.id.wallpaper_providers_recycler_view);
        DividerItemDecoration providersDivider = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        providersList.addItemDecoration(providersDivider);
        providersList.setAdapter(providerAdapter);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Collections arrive asynchronously through LiveData and live wallpapers through a
        // background task. Providers are queried synchronously on the main thread, so the three
        // lists can fill in any order.
        loadFeaturedCollections();
        loadLiveWallpapers();
        loadWallpaperProviders();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadLiveWallpapers() {
        // onPostExecute runs after the task's background work and hands the finished list to the
        // adapter, which appends the market row.
        new LiveWallpaperInfo.LoadTask(activity) {
            @Override
            protected void onPostExecute(List<LiveWallpaperInfo> data) {
                liveWallpapersAdapter.setItems(data);
            }
        }.execute();
    }

    private void loadFeaturedCollections() {
        // The raw LiveData is observed with this fragment as lifecycle owner, and each emission is
        // cast to ApiResponse.
        LiveData liveData = viewModel.getFeaturedCollections(1, 10);
        liveData.observe(this, (Observer<ApiResponse>) result -> {
            // one-shot load: stop observing after the first result
            liveData.removeObservers(this);
            // The progress bar is hidden for any result. The empty layout is shown when the result
            // is null, its data is null, or its list is empty; only a non-empty list fills the
            // adapter.
            progressBar.setVisibility(View.GONE);
            if (result != null) {
                List<Collection> collections = (List<Collection>) result.data;
                if (collections != null && collections.size() > 0) {
                    featuredAdapter.setItems(collections);
                    emptyLayout.setVisibility(View.GONE);
                    return;
                }
            }
            emptyLayout.setVisibility(View.VISIBLE);
        });
    }

    private void loadWallpaperProviders() {
        final Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
        final PackageManager pm = activity.getPackageManager();
        // Flags 0 returns every activity that can handle ACTION_SET_WALLPAPER, including this
        // app's own.
        List<ResolveInfo> availableWallpapers = pm.queryIntentActivities(intent, 0);
        // Iterates from the end so that removing index i does not shift entries that have not been
        // visited yet. Every entry whose package is this app's is dropped, leaving only other
        // apps.
        for (int i = availableWallpapers.size() - 1; i >= 0; --i) {
            ResolveInfo ri = availableWallpapers.get(i);
            if (ri.activityInfo.packageName.equals(activity.getPackageName())) {
                availableWallpapers.remove(i);
            }
        }

        // Orders providers alphabetically by their displayed label, which
        // ResolveInfo.DisplayNameComparator resolves through PackageManager.
        Collections.sort(availableWallpapers, new ResolveInfo.DisplayNameComparator(activity.getPackageManager()));

        providerAdapter.setItems(availableWallpapers);
    }

    @Override
    public String getTitle(Context context) {
        // Returns a fixed title whatever the context is.
        return "Featured";
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return null;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return null;
    }
}
