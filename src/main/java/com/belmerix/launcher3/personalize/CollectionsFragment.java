/*
 * Shows an endlessly scrolled list of photo collections from WallpapersViewModel, requested 20 per
 * page, with a footer row closing the list. onViewCreated loads the current page, and each time
 * EndlessScrollListener2 asks for more, the page number is raised and the next page is loaded
 * while it stays below 50. Each non-empty page replaces the old footer with its collections plus a
 * new footer, so the footer always stays last. Clicking a collection opens
 * CollectionWallpapersActivity.
 */
package com.belmerix.launcher3.personalize;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.network.ImageLoader2;
import com.belmerix.launcher3.network.ImageRequestBuilder;
import com.belmerix.launcher3.personalize.wallpapers.model.Collection;
import com.belmerix.launcher3.personalize.wallpapers.model.CoverPhoto;
import com.belmerix.launcher3.personalize.wallpapers.ui.CollectionWallpapersActivity;
import com.belmerix.launcher3.util.FontFile;
import com.belmerix.launcher3.util.TypefaceCache;
import com.belmerix.launcher3.view.EndlessScrollListener2;
import com.belmerix.launcher3.view.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

import app.core.ApiResponse;
import app.core.WallpapersViewModel;

public class CollectionsFragment extends PersonalizeFragment {

    /**
     * ItemListAdapter receives a null click listener here; clicks go through this class's own
     * CollectionClickListener, which CollectionViewHolder.bind wires up. Rows are either
     * CollectionItem (type 0) or FooterItem (type 1).
     */
    static class CollectionsAdapter extends ItemListAdapter<CollectionsAdapter.CollectionsBaseItem, CollectionsAdapter.CollectionsBaseViewHolder> {

        private final CollectionClickListener listener;

        CollectionsAdapter(Context context, CollectionClickListener listener) {
            super(context, null);
            this.listener = listener;
        }

        @Override
        public int getItemViewType(int position) {
            // Reads the view type stored on the item, which must match the cases in
            // onCreateViewHolder.
            return getItem(position).viewType;

        }

        @Override
        public CollectionsBaseViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    return new CollectionViewHolder(inflater
                            .inflate(R.layout.fragment_wallpapers_collections_collection_item, parent, false));
                case 1:
                    // The footer is built in code by createFooterView rather than inflated from a
                    // layout.
                    return new FooterViewHolder(createFooterView(parent.getContext()));
            }
            throw new IllegalArgumentException("Unrecognized view type, " + viewType);
        }

        @Override
        protected void bindItem(CollectionsBaseViewHolder holder, CollectionsBaseItem item, int position) {
            // Footer holders have nothing to bind, so only collection holders are filled in.
            if (holder instanceof CollectionViewHolder) {
                ((CollectionViewHolder)holder).bind((CollectionItem) item);
            }
        }

        class CollectionViewHolder extends CollectionsBaseViewHolder<CollectionItem> {
            private final ImageView image;
            private final TextView title;
            private final TextView count;

            CollectionViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.collection_image);
                title = itemView.findViewById(R.id.collection_title);
                count = itemView.findViewById(R.id.collection_count);
            }

            void bind(CollectionItem item) {
                final Collection collection = item.collection;
                final CoverPhoto photo = collection.coverPhoto;

                // The cover's color string becomes one drawable used as the error, fallback and
                // placeholder image, so the tile shows the cover's color while the image loads or
                // when it is missing.
                int imgColor = Color.parseColor(photo.color);
                ColorDrawable placeholderColor = new ColorDrawable(imgColor);

                ImageRequestBuilder<Drawable> builder = ImageLoader2.with(image)
                        .load(photo.urls.small);
                builder.errorDrawable(placeholderColor);
                builder.fallbackDrawable(placeholderColor);
                builder.placeholderDrawable(placeholderColor);
                builder.load(image);

                title.setText(collection.title);
                // totalPhotos is formatted with %s, so 42 renders as "42 Photos".
                count.setText(String.format("%s Photos", collection.totalPhotos));


                // The listener is set again on every bind because holders are recycled, and it
                // captures this row's collection.
                itemView.setOnClickListener(view -> {
                    if (listener != null) {
                        listener.onClick(collection);
                    }
                });
            }
        }

        class FooterViewHolder extends CollectionsBaseViewHolder<FooterItem> {
            FooterViewHolder(View itemView) {
                super(itemView);

            }
        }

        abstract class CollectionsBaseItem {
            private final int viewType;
            CollectionsBaseItem(int type) {
                super();
                this.viewType = type;
            }
        }

        class CollectionItem extends CollectionsBaseItem {
            private final Collection collection;
            CollectionItem(Collection item) {
                super(0);
                this.collection = item;
            }
        }

        class FooterItem extends CollectionsBaseItem {
            FooterItem() {
                super(1);
            }
        }

        abstract class CollectionsBaseViewHolder<T extends CollectionsBaseItem> extends RecyclerView.ViewHolder {
            CollectionsBaseViewHolder(View itemView) {
                super(itemView);
            }
        }

        interface CollectionClickListener {
            void onClick(Collection collection);
        }

        /**
         * Produces a full-width, centered white label showing the powered-by string on a fixed
         * background color.
         */
        private View createFooterView(Context context) {
            TextView footerView = new TextView(context);
            footerView.setBackgroundColor(Color.parseColor("#FF424243"));
            footerView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Padding is given in dp and converted to pixels: 16dp left and right, 24dp top and
            // bottom.
            final int hPadding = Utilities.pxFromDp(16f);
            final int vPadding = Utilities.pxFromDp(24f);
            footerView.setPadding(hPadding, vPadding, hPadding, vPadding);
            footerView.setGravity(Gravity.CENTER);
            footerView.setText(context.getString(R.string.powered_by_unsplash));
            footerView.setTextColor(Color.WHITE);
            footerView.setTypeface(TypefaceCache.getTypeface(FontFile.ROBOTO_MEDIUM));
            footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            return footerView;
        }
    }


    private WallpapersViewModel viewModel;
    private CollectionsAdapter adapter;
    private EndlessScrollListener2 scrollListener;
    private ProgressBar progressBar;
    private TextView emptyText;

    /**
     * The page number to request next. It starts at 1 and the scroll callback increments it before
     * each further load, so the first scroll-triggered load asks for page 2.
     */
    private int page = 1;

    private void loadCollections() {
        // Each call observes a new LiveData for the current page, with this fragment as lifecycle
        // owner.
        final int requestedPage = page;
        LiveData liveData = viewModel.getCollections(page, 20);
        liveData.observe(this, (Observer<ApiResponse>) result -> {
            scrollListener.setLoading();
            if (!result.isSuccessful() && requestedPage > 1 && page == requestedPage) {
                page--;
            }
            progressBar.setVisibility(View.GONE);
            List<CollectionsAdapter.CollectionsBaseItem> items = new ArrayList<>();
            List<Collection> collections = (List<Collection>) result.data;
            // For a non-empty page, any existing last row is the previous footer and is removed,
            // then the page's collections and a fresh footer are set for the first load or
            // appended otherwise. For example, after page 1 returns 20 collections the adapter
            // holds 21 rows; page 2 removes row 20 and appends 21 more, giving 41.
            if (collections != null && collections.size() > 0) {
                emptyText.setVisibility(View.GONE);
                // drop the previous footer before appending the next page
                if (adapter.getItemCount() > 0) {
                    adapter.removeItem(adapter.getItemCount() - 1);
                }

                for (Collection collection : collections) {
                    items.add(adapter.new CollectionItem(collection));
                }

                items.add(adapter.new FooterItem());

                if (adapter.getItemCount() == 0) {
                    adapter.setItems(items);
                } else {
                    adapter.addItems(items);
                }

            } else if (adapter.getItemCount() == 0) {
                // The empty text appears only when nothing has loaded yet. An empty later page
                // leaves the existing rows and footer as they are.
                emptyText.setVisibility(View.VISIBLE);
            }
        });
    }

    public static CollectionsFragment newInstance() {
        return new CollectionsFragment();
    }

    public CollectionsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so the adapter and page survive configuration changes, while onCreateView
        // builds a new scroll listener for each new view.
        setRetainInstance(true);
        viewModel = ViewModelProviders.of(this).get(WallpapersViewModel.class);
        // A click is reported as an event, then the collection's id, photo count, title and owner
        // name are passed to CollectionWallpapersActivity.
        adapter = new CollectionsAdapter(activity, collection -> {
            activity.onEvent("wallpaper_collection_clicked");
            CollectionWallpapersActivity.start(activity,
                    collection.id,
                    collection.totalPhotos,
                    collection.title,
                    collection.user.name);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_wallpapers_collections, container, false);

        RecyclerView recyclerView = root.findViewById(R.id.collections_recycler_view);

        // The callback pre-increments page, so scrolling loads pages 2 through 49 and returns true
        // only when a load starts. From 50 on it returns false and loads nothing, although page
        // keeps rising on each call.
        scrollListener = new EndlessScrollListener2(recyclerView, () -> {
            if (++page < 50) {
                loadCollections();
                return true;
            }
            return false;
        });

        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);

        progressBar = root.findViewById(R.id.collections_progress_bar);
        emptyText = root.findViewById(R.id.collections_empty_text);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads whatever page currently holds, which is 1 the first time. A recreated view keeps
        // the rows already held by the retained adapter.
        if (adapter.getItemCount() == 0) {
            loadCollections();
        } else {
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public String getTitle(Context context) {
        return "Collections";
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
