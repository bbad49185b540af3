/*
 * Shows the sponsored article feed with ads mixed in, plus pull-to-refresh. onAttach takes a
 * required article click listener and an optional scroll listener from the host. onCreate builds
 * the ArticleAdapter, wraps it in either a native-ad adapter or a banner-ad adapter depending on a
 * preference, and gets the view model. onCreateView wires the list to whichever wrapper exists.
 * onViewCreated observes the articles and requests page 0. The deepest fully visible row is
 * tracked while scrolling and logged when the fragment is destroyed.
 */
package com.belmerix.launcher3.search.feed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.Themes;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.ads.AdSize;
import com.home.horoscope.libra.theme.R;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.belmerix.launcher3.HubApplication;
import com.belmerix.launcher3.api.sponsored.model.SponsoredContentArticle;
import com.belmerix.launcher3.settings.PrefsManager;
import com.belmerix.launcher3.util.ScrollListener;
import com.belmerix.launcher3.view.SpaceItemDecoration2;
import com.belmerix.launcher3.welcome.WelcomeListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AdAdapterBuilder;
import app.core.AdLoadedListener;
import app.core.AdRendererFactory;
import app.core.AdUnit;
import app.core.AdapterFactory;
import app.core.Analytics;
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;
import app.core.LoadState;
import app.core.LoadingViewBinder;

public class SearchFeedFragment extends Fragment implements WelcomeListener {

    /**
     * Becomes true after the first finished, non-empty result, and every later result is shuffled
     * before display.
     */
    private boolean hasLoaded;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private ArticleAdapter adapter;
    private ScrollListener scrollListener;
    /**
     * After onCreate, exactly one of mopubAdapter and bannerAdapter is set. onCreateView and
     * onDestroy both choose between them by checking mopubAdapter for null.
     */
    private MoPubRecyclerAdapter mopubAdapter;
    private AdAdapterBuilder bannerAdapter;
    private ArticleAdapter.ArticleClickListener clickListener;

    private SearchFeedViewModel viewModel;
    private RecyclerView articlesView;

    /**
     * Highest fully visible position seen. It counts positions in the wrapping adapter, so ad rows
     * are included.
     */
    private int maxVisiblePosition;

    private Analytics analytics;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // If the host context does not implement the click interface, attaching fails with
        // IllegalArgumentException.
        if (context instanceof ArticleAdapter.ArticleClickListener) {
            clickListener = (ArticleAdapter.ArticleClickListener) context;
        } else {
            throw new IllegalArgumentException("Activity must implement SearchFeedAdapter.OnArticleClickListener");
        }
        if (context instanceof ScrollListener) {
            scrollListener = (ScrollListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = Analytics.getInstance(getActivity());
        ImageLoader imageLoader = HubApplication.getInstance().getImageLoader();
        // The adapter's click callback also gets a position; it is dropped, and only the view and
        // article go to the host.
        adapter = new ArticleAdapter(getActivity(), (v, article, position) -> {
            clickListener.onArticleClick(v, article);
        }, imageLoader);

        if (PrefsManager.getInstance(requireActivity()).isNativeAdsEnabled()) {
            String adUnit = getString(R.string.native_search);
            // Native ads are placed at position 1 and then repeat every 6 positions.
            MoPubNativeAdPositioning.MoPubClientPositioning adPositioning = new MoPubNativeAdPositioning.MoPubClientPositioning()
                    .addFixedPosition(1)
                    .enableRepeatingPositions(6);
            mopubAdapter = AdapterFactory.create(requireActivity(), adapter, adPositioning, AdRendererFactory.getSearchAdRenderers());
            mopubAdapter.setAdLoadedListener(new AdLoadedListener(mopubAdapter, getScreenName(), analytics));
            SdkConfiguration configuration = new SdkConfiguration.Builder(adUnit).build();
            // Ads are requested only after the SDK reports initialization is complete.
            // Ads are not loaded once the screen has gone before the SDK finished.
            MoPub.initializeSdk(requireActivity(), configuration, () -> {
                // requireActivity would throw once the fragment is detached, so the check has to
                // come before it.
                if (isAdded()) {
                    AdRendererFactory.loadAdsIfAllowed(requireActivity().getContentResolver(), mopubAdapter, adUnit);
                }
            });
        } else {
            String adUnit = getString(R.string.banner_medium_rectangle_search);
            // The banner path uses a single medium-rectangle ad unit.
            List<AdUnit> adUnits = Collections.singletonList(new AdUnit(adUnit, AdSize.MEDIUM_RECTANGLE));
            AdAdapterBuilder.Builder builder = AdAdapterBuilder.builder(requireActivity());
            builder.setViewBinder(new LoadingViewBinder(getLayoutInflater()));
            builder.setMaxAdCount(36);
            builder.setFirstAdPosition(1);
            builder.setAdInterval(5);
            builder.setAdUnits(adUnits);
            builder.setAdapter(adapter);
            bannerAdapter = builder.build();
        }

        // The view model is scoped to this fragment, so it outlives view recreation and keeps its
        // current page.
        viewModel = ViewModelProviders.of(this).get(SearchFeedViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_feed, container, false);

        progressBar = root.findViewById(R.id.progress_bar);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(Themes.getAttrColor(root.getContext(), android.R.attr.colorPrimary));
        refreshLayout.setOnRefreshListener(() -> {
            if (adapter != null) {
                // The list is emptied first, then the view model reloads. reset sets page 0 even
                // when it is already 0, which setPage would skip. Without an adapter, the spinner
                // is stopped at once.
                adapter.setItems(null);
                viewModel.reset();
            } else {
                refreshLayout.setRefreshing(false);
            }
        });
        articlesView = root.findViewById(R.id.articles_recycler_view);
        articlesView.setItemAnimator(new SlideInUpAnimator(new OvershootInterpolator(1.0f)));
        articlesView.addItemDecoration(new SpaceItemDecoration2(Utilities.pxFromDp(8)));
        articlesView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Scroll state changes are forwarded only when the host implemented
                // ScrollListener.
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = articlesView.getLayoutManager();
                if (layoutManager != null) {
                    // When no row is fully visible this returns -1, and Math.max keeps the earlier
                    // value. If rows 0 to 4 are fully visible, it becomes 4.
                    maxVisiblePosition = Math.max(maxVisiblePosition, ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition());
                }
            }
        });

        if (mopubAdapter != null) {
            articlesView.setAdapter(mopubAdapter);
        } else {
            articlesView.setAdapter(bannerAdapter);
        }

        return root;

    }

    @Override
    public void onDestroy() {
        // The event is logged only if some row past position 0 was fully seen.
        if (maxVisiblePosition > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("screen", getScreenName());
            params.put("position", String.valueOf(maxVisiblePosition));
            logEvent("view_scrolled", params);
        }
        if (mopubAdapter != null) {
            mopubAdapter.destroy();
        }
        else{
            // Reached only when mopubAdapter is null, which means onCreate built bannerAdapter.
            bannerAdapter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel.getArticles().observe(this, res -> {
            if (res != null) {
                // The centre progress bar shows only while loading and not pull-refreshing, so two
                // spinners never show at once.
                progressBar.setVisibility(res.status == LoadState.LOADING && !refreshLayout.isRefreshing() ? View.VISIBLE : View.GONE);
                // A finished load stops the pull-to-refresh spinner, also when it failed or brought
                // no articles.
                if (res.status != LoadState.LOADING) {
                    refreshLayout.setRefreshing(false);
                }
                List<SponsoredContentArticle> articles = res.data;
                // A null or empty list leaves the adapter as it is. After a refresh cleared it,
                // that means an empty list.
                if (articles != null && articles.size() > 0) {
                    if (res.status != LoadState.LOADING) {
                        if (hasLoaded) {
                            // Collections.shuffle reorders, in place, the list held by the result.
                            Collections.shuffle(articles);
                        }
                        hasLoaded = true;
                        if (adapter != null) {
                            adapter.setItems(articles);
                        }
                        // Scrolling to the top makes a reloaded list start from its first row.
                        articlesView.scrollToPosition(0);
                        // A finished status other than SUCCESS still shows its articles but logs
                        // no event.
                        if (res.status == LoadState.SUCCESS) {
                            logEvent("sponsored_content_loaded", null);
                        }
                    }
                }
            }
        });

        // When the retained view model is already on page 0, this does not start a new fetch.
        viewModel.setPage(0);
    }

    /**
     * With a null params map the event is logged without parameters. Without an Analytics instance
     * nothing is logged.
     */
    public void logEvent(String name, Map<String, String> params) {
        if (analytics != null) {
            if (params == null) {
                analytics.logEvent(name);
            } else {
                analytics.logEventWithParams(name, params);
            }
        }
    }

    private String getScreenName() {
        return "search";
    }
}
