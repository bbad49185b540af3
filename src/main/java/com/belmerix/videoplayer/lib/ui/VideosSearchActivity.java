/*
 * Shows search results for a query passed in the launching intent, with ads mixed into the list.
 * onCreate builds the video adapter and wraps it in either a native-ad or a banner-ad adapter,
 * then starts the search through the view model. Results arrive on the main thread in
 * handleSearchResponse or handleSearchError, which update the list, progress bar, refresh spinner
 * and empty-state text. Pull-to-refresh clears the list and repeats the same search. A tapped
 * video can be held as a pending video when an interstitial shows; onResume replays it, and the
 * saved instance state keeps it across recreation.
 */
package com.belmerix.videoplayer.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.RequestManager;
import com.google.android.gms.ads.AdSize;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.belmerix.utilities.ads.view.AdListener2;
import com.belmerix.videoplayer.lib.R;
import com.belmerix.videoplayer.lib.model.SearchResponse;
import com.belmerix.videoplayer.lib.model.Video;
import com.belmerix.videoplayer.lib.ui.adapter.VideoClickListener;
import com.belmerix.videoplayer.lib.ui.adapter.VideoItemHolder;
import com.belmerix.videoplayer.lib.ui.adapter.VideosAdapter;
import com.belmerix.videoplayer.lib.util.VideoPlayerSettings;
import com.belmerix.videoplayer.lib.util.VideoPlayerWrappingStrategy;

import java.util.Collections;
import java.util.List;

import app.core.AdAdapterBuilder;
import app.core.AdLoadedListener;
import app.core.AdUnit;
import app.core.AdapterFactory;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import app.core.LocaleContextWrapper;
import app.core.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class VideosSearchActivity extends AbsVideoActivity
{
	/**
	 * The banner builder places the first ad at this position, and getFixedAdPosition returns it.
	 */
	private static final int FIXED_AD_POSITION = 3;
	/**
	 * The banner builder gets this minus one (11) as its repeating interval, while
	 * getRepeatingAdPositions returns it unchanged.
	 */
	private static final int REPEATING_AD_POSITIONS = 12;

	private static final String EXTRA_QUERY = "query";

	/**
	 * Collects every search subscription so onDestroy can dispose them and no result handler
	 * touches destroyed views.
	 */
	private final CompositeDisposable mDisposable = new CompositeDisposable();

	private VideosSearchViewModel mViewModel;

	private String mQuery;
	/**
	 * Video tapped while an interstitial was shown; onResume replays it, and it is saved under
	 * "pendingVideo".
	 */
	private Video mPendingVideo;

	private TextView mEmptyText;
	private ProgressBar mProgressBar;
	private SearchVideosAdapters mAdapter;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * onCreate builds at most one of these two wrappers, depending on whether native ads are
	 * enabled, and the other stays null.
	 */
	private MoPubRecyclerAdapter mNativeWrapper;
	private AdAdapterBuilder mBannerWrapper;

	private void reloadVideos()
	{
		// Clearing the list and the message first keeps stale results off screen while the refresh
		// spinner runs.
		mEmptyText.setVisibility(View.GONE);
		mAdapter.setItems(Collections.emptyList());
		searchVideos();
	}

	private void updateSubtitle(Toolbar toolbar)
	{
		// For the query cats the subtitle reads "cats", quotes included.
		toolbar.setSubtitle("\"" + mQuery + "\"");
	}

	/**
	 * Declared to throw Exception because searchVideos passes it as an RxJava Consumer. Both
	 * loading indicators stop first; a null response then leaves the list and the empty text as
	 * they were.
	 */
	private void handleSearchResponse(SearchResponse response) throws Exception
	{
		mProgressBar.setVisibility(View.GONE);
		mSwipeRefreshLayout.setRefreshing(false);

		if (response != null) {

			List<Video> videos = response.getVideos();

			if (videos != null && videos.size() > 0) {
				// Shuffles the returned list in place, so the order changes on every search or
				// refresh.
				Collections.shuffle(videos);
				mAdapter.setItems(videos);
			}

			// A failure or an empty list shows the empty text: a non-empty error message selects
			// the service-unavailable text, otherwise the no-results text is used.
			if (!response.isSuccess() || videos == null || videos.size() == 0) {
				if (!TextUtils.isEmpty(response.getErrorMsg())) {
					mEmptyText.setText(R.string.vpl_error_service_unavailable);
				} else {
					mEmptyText.setText(R.string.vpl_no_results);
				}

				mEmptyText.setVisibility(View.VISIBLE);
			} else {
				mEmptyText.setVisibility(View.GONE);
			}
		}
	}

	private void loadNativeAds(String adUnitId)
	{
		mNativeWrapper.loadAds(adUnitId);
	}

	/**
	 * The current list stays as it is; only the indicators stop and the service-unavailable text
	 * appears.
	 */
	private void handleSearchError(Throwable e) throws Exception
	{
		Logger.log("error: failed to get search response, %s", e.getMessage());
		mProgressBar.setVisibility(View.GONE);
		mSwipeRefreshLayout.setRefreshing(false);
		mEmptyText.setText(R.string.vpl_error_service_unavailable);
		mEmptyText.setVisibility(View.VISIBLE);
	}

	private void loadInterstitial()
	{
		// Closing the ad requests another one, so a fresh interstitial is ready for later taps.
		VideosListActivity.loadInterstitial(this, "VideoSearch", new AdListener2()
		{
			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				Logger.log("onAdFailedToLoad: error code = [" + errorCode + "]");
			}

			@Override
			public void onAdClosed()
			{
				loadInterstitial();
			}

			@Override
			public void onAdLoaded()
			{
			}
		});
	}

	private void searchVideos()
	{
		// The request runs on the IO scheduler and its result comes back on the main thread, where
		// the handlers change views.
		mDisposable.add(mViewModel
				.searchVideos(mQuery)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						response -> handleSearchResponse(response),
						e -> handleSearchError(e)
				));
	}

	@Override
	protected void attachBaseContext(Context newBase)
	{
		super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
	}

	/**
	 * The query travels as the "query" extra, which onCreate reads back.
	 */
	public static void start(Context context, String query)
	{
		Intent intent = new Intent(context, VideosSearchActivity.class);
		intent.putExtra(EXTRA_QUERY, query);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mQuery = getIntent().getStringExtra(EXTRA_QUERY);

		// A null or empty query finishes the activity before any adapter or view is set up.
		if (TextUtils.isEmpty(mQuery)) {
			Toast.makeText(this, "Invalid search query", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		mAdapter = new SearchVideosAdapters(this, this);

		if (VideoPlayerSettings.isNativeAdsEnabled(this)) {

			String nativeAdUnitId = getNativeAdUnitId();

			// The MoPub wrapper wraps mAdapter, and ads load only once the SDK has initialized
			// with the same ad unit id.
			mNativeWrapper = AdapterFactory.create(this, mAdapter, getNativeAdPositioning(), getNativeAdRenderers());
			mNativeWrapper.setAdLoadedListener(new AdLoadedListener(mNativeWrapper, getScreenName(), mFirebaseRequests));

			MoPub.initializeSdk(this, new SdkConfiguration.Builder(nativeAdUnitId).build(), () ->
					loadNativeAds(nativeAdUnitId));

		} else {

			// Banner path: medium-rectangle ads, at most 50, the first at position 3 and then
			// repeating with interval 11.
			String bannerAdUnitId = getString(R.string.banner_medium_rectangle_video_player);
			AdUnit unit = new AdUnit(bannerAdUnitId, AdSize.MEDIUM_RECTANGLE);

			AdAdapterBuilder.Builder builder = AdAdapterBuilder.newBuilder(this);

			builder.setWrappingStrategy(new VideoPlayerWrappingStrategy(getLayoutInflater()));
			builder.setMaxAds(50);
			builder.setFixedPosition(FIXED_AD_POSITION);
			builder.setRepeatingInterval(REPEATING_AD_POSITIONS - 1);
			builder.setAdUnits(Collections.singletonList(unit));
			builder.setAdapter(mAdapter);

			mBannerWrapper = builder.build();
		}

		mViewModel = ViewModelProviders.of(this).get(VideosSearchViewModel.class);

		setContentView(R.layout.vpl_activity_videos_search);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			toolbar.post(() -> updateSubtitle(toolbar));
		}

		mEmptyText = findViewById(R.id.empty_text);
		mProgressBar = findViewById(R.id.progress_bar);
		mSwipeRefreshLayout = findViewById(R.id.refresh_layout);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.vpl_color_primary);
		// Lets the spinner scale and travel down to 256 pixels from the top.
		mSwipeRefreshLayout.setProgressViewEndTarget(true, 256);
		mSwipeRefreshLayout.setOnRefreshListener(() -> reloadVideos());

		RecyclerView recyclerView = findViewById(R.id.recycler_view);
		// The RecyclerView gets the ad wrapper, not mAdapter, while item changes still go through
		// mAdapter.
		recyclerView.setAdapter(mNativeWrapper != null ? mNativeWrapper : mBannerWrapper);

		searchVideos();
	}

	@Override
	protected void onDestroy()
	{
		mDisposable.dispose();

		if (mNativeWrapper != null) {
			mNativeWrapper.destroy();
		} else if (mBannerWrapper != null) {
			mBannerWrapper.destroy();
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		mPendingVideo = savedInstanceState.getParcelable("pendingVideo");
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		loadInterstitial();

		if (mPendingVideo != null) {
			// Position -1 makes onVideoClick skip the interstitial check and open the player.
			// Clearing the field afterwards opens the video only once.
			onVideoClick(-1, mPendingVideo);
			mPendingVideo = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("pendingVideo", mPendingVideo);
	}

	@Override
	public void onVideoClick(int i, Video video)
	{
		// When showInterstitial returns true, the video waits in mPendingVideo until the next
		// onResume. Otherwise a video_click event with the provider is logged and the player
		// starts.
		if (i == -1 || !VideosListActivity.showInterstitial(this)) {

			onEvent("video_click", Collections.singletonMap("aff", video.getProvider()));
			VideoPlayerActivity.start(this, video, true);

		} else {
			mPendingVideo = video;
		}
	}

	@Override
	int getFixedAdPosition()
	{
		return FIXED_AD_POSITION;
	}

	@Override
	int getRepeatingAdPositions()
	{
		return REPEATING_AD_POSITIONS;
	}

	@Override
	String getScreenName()
	{
		return "videos_search";
	}

	class SearchVideosAdapters extends VideosAdapter<SearchVideosAdapters.SearchItemHolder>
	{
		SearchVideosAdapters(Context context, VideoClickListener listener)
		{
			super(context, listener);
		}

		@Override
		public SearchItemHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int i)
		{
			return new SearchItemHolder(inflater.inflate(R.layout.vpl_video_list_item, parent, false));
		}

		class SearchItemHolder extends VideoItemHolder
		{
			SearchItemHolder(View itemView)
			{
				super(itemView);
			}

			@Override
			protected void bindTo(Video video, RequestManager requestManager)
			{
				super.bindTo(video, requestManager);
				// Runs after the base bind, so the duration it filled in is hidden for search
				// results.
				duration.setVisibility(View.GONE);
			}
		}
	}
}
