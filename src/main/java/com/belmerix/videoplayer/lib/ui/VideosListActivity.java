/*
 * Shows a paged, shuffled list of videos and wraps it in either a native-ad adapter or a banner-ad
 * adapter, chosen by a settings flag. onCreate builds the adapter and its wrapper, wires up
 * search, swipe-to-refresh and endless scrolling, and then requests the first page. loadVideos
 * fetches a page from the view model off the main thread, and handleVideosResponse either appends
 * the videos or replaces the list, stores the remaining count and advances mPage. A click goes
 * through a static counter that may first launch an interstitial; in that case the video is kept
 * in mPendingVideo and played from onResume. Submitted searches open a separate search screen.
 */
package com.belmerix.videoplayer.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdSize;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.belmerix.utilities.ads.ui.HubInterstitialActivity;
import com.belmerix.utilities.ads.view.AdListener2;
import com.belmerix.videoplayer.lib.R;
import com.belmerix.videoplayer.lib.model.Video;
import com.belmerix.videoplayer.lib.model.VideosResponse;
import com.belmerix.videoplayer.lib.ui.adapter.EndlessScrollListener;
import com.belmerix.videoplayer.lib.ui.adapter.VideoItemHolder;
import com.belmerix.videoplayer.lib.ui.adapter.VideosAdapter;
import com.belmerix.videoplayer.lib.util.VideoPlayerSettings;
import com.belmerix.videoplayer.lib.util.VideoPlayerWrappingStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.AdAdapterBuilder;
import app.core.AdAdapterFactory;
import app.core.AdLoadedListener;
import app.core.AdUnit;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import app.core.LocaleContextWrapper;
import app.core.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class VideosListActivity extends AbsVideoActivity implements EndlessScrollListener.OnLoadMoreListener {
    /**
     * Ad slot positions, returned by the overridden getters and also passed to the banner builder,
     * which receives the repeating value minus one (7).
     */
    private static final int FIXED_AD_POSITION = 3;
    private static final int REPEATING_AD_POSITIONS = 8;
    /**
     * Static, so it is shared by every instance and survives recreation. It is reset only when the
     * activity is created without saved state, and it drives the cadence in showInterstitial.
     */
    private static int sVideoClickCount;

    /**
     * Holds every video subscription so that onDestroy can cancel responses that arrive after the
     * views are gone.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();


    private VideosAdapter mAdapter;
    /**
     * After onCreate exactly one of these two wrappers is non-null, depending on the native-ads
     * setting. setAdapter and onDestroy both depend on that.
     */
    private MoPubRecyclerAdapter mNativeWrapper;
    private AdAdapterBuilder mBannerWrapper;
    private EditText mSearchText;
    private TextView mEmptyText;
    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EndlessScrollListener mLoadMoreListener;

    private VideosListViewModel mViewModel;

    /**
     * Starts at MAX_VALUE so that onLoadMore allows loading before any response has reported a
     * real remaining count.
     */
    private int mRemaining = Integer.MAX_VALUE;
    /**
     * Page to request next, counting from 1. It is incremented after each non-null response, reset
     * to 1 on refresh, and saved across recreation.
     */
    private int mPage = 1;

    /**
     * Video whose playback waits behind an interstitial. It is saved in instance state so it
     * survives recreation and is played in onResume.
     */
    private Video mPendingVideo;

    public static void start(Context context) {
        context.startActivity(new Intent(context, VideosListActivity.class));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    int getFixedAdPosition() {
        return FIXED_AD_POSITION;
    }

    @Override
    int getRepeatingAdPositions() {
        return REPEATING_AD_POSITIONS;
    }

    @Override
    String getScreenName() {
        return "videos_list";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity (for example after rotation) keeps the running click count, and
        // only a fresh start resets it.
        if (savedInstanceState == null) {
            sVideoClickCount = 0;
        }
        mAdapter = new VideosAdapter<VideoItemHolder>(this, this) {
            @Override
            public VideoItemHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
                return new VideoItemHolder(inflater.inflate(R.layout.vpl_video_list_item, parent, false));
            }
        };
        // The MoPub SDK initializes asynchronously, so native ads are requested only from its
        // completion callback.
        if (VideoPlayerSettings.isNativeAdsEnabled(this)) {
            String adUnitId = getNativeAdUnitId();
            mNativeWrapper = AdAdapterFactory.create(this, mAdapter, getNativeAdPositioning(), getNativeAdRenderers());
            mNativeWrapper.setAdLoadedListener(new AdLoadedListener(mNativeWrapper, getScreenName(), mFirebaseRequests));
            SdkConfiguration configuration = new SdkConfiguration.Builder(adUnitId).build();
            MoPub.initializeSdk(this, configuration, () -> loadNativeAds(adUnitId));
        } else {
            String adUnitId = getString(R.string.banner_medium_rectangle_video_player);
            AdUnit adUnit = new AdUnit(adUnitId, AdSize.MEDIUM_RECTANGLE);
            AdAdapterBuilder.Builder builder = AdAdapterBuilder.builder(this);
            builder.setWrappingStrategy(new VideoPlayerWrappingStrategy(getLayoutInflater()));
            builder.setSpacing(50);
            builder.setFixedAdPosition(FIXED_AD_POSITION);
            builder.setRepeatingPositions(REPEATING_AD_POSITIONS - 1);
            builder.setAdUnits(Collections.singletonList(adUnit));
            builder.setAdapter(mAdapter);
            mBannerWrapper = builder.build();
        }
        mViewModel = ViewModelProviders.of(this).get(VideosListViewModel.class);
        setContentView(R.layout.vpl_activity_videos_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mSearchText = findViewById(R.id.search_text);
        mSearchText.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(v, actionId, event));
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the untrimmed length, so whitespace-only text still enables submit;
                // onSearchVideos trims the text and ignores it in that case.
                findViewById(R.id.search_reset).setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                findViewById(R.id.search_submit).setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.search_mag_icon).setOnClickListener(this::focusSearchText);
        findViewById(R.id.search_reset).setOnClickListener(this::clearSearchText);
        findViewById(R.id.search_submit).setOnClickListener(this::submitSearch);
        // Sets the initial enabled state, because the watcher fires only when the text changes.
        findViewById(R.id.search_submit).setEnabled(mSearchText.getText().toString().trim().length() > 0);
        mEmptyText = findViewById(R.id.empty_text);
        mProgressBar = findViewById(R.id.progress_bar);
        mSwipeRefreshLayout = findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.vpl_color_primary);
        mSwipeRefreshLayout.setProgressViewEndTarget(true, 256);
        mSwipeRefreshLayout.setOnRefreshListener(this::refreshVideos);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Keeps a reference to the scroll listener so both response handlers can call setLoading
        // on it.
        recyclerView.addOnScrollListener(mLoadMoreListener = new EndlessScrollListener(recyclerView, this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Starting a drag on the list hides the keyboard and drops focus from the search
                // box.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideSoftInput(mSearchText);
                    mSearchText.clearFocus();
                }
            }
        });
        recyclerView.setAdapter(mNativeWrapper != null ? mNativeWrapper : mBannerWrapper);
        // Requests the first page right away; later pages come from onLoadMore or a refresh.
        loadVideos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.video_list_overflow, menu);
        menu.findItem(R.id.dailymotion_tos).setOnMenuItemClickListener(this::openDailymotionTerms);
        menu.findItem(R.id.youtube_tos).setOnMenuItemClickListener(this::openYoutubeTerms);
        menu.findItem(R.id.vimeo_tos).setOnMenuItemClickListener(this::openVimeoTerms);
        menu.findItem(R.id.self_privacy_policy).setOnMenuItemClickListener(this::openPrivacyPolicy);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops pending responses from touching the adapter while the wrapper is
        // being destroyed.
        mDisposable.dispose();
        if (mNativeWrapper != null) {
            mNativeWrapper.destroy();
        } else {
            mBannerWrapper.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onLoadMore() {
        if (mRemaining > 0) {
            loadVideos();
            return true;
        }
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to the current value (1) when the bundle has no saved page.
        mPage = savedInstanceState.getInt("page", mPage);
        mPendingVideo = savedInstanceState.getParcelable("pendingVideo");
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadInterstitial();
        // Plays a video that was deferred while an interstitial was showing. Passing -1 as the
        // position skips the interstitial check in onVideoClick.
        if (mPendingVideo != null) {
            onVideoClick(-1, mPendingVideo);
            mPendingVideo = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page", mPage);
        outState.putParcelable("pendingVideo", mPendingVideo);
    }

    @Override
    public void onVideoClick(int position, Video video) {
        // Any real position counts toward the interstitial cadence. If an ad launches, the video
        // is only stored here and played when the activity resumes; if no ad launches, it plays
        // immediately.
        if (position != -1 && showInterstitial(this)) {
            mPendingVideo = video;
        } else if (video != null) {
            // Logs the click with the video's provider before starting playback.
            onEvent("video_click", Collections.singletonMap("aff", video.getProvider()));
            VideoPlayerActivity.start(this, video, true);
        }
    }

    private void clearSearchText(View ignored) {
        mSearchText.setText(null);
    }

    private void focusSearchText(View ignored) {
        mSearchText.requestFocus();
        showSoftInput(mSearchText);
    }

    /**
     * Mirrors the cleanup done on success, but leaves mPage unchanged, so the next load asks for
     * the same page again.
     */
    private void handleVideosError(Throwable t) throws Exception {
        Logger.log("error: failed to get videos response, %s", t.getMessage());
        mSwipeRefreshLayout.setRefreshing(false);
        // Called on both outcomes so the endless scroll listener is updated after every finished
        // request.
        mLoadMoreListener.setLoading();
        mEmptyText.setText(R.string.vpl_error_service_unavailable);
        mEmptyText.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    private void handleVideosResponse(VideosResponse response) throws Exception {
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadMoreListener.setLoading();
        mEmptyText.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        // A null response shows the error text. A non-null response with no videos leaves the list
        // unchanged but still updates mRemaining and mPage.
        if (response != null) {
            List<Video> videos = response.getVideos();
            if (videos != null && videos.size() > 0) {
                // Randomize the videos
                Collections.shuffle(videos);
                // An already filled adapter means this is a later page, so the videos are
                // appended. An empty adapter, on first load or after refreshVideos, takes the
                // reordering branch.
                if (mAdapter.getItemCount() > 0) {
                    mAdapter.addItems(videos);
                } else {
                    // Move YouTube videos off the first two positions to the end of the list
                    List<Video> youTubeVideos = new ArrayList<>();
                    try {
                        // The i-- makes the loop check the same index again after a removal,
                        // because the next video shifts into it. The loop stops when both of the
                        // first two slots hold non-YouTube videos or the list runs out. Example:
                        // [Y1, Y2, V, Y4] shrinks to [V], and the removed videos are then
                        // appended, giving [V, Y1, Y2, Y4].
                        for (int i = 0; i < videos.size() && i < 2; i++) {
                            if ("youtube".equalsIgnoreCase(videos.get(i).getProvider())) {
                                youTubeVideos.add(videos.remove(i--));
                            }
                        }
                    } catch (Exception ignored) {
                    } finally {
                        // Runs in finally, so any videos already removed are added back even if
                        // the loop throws.
                        if (youTubeVideos.size() > 0) {
                            videos.addAll(youTubeVideos);
                        }
                    }
                    mAdapter.setItems(videos);
                }
            }
            // This count gates later onLoadMore calls.
            mRemaining = response.getRemaining();
            mPage = mPage + 1;
        } else {
            mEmptyText.setText(R.string.vpl_error_service_unavailable);
            mEmptyText.setVisibility(View.VISIBLE);
        }
    }

    private boolean onSearchEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        onSearchVideos();
        return true;
    }

    private boolean openDailymotionTerms(MenuItem item) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.dailymotion.com/legal/terms")));
        return true;
    }

    private boolean openPrivacyPolicy(MenuItem item) {
        try {
            // Looks up the URL by resource name at runtime. If no such string exists, getString
            // throws and the toast is shown instead.
            int resId = getResources().getIdentifier("privacy_policy_url",
                    "string", getApplication().getPackageName());
            String privacyPolicyUrl = getString(resId);
            Uri uri = Uri.parse(privacyPolicyUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "Error finding privacy policy!",
                    Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    private boolean openVimeoTerms(MenuItem item) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vimeo.com/terms")));
        return true;
    }

    private boolean openYoutubeTerms(MenuItem item) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/t/terms")));
        return true;
    }

    private void loadInterstitial() {
        loadInterstitial(this, "VideoList", new AdListener2() {
            @Override
            public void onAdClosed() {
                // Requests the next interstitial as soon as one closes, so an ad can be ready for
                // a later click.
                loadInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdLoaded() {

            }
        });
    }

    /**
     * Does nothing when the activity is null or the ad unit id is empty. Otherwise it passes both
     * the interstitial_video_player string and the given id to the ad screen.
     */
    public static void loadInterstitial(AppCompatActivity activity, String adUnitId,
                                        AdListener2 listener) {
        if (activity != null && !TextUtils.isEmpty(adUnitId)) {
            HubInterstitialActivity.showAd(activity,
                    activity.getString(R.string.interstitial_video_player),
                    adUnitId, listener);
        }
    }

    private void loadNativeAds(String adUnitId) {
        mNativeWrapper.loadAds(adUnitId);
    }

    private void loadVideos() {
        String packageName, appVersion;
        try {
            // The package name and version name are sent with each request. If the package lookup
            // fails, the version is sent as an empty string.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            packageName = pi.packageName;
            appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            packageName = getPackageName();
            appVersion = "";
        }
        // The request runs on the io scheduler and the result is handled on the main thread. The
        // subscription is tracked in mDisposable so it is disposed in onDestroy.
        mDisposable.add(mViewModel.getVideos(packageName, appVersion, mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleVideosResponse, this::handleVideosError));
    }

    private void onSearchVideos() {
        String query = mSearchText.getText().toString().trim();
        // Whitespace-only input is ignored. After a search starts, the box is cleared so returning
        // to this screen shows it empty.
        if (!TextUtils.isEmpty(query)) {
            onEvent("video_player_search_submitted", null);
            VideosSearchActivity.start(this, query);
            mSearchText.setText("");
        }
    }

    private void refreshVideos() {
        mEmptyText.setVisibility(View.GONE);
        // Emptying the adapter makes the next response take the first-page branch, which shuffles
        // the videos, moves YouTube ones to the end and calls setItems.
        mAdapter.setItems(Collections.emptyList());
        mPage = 1;
        loadVideos();
    }

    public static boolean showInterstitial(AppCompatActivity context) {
        boolean show = false;
        sVideoClickCount++;
        // An ad is shown on clicks 1, 4, 7 and so on, and only if an interstitial is already
        // loaded. The counter increases on every call, so a missed slot is not retried: if no ad
        // is loaded at click 4, the next chance is click 7.
        if ((sVideoClickCount == 1 || sVideoClickCount%3 == 1) &&
                HubInterstitialActivity.isAdLoaded()) {
            show = true;
            HubInterstitialActivity.launch(context);
        }

        return show;
    }

    private void submitSearch(View ignored) {
        onSearchVideos();
    }
}
