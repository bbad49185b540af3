/*
 * Ad rows and content rows share one list, so every call converts a list position in one of two
 * ways. getAdIndex turns it into an ad slot index, and getContentPosition turns it into a content
 * position. getItemCount and both lookups go through getAdCount for the current content size. View
 * holders are created and bound by view type: ad rows go to the binder and the cached banner, and
 * all other rows go to the content adapter. Banners are cached in adViews and their loaded flags
 * in loadedAds, both keyed by slot index; onAdLoaded updates the flag and rebinds that row. The
 * observer registered at build stays until destroy.
 */
package app.core;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a content adapter and mixes banner ads into it: the first ad row sits at the first
 * position, and after it one ad row follows every `interval` content rows, up to the maximum
 * number of ads. An ad row is placed only where content rows exist before it. Each ad slot gets
 * its own banner, built and loaded when the slot is first shown (or at build time for the first
 * `rows` slots), and kept until destroy; the slots take the ad units in turn.
 */
public class AdAdapterBuilder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType for ad rows and matched in onCreateViewHolder. The content
     * adapter's own view types must differ from the ad view type in use, or its rows would get ad
     * holders.
     */
    public static final int DEFAULT_AD_VIEW_TYPE = 0x7ad0b;

    private final Context context;
    private final RecyclerView.Adapter contentAdapter;
    private final LayoutViewBinder viewBinder;
    private final List<AdUnit> adUnits;
    private final int maxAds;
    private final int firstPosition;
    private final int interval;
    private final int adViewType;

    /**
     * Banners keyed by ad slot index. getAdView creates each one on first use and reuses it on
     * every later bind of that slot; only destroy empties the cache.
     */
    private final SparseArray<AdView> adViews = new SparseArray<>();
    /**
     * Slot indexes whose banner reported onAdLoaded. bindAdView gets this flag, which is false for
     * slots that have not loaded yet.
     */
    private final SparseBooleanArray loadedAds = new SparseBooleanArray();
    /**
     * Set by destroy. Banners created after that are still cached but never asked to load.
     */
    private boolean destroyed;

    /**
     * Registered in the constructor and unregistered in destroy. Content positions do not map one
     * to one onto list positions, so each range callback falls back to a full rebind.
     */
    private final RecyclerView.AdapterDataObserver contentObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Any change of the content moves the ad rows, so the whole list is rebound.
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyDataSetChanged();
        }

        // An insert or remove shifts every later row past the ad slots and can change getAdCount,
        // so a narrower notification would not fit.
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    private AdAdapterBuilder(Builder builder) {
        context = builder.context;
        contentAdapter = builder.adapter;
        // Without a binder set, ad rows use a LoadingViewBinder built from the context's inflater.
        viewBinder = builder.viewBinder != null ? builder.viewBinder : new LoadingViewBinder(LayoutInflater.from(context));
        adUnits = builder.adUnits;
        maxAds = builder.maxAds;
        // A negative first position is clamped to 0 and an interval below 1 to 1. This keeps
        // getAdCount from dividing by zero and gives getAdIndex a step of at least 2.
        firstPosition = Math.max(0, builder.firstPosition);
        interval = Math.max(1, builder.interval);
        adViewType = builder.adViewType;
        // The content adapter must be set before build, or this call fails on null.
        contentAdapter.registerAdapterDataObserver(contentObserver);
        // Preloads the first min(rows, maxAds) slots. With no ad units nothing is built, because
        // getAdView picks its unit modulo the unit count.
        for (int i = 0; i < builder.rows && i < maxAds && !adUnits.isEmpty(); i++) {
            getAdView(i);
        }
    }

    /**
     * builder, newBuilder and create each return a new Builder for the context.
     */
    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static Builder create(Context context) {
        return new Builder(context);
    }

    public int getAdItemViewType() {
        return adViewType;
    }

    /**
     * How many ad rows a list of contentCount content rows gets.
     */
    private int getAdCount(int contentCount) {
        // Empty content or no ad units means no ad rows at all.
        if (contentCount <= 0 || adUnits.isEmpty()) {
            return 0;
        }
        // Ad k sits after firstPosition + k * interval content rows.
        long fit = firstPosition > contentCount ? 0 : (contentCount - firstPosition) / interval + 1;
        // Example: with 10 content rows, first position 2 and interval 3, fit is (10 - 2) / 3 + 1
        // = 3, so ads sit at list positions 2, 6 and 10 in a list of 13. With first position 5 and
        // 3 content rows there is no ad. With a first position equal to the content count, one ad
        // ends the list.
        return (int) Math.min(fit, maxAds);
    }

    /**
     * Returns the ad slot index of a list position, or -1 for a content row. Slots sit at
     * firstPosition + k * (interval + 1); with first position 2 and interval 3, position 6 gives
     * (6 - 2) / 4 = 1 and position 7 gives -1. A slot at or past getAdCount for the current
     * content also gives -1.
     */
    private int getAdIndex(int position) {
        int adCount = getAdCount(contentAdapter.getItemCount());
        if (position < firstPosition || (position - firstPosition) % (interval + 1) != 0) {
            return -1;
        }
        int index = (position - firstPosition) / (interval + 1);
        return index < adCount ? index : -1;
    }

    public boolean isAd(int position) {
        return getAdIndex(position) >= 0;
    }

    /**
     * Called only for non-ad positions. It subtracts the ad slots that lie before the position.
     */
    private int getContentPosition(int position) {
        int adCount = getAdCount(contentAdapter.getItemCount());
        // Example: with first position 2 and interval 3, position 11 has (11 - 2 - 1) / 4 + 1 = 3
        // slots before it, so it shows content row 8. Positions up to firstPosition have none.
        int adsBefore = position <= firstPosition ? 0 : (position - firstPosition - 1) / (interval + 1) + 1;
        // The count is capped at the real ad count, so rows past the last ad are not shifted by
        // slots that were never placed. With maxAds 1, position 11 maps to content row 10.
        return position - Math.min(adsBefore, adCount);
    }

    @Override
    public int getItemCount() {
        int contentCount = contentAdapter.getItemCount();
        return contentCount + getAdCount(contentCount);
    }

    @Override
    public int getItemViewType(int position) {
        // Ad rows report adViewType; every other row passes on the content adapter's type for its
        // mapped position.
        if (isAd(position)) {
            return adViewType;
        }
        return contentAdapter.getItemViewType(getContentPosition(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == adViewType) {
            // Ad rows get an empty wrapper from the binder; the banner goes into it at bind time.
            return new AdViewHolder(viewBinder.createWrapper(parent));
        }
        return contentAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int adIndex = getAdIndex(position);
        // The banner comes from the cache. When onAdLoaded rebinds the row, the same banner is
        // bound again with its loaded flag now true.
        if (adIndex >= 0 && holder instanceof AdViewHolder) {
            AdView adView = getAdView(adIndex);
            viewBinder.bindAdView(((AdViewHolder) holder).wrapper, adView, loadedAds.get(adIndex));
        } else {
            contentAdapter.onBindViewHolder(holder, getContentPosition(position));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Ad holders are not forwarded, so the content adapter only sees holders it created.
        if (!(holder instanceof AdViewHolder)) {
            contentAdapter.onViewRecycled(holder);
        }
    }

    private AdView getAdView(final int adIndex) {
        AdView adView = adViews.get(adIndex);
        if (adView == null) {
            // Slots take the units in turn: with two units, slot 3 uses unit 3 % 2 = 1.
            AdUnit unit = adUnits.get(adIndex % adUnits.size());
            adView = new AdView(context);
            adView.setAdSize(unit.getAdSize());
            adView.setAdUnitId(unit.getAdUnitId());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The row is bound again so it hides its loading view.
                    loadedAds.put(adIndex, true);
                    // Skipped when the content has shrunk so far that this slot no longer exists.
                    // Otherwise the slot's list position is firstPosition + adIndex * (interval +
                    // 1).
                    if (adIndex < getAdCount(contentAdapter.getItemCount())) {
                        notifyItemChanged(firstPosition + adIndex * (interval + 1));
                    }
                }
            });
            // The banner is cached before loadAd, so a bind during loading reuses it instead of
            // building a second one.
            adViews.put(adIndex, adView);
            // No ad is requested on test devices, as with the other banner loaders.
            if (!destroyed && !AdBlockChecker.isTestLab(context.getContentResolver())) {
                adView.loadAd(new AdRequest.Builder().build());
            }
        }
        return adView;
    }

    /**
     * Destroys the banners and stops following the content adapter.
     */
    public void destroy() {
        // Set first, so any slot bound after this builds a banner that never loads.
        destroyed = true;
        for (int i = 0; i < adViews.size(); i++) {
            adViews.valueAt(i).destroy();
        }
        adViews.clear();
        loadedAds.clear();
        // After this, content changes no longer trigger rebinds here.
        contentAdapter.unregisterAdapterDataObserver(contentObserver);
    }

    /**
     * Same as destroy.
     */
    public void release() {
        destroy();
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        /**
         * The view from createWrapper, handed back to bindAdView on each bind.
         */
        final ViewGroup wrapper;

        AdViewHolder(ViewGroup wrapper) {
            super(wrapper);
            this.wrapper = wrapper;
        }
    }

    public static class Builder {
        private final Context context;
        private RecyclerView.Adapter adapter;
        private LayoutViewBinder viewBinder;
        private List<AdUnit> adUnits = new ArrayList<>();
        /**
         * No cap by default.
         */
        private int maxAds = Integer.MAX_VALUE;
        private int firstPosition;
        private int interval = 1;
        private int adViewType = DEFAULT_AD_VIEW_TYPE;
        /**
         * 0 by default: no banner is built before its slot is first bound.
         */
        private int rows;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setAdapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setViewBinder(LayoutViewBinder viewBinder) {
            this.viewBinder = viewBinder;
            return this;
        }

        public Builder setAdUnits(List<AdUnit> adUnits) {
            // The list is copied, so later changes to the caller's list do not reach the adapter.
            this.adUnits = new ArrayList<>(adUnits);
            return this;
        }

        /** The most ad rows the list gets. */
        public Builder setMaxAdCount(int maxAds) {
            this.maxAds = maxAds;
            return this;
        }

        /** Position of the first ad row. */
        public Builder setFirstAdPosition(int firstPosition) {
            // A negative value becomes 0 at build.
            this.firstPosition = firstPosition;
            return this;
        }

        /** Number of content rows between two ad rows. */
        public Builder setAdInterval(int interval) {
            // A value below 1 becomes 1 at build.
            this.interval = interval;
            return this;
        }

        /** View type of the ad rows (getAdItemViewType). */
        public Builder setViewType(int adViewType) {
            this.adViewType = adViewType;
            return this;
        }

        /** Number of ad slots whose banners are loaded at once when the adapter is built. */
        public Builder setRows(int rows) {
            this.rows = rows;
            return this;
        }

        // The same settings under the names other screens use.

        public Builder setContentAdapter(RecyclerView.Adapter adapter) {
            return setAdapter(adapter);
        }

        public Builder setLoadingViewBinder(LayoutViewBinder viewBinder) {
            return setViewBinder(viewBinder);
        }

        public Builder setWrappingStrategy(LayoutViewBinder viewBinder) {
            return setViewBinder(viewBinder);
        }

        public Builder setPageSize(int maxAds) {
            return setMaxAdCount(maxAds);
        }

        public Builder setLimit(int maxAds) {
            return setMaxAdCount(maxAds);
        }

        public Builder setMaxAds(int maxAds) {
            return setMaxAdCount(maxAds);
        }

        public Builder setSpacing(int maxAds) {
            return setMaxAdCount(maxAds);
        }

        public Builder setFirstPosition(int firstPosition) {
            return setFirstAdPosition(firstPosition);
        }

        public Builder setStartPosition(int firstPosition) {
            return setFirstAdPosition(firstPosition);
        }

        public Builder setFixedPosition(int firstPosition) {
            return setFirstAdPosition(firstPosition);
        }

        public Builder setFixedAdPosition(int firstPosition) {
            return setFirstAdPosition(firstPosition);
        }

        public Builder setRepeatInterval(int interval) {
            return setAdInterval(interval);
        }

        public Builder setInterval(int interval) {
            return setAdInterval(interval);
        }

        public Builder setRepeatingInterval(int interval) {
            return setAdInterval(interval);
        }

        public Builder setRepeatingPositions(int interval) {
            return setAdInterval(interval);
        }

        /**
         * Each call builds a new adapter. It registers itself on the content adapter at once and
         * may start loading banners.
         */
        public AdAdapterBuilder build() {
            return new AdAdapterBuilder(this);
        }
    }
}
