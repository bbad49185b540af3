/*
 * Shows a paged, endlessly scrolling list of news articles with ads mixed in, and opens a tapped
 * article in a custom tab. onCreate builds the ArticleAdapter and wraps it in either a MoPub
 * native-ad adapter or an AdAdapterBuilder banner adapter, depending on a preference. It then
 * loads page 1 through NewsViewModel, and the scroll listener fetches later pages while hasMore is
 * set. Some taps go through an interstitial first: the item is parked in pendingItem and opened in
 * onPostResume once the activity is back. The tap count survives recreation through the
 * saved-instance bundle, and the custom-tabs helper is bound only between onStart and onStop.
 */
package com.belmerix.launcher3.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdSize;
import com.home.horoscope.libra.theme.R;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.belmerix.launcher3.api.news.model.FeedItem;
import com.belmerix.launcher3.api.news.model.NewsResponse;
import com.belmerix.launcher3.settings.PrefsManager;
import com.belmerix.launcher3.tabs.BrowserFallback;
import com.belmerix.launcher3.tabs.CustomTabsLauncher;
import com.belmerix.launcher3.util.AnalyticsActivity;
import com.belmerix.launcher3.view.ItemClickListener;
import com.belmerix.launcher3.view.ItemListAdapter;
import com.belmerix.launcher3.view.EndlessScrollListener2;
import com.belmerix.launcher3.view.SpaceItemDecoration2;
import com.belmerix.utilities.ads.ui.HubInterstitialActivity;
import com.belmerix.utilities.ads.view.AdListener2;

import java.util.Collections;
import java.util.List;

import app.core.AdAdapterBuilder;
import app.core.AdLoadedListener;
import app.core.AdRendererFactory;
import app.core.AdUnit;
import app.core.AdapterFactory;
import app.core.LoadingViewBinder;
import app.core.LocaleContextWrapper;
import androidx.browser.customtabs.CustomTabsIntent;

public class TopStoriesActivity extends AnalyticsActivity implements ItemClickListener<FeedItem> {
    private static final String KEY_ARTICLE_CLICK_COUNT = "articleClickCount";
    /**
     * Banner-based wrapper, set only when native ads are disabled; after onCreate exactly one of
     * this and moPubAdapter is non-null.
     */
    private AdAdapterBuilder adapter;
    private ArticleAdapter articleAdapter;
    /**
     * Counts article taps and decides which taps show an interstitial and when onResume starts a
     * new interstitial load.
     */
    private int articleClickCount;
    private CustomTabsLauncher customTabsHelper = new CustomTabsLauncher();
    /**
     * Taken from the last successful response. It starts false, so the scroll callback requests
     * nothing until page 1 reports more.
     */
    private boolean hasMore;
    private EndlessScrollListener2 scrollListener;
    /**
     * Set when an interstitial fails to load, so the next onResume retries the load.
     */
    private boolean interstitialPending;
    // Hold item click when show interstitial ad.
    private FeedItem pendingItem;
    /**
     * 1-based number of the last requested page, incremented before each follow-up load.
     */
    private int page = 1;
    private NewsViewModel viewModel;

    private MoPubRecyclerAdapter moPubAdapter;

    private void loadPage(int page) {
        // Each call observes a LiveData tied to this activity's lifecycle. setLoading runs for
        // every result, success or not. Page 1 replaces the list and later pages append. A null
        // response body counts as empty and clears hasMore. A failed or null result leaves the
        // items and hasMore unchanged.
        viewModel.loadNews(page, 50).observe(this, result -> {
            scrollListener.setLoading();
            if (result != null && result.isSuccessful()) {
                NewsResponse response = result.data;
                List<FeedItem> list;
                if (response != null) {
                    list = response.getItems();
                } else {
                    list = Collections.emptyList();
                }
                if (page == 1) {
                    this.articleAdapter.setItems(list);
                } else {
                    articleAdapter.addItems(list);
                }
                hasMore = response != null && response.hasMore();
            } else if (page > 1 && this.page == page) {
                this.page = page - 1;
            }
        });
    }

    private void loadInterstitial() {
        // Only failure is handled here: onAdFailedToLoad raises interstitialPending so onResume
        // tries again.
        HubInterstitialActivity.showAd(this, getString(R.string.interstitial_news_view),
                getScreenName(), new AdListener2() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        interstitialPending = true;
                    }
                });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleContextWrapper before the activity uses it.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        articleAdapter = new ArticleAdapter(this, this);

        // Native-ad path: the first ad goes at position 2 and ads repeat every 6 rows. Ads are
        // requested only from the SDK init callback, so nothing loads before MoPub is initialized.
        if (PrefsManager.getInstance(this).isNativeAdsEnabled()) {
            final String adUnit = getString(R.string.native_news_view);
            final MoPubNativeAdPositioning.MoPubClientPositioning positioning = new MoPubNativeAdPositioning.MoPubClientPositioning()
                    .addFixedPosition(2)
                    .enableRepeatingPositions(6);

            moPubAdapter = AdapterFactory.createAdapter(this, articleAdapter, positioning, AdRendererFactory.getTopStoriesAdRenderers());
            moPubAdapter.setAdLoadedListener(new AdLoadedListener(moPubAdapter, getScreenName(), mFirebaseRequests));

            MoPub.initializeSdk(this, new SdkConfiguration.Builder(adUnit).build(),
                    () -> AdRendererFactory.loadAdsIfAllowed(getContentResolver(), moPubAdapter, adUnit));
        } else {
            // Banner path: medium-rectangle ads start at position 2 with a repeat interval of 5
            // and a page size of 36, wrapping the same articleAdapter.
            final String adUnitId = getString(R.string.banner_medium_rectangle_news);
            final AdUnit adUnit = new AdUnit(adUnitId, AdSize.MEDIUM_RECTANGLE);

            AdAdapterBuilder.Builder builder = AdAdapterBuilder.newBuilder(this);
            builder.setLoadingViewBinder(new LoadingViewBinder(getLayoutInflater()));
            builder.setPageSize(36);
            builder.setFirstPosition(2);
            builder.setRepeatInterval(5);
            builder.setAdUnits(Collections.singletonList(adUnit));
            builder.setContentAdapter(articleAdapter);

            adapter = builder.build();
        }
        // The view model must exist before loadPage runs below.
        viewModel = ViewModelProviders.of(this).get(NewsViewModel.class);
        loadInterstitial();
        setContentView(R.layout.activity_top_stories);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        RecyclerView rvStories = findViewById(com.belmerix.tarot.lib.R.id.recycler_view);
        rvStories.addItemDecoration(new SpaceItemDecoration2(Utilities.pxFromDp(8)));
        // Assigned before the first loadPage, so the observer's setLoading call always finds a
        // listener. The callback pre-increments page, so the first scroll-triggered load asks for
        // page 2, and it returns true only when a load was started.
        rvStories.addOnScrollListener(scrollListener = new EndlessScrollListener2(rvStories, () -> {
            if (hasMore) {
                loadPage(++page);
                return true;
            } else {
                return false;
            }
        }));

        if (moPubAdapter != null) {
            rvStories.setAdapter(moPubAdapter);
        } else {
            rvStories.setAdapter(adapter);
        }

        loadPage(page);

        // An article passed in the launch intent under feed_item opens right away, after page 1
        // has been requested.
        if (getIntent().hasExtra("feed_item")) {
            FeedItem item = getIntent().getParcelableExtra("feed_item");
            if (item != null) {
                openArticle(item);
            }
        }
    }

    @Override
    protected void onDestroy() {
        customTabsHelper = null;
        // Destroys whichever ad adapter onCreate built; the else branch depends on adapter being
        // set whenever moPubAdapter is null.
        if (moPubAdapter != null) {
            moPubAdapter.destroy();
        } else {
            adapter.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("feed_item")) {
            FeedItem item = intent.getParcelableExtra("feed_item");
            if (item != null) {
                openArticle(item);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Opens the article parked by onItemClick once the activity is back from the interstitial.
        // openArticle clears pendingItem, so the article opens only once.
        if (pendingItem != null) {
            openArticle(pendingItem);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the tap count so the interstitial cadence carries on across recreation.
        articleClickCount = savedInstanceState.getInt(KEY_ARTICLE_CLICK_COUNT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A failed earlier load is retried first. Otherwise a load starts when the count is one
        // short of a multiple of 3, for example after 2, 5 or 8 taps.
        if (interstitialPending) {
            interstitialPending = false;
            loadInterstitial();
        } else if ((articleClickCount + 1) % 3 == 0) {
            loadInterstitial();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_ARTICLE_CLICK_COUNT, articleClickCount);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bound in onStart and unbound in onStop, so the binding lasts only while the activity is
        // visible.
        customTabsHelper.bind(this);
    }

    @Override
    protected void onStop() {
        customTabsHelper.unbind(this);
        super.onStop();
    }

    @Override
    public void onItemClick(View view, FeedItem item, int index) {
        articleClickCount++;
        // Show an interstitial on the first click and every third click after it, when one is loaded.
        if ((articleClickCount == 1 || articleClickCount % 3 == 1) && HubInterstitialActivity.isAdLoaded()) {
            pendingItem = item;
            HubInterstitialActivity.launch(this);
        } else {
            openArticle(item);
        }
    }

    private void openArticle(FeedItem item) {
        final Uri uri;
        // Links from DailyAccessNews get extra query parameters: the item id as utm_campaign,
        // fixed utm_source and utm_medium, and impression data from the analytics object. Links
        // from other sources open unchanged.
        if ("DailyAccessNews".equals(item.getSource())) {
            uri = Uri.parse(item.getLink())
                    .buildUpon()
                    .appendQueryParameter("utm_campaign", String.valueOf(item.getId()))
                    .appendQueryParameter("utm_source", "Launcher")
                    .appendQueryParameter("utm_medium", "com.home.horoscope.libra.theme")
                    .appendQueryParameter("imp_data", mFirebaseRequests.getImpressionInfo().getData("", false))
                    .build();
        } else {
            uri = Uri.parse(item.getLink());
        }
        openCustomTab(uri);
        // Cleared after launch so onPostResume does not reopen the same article.
        pendingItem = null;
    }

    private void openCustomTab(Uri uri) {
        String message = "openCustomTab: uri = [" + uri + "]";
        // Builds the custom-tab intent on the session from customTabsHelper, adding the
        // colorPrimary color and two pairs of slide animations. It then launches the URI, passing
        // a BrowserFallback to launchUrl.
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder(customTabsHelper.getSession());
        intentBuilder.addDefaultShareMenuItem();
        intentBuilder.enableUrlBarHiding();
        intentBuilder.setShowTitle(true);
        intentBuilder.setToolbarColor(ContextCompat.getColor(this, com.belmerix.tarot.lib.R.color.colorPrimary));
        intentBuilder.setStartAnimations(this, R.anim.slide_in_right, R.anim.slide_out_left);
        intentBuilder.setExitAnimations(this, R.anim.slide_in_left, R.anim.slide_out_right);
        CustomTabsLauncher.launchUrl(this, intentBuilder.build(), uri,
                new BrowserFallback());
    }

    @Override
    protected String getScreenName() {
        // Passed to the interstitial and the native-ad loaded listener.
        return "top_stories";
    }

    /**
     * Renders the article rows; item storage and click wiring come from ItemListAdapter, which
     * receives this activity as the click listener.
     */
    class ArticleAdapter extends ItemListAdapter<FeedItem, ArticleAdapter.ArticleViewHolder> {
        ArticleAdapter(Context context, ItemClickListener<FeedItem> listener) {
            super(context, listener);
        }

        @Override
        protected void bindItem(ArticleViewHolder holder, FeedItem item, int position) {
            holder.bind(item);
        }

        @Override
        public ArticleViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return new ArticleViewHolder(inflater.inflate(R.layout.activity_top_stories_item_article, parent, false));
        }

        class ArticleViewHolder extends RecyclerView.ViewHolder {
            private final TextView title;
            private final TextView summary;
            private final TextView source;
            private final ImageView image;

            ArticleViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
                source = itemView.findViewById(R.id.source);
                title = itemView.findViewById(R.id.title);
                summary = itemView.findViewById(R.id.summary);
            }

            void bind(FeedItem item) {
                // Sends the item's image value and this ImageView through the Glide chain started
                // with Glide.with(image). Title and body are parsed as HTML, so markup in the feed
                // shows as styled text.
                Glide.with(image)
                        .load(item.getImage())
                        .into(image);
                source.setText(item.getSource());
                title.setText(Html.fromHtml(item.getTitle()));
                summary.setText(Html.fromHtml(item.getBody()));
            }
        }
    }
}
