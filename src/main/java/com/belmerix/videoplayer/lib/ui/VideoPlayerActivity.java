/*
 * Plays one video, shows its title, channel and view count in a collapsible info bar, and lists
 * related videos with ads placed between them. onCreate reads the Video from the launching intent
 * and wraps the related-videos adapter in either a native-ad or a banner-ad wrapper. It then
 * starts, in order, an interstitial load, the player fragment, the info request and the related
 * request. Both requests run on an IO scheduler and report on the main thread to handlers that
 * fill the info bar and the list. Their subscriptions are kept in one bag that onDestroy disposes.
 * Tapping a related video goes through onVideoClick, which may hold the video in mPendingVideo
 * until an interstitial is dismissed; onPostResume then replays it.
 */
package com.belmerix.videoplayer.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.appbar.AppBarLayout;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.belmerix.utilities.ads.view.AdListener2;
import com.belmerix.videoplayer.lib.R;
import com.belmerix.videoplayer.lib.model.InfoResponse;
import com.belmerix.videoplayer.lib.model.RelatedResponse;
import com.belmerix.videoplayer.lib.model.Video;
import com.belmerix.videoplayer.lib.ui.adapter.VideoClickListener;
import com.belmerix.videoplayer.lib.ui.adapter.VideoItemHolder;
import com.belmerix.videoplayer.lib.util.VideoPlayerSettings;
import com.belmerix.videoplayer.lib.util.VideoPlayerUtils;
import com.belmerix.videoplayer.lib.util.VideoPlayerWrappingStrategy;

import java.util.ArrayList;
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
import com.bumptech.glide.request.RequestOptions;
import io.reactivex.Scheduler;

/**
 * Also acts as the VideoClickListener for its own RelatedVideosAdapter, so taps on related rows
 * come back to onVideoClick.
 */
public class VideoPlayerActivity extends AbsVideoActivity {

    private static final int FIXED_AD_POSITION = 5;
    private static final int REPEATING_AD_POSITIONS = 8;

    /**
     * Holds the info and related subscriptions so onDestroy can cancel any still running, which
     * keeps their handlers from touching views after teardown.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * A single IO scheduler is shared by both network requests as their subscribeOn thread.
     */
    private final Scheduler mScheduler = Schedulers.io();

    private AdAdapterBuilder mBannerWrapper;
    private VideoPlayerViewModel mViewModel;
    private RelatedVideosAdapter mAdapter;
    /**
     * onCreate sets exactly one of mNativeWrapper and mBannerWrapper, chosen by the native-ads
     * setting, and leaves the other null; setAdapter and onDestroy pick whichever is non-null.
     */
    private MoPubRecyclerAdapter mNativeWrapper;
    private TextView mEmptyText;
    private Fragment mPlayerFragment;
    private ProgressBar mProgressBar;
    /**
     * Video tapped while an interstitial was shown instead; onPostResume switches to it and clears
     * this field.
     */
    private Video mPendingVideo;
    private Video mVideo;
    /**
     * When false, leaving goes to VideosListActivity instead of simply finishing; it is saved and
     * restored across recreation.
     */
    private boolean mFromVideosList;
    /**
     * Set when an interstitial fails to load; the next resume or video click clears it and retries
     * the load.
     */
    private boolean mReloadInterstitial;

    private AppBarLayout infoBar;
    private TextView title;
    private TextView channel;
    private TextView extra;
    private ImageView source;
    private ImageView overflow;

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by LocaleContextWrapper before the activity uses it, so
        // resources are resolved through the wrapped context.
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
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
        return "video_player";
    }

    @Override
    public void onBackPressed() {
        // The Jzvd player gets the first chance at back; when it reports the press as handled,
        // navigation stays on this screen.
        if (Jzvd.backPress()) return;

        // Launched from somewhere other than the list, so the list is opened first and this screen
        // finished, so back lands on the list.
        if (!mFromVideosList) {
            VideosListActivity.start(this);
            finish();
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Nothing can play without the parcelable "video" extra, so the activity shows a toast and
        // finishes before building any ads or views.
        mVideo = getIntent().getParcelableExtra("video");
        if (mVideo == null) {
            Toast.makeText(this, "Invalid video resource", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mFromVideosList = getIntent().getBooleanExtra("fromVideosList", false);

        mAdapter = new RelatedVideosAdapter(this, this);

        // Native path: the native wrapper is built at once, but ads are only requested from the
        // SDK initialization callback, with the same ad unit id.
        if (VideoPlayerSettings.isNativeAdsEnabled(this)) {
            final String nativeAdUnitId = getNativeAdUnitId();
            mNativeWrapper = AdapterFactory.createAdapter(this, mAdapter, getNativeAdPositioning(), getNativeAdRenderers());
            mNativeWrapper.setAdLoadedListener(new AdLoadedListener(mNativeWrapper, getScreenName(), mFirebaseRequests));
            MoPub.initializeSdk(this, new SdkConfiguration.Builder(nativeAdUnitId).build(), () -> loadNativeAds(nativeAdUnitId));
        } else {
            // Banner path: one medium-rectangle ad unit, with a custom wrapping strategy and fixed
            // placement values handed to the builder, wrapping the same adapter.
            String adUnitId = getString(R.string.banner_medium_rectangle_video_player);
            AdUnit adUnit = new AdUnit(adUnitId, AdSize.MEDIUM_RECTANGLE);
            AdAdapterBuilder.Builder builder = AdAdapterBuilder.create(this);
            builder.setWrappingStrategy(new VideoPlayerWrappingStrategy(getLayoutInflater()));
            builder.setRows(2);
            builder.setLimit(36);
            builder.setStartPosition(FIXED_AD_POSITION);
            builder.setInterval(7);
            builder.setAdUnits(Collections.singletonList(adUnit));
            builder.setAdapter(mAdapter);
            mBannerWrapper = builder.build();
        }

        // The ViewModel is scoped to this activity, so it supplies both the info and related
        // requests.
        mViewModel = ViewModelProviders.of(this).get(VideoPlayerViewModel.class);

        setContentView(R.layout.vpl_activity_video_player);

        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        infoBar = findViewById(R.id.video_info_bar);
        title = findViewById(R.id.video_title);
        channel = findViewById(R.id.video_channel);
        extra = findViewById(R.id.video_extra);
        source = findViewById(R.id.video_source);
        overflow = findViewById(R.id.video_overflow);

        mEmptyText = findViewById(R.id.empty_text);
        mProgressBar = findViewById(R.id.progress_bar);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // The list shows the ad wrapper, never mAdapter directly; the wrapper was given mAdapter
        // in either branch above.
        recyclerView.setAdapter(mNativeWrapper == null ? mBannerWrapper : mNativeWrapper);

        // All four loads start here and again on each video switch. loadVideo may finish the
        // activity for an unsupported provider, but the info and related requests are still
        // started.
        loadInterstitial();
        loadVideo();
        loadVideoInfo();
        loadRelatedVideos();
    }

    @Override
    protected void onDestroy() {
        // The player is released and the subscriptions disposed before the ad wrapper, if onCreate
        // built one, is destroyed and the superclass runs.
        Jzvd.releaseAllVideos();
        mDisposable.dispose();
        if (mNativeWrapper != null) {
            mNativeWrapper.destroy();
        } else if (mBannerWrapper != null) {
            mBannerWrapper.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow uses the same routing as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused only for fragments implementing IVideoPlayerFragment; other fragments
        // are left alone.
        if (mPlayerFragment instanceof IVideoPlayerFragment) {
            ((IVideoPlayerFragment) mPlayerFragment).pausePlayback();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Retries an interstitial that failed earlier once the activity is back in the foreground.
        if (mReloadInterstitial) {
            mReloadInterstitial = false;
            loadInterstitial();
        }

        // A deferred click is replayed with position -1, which makes onVideoClick skip the
        // interstitial check and switch at once; the field is then cleared so it runs only once.
        if (mPendingVideo != null) {
            onVideoClick(-1, mPendingVideo);
            mPendingVideo = null;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the flag written by onSaveInstanceState, overriding the value read from the
        // intent in onCreate.
        mFromVideosList = savedInstanceState.getBoolean("fromVideosList", false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromVideosList", mFromVideosList);
    }

    @Override
    public void onVideoClick(int position, Video video) {
        // Position -1 forces an immediate switch. Any other position first asks showInterstitial;
        // when it returns true, the switch is deferred to mPendingVideo.
        if (position == -1 || !VideosListActivity.showInterstitial(this)) {
            onEvent("video_click", Collections.singletonMap("aff", video.getProvider()));
            mVideo = video;
            // Clearing the items leaves only the title row, and the progress bar stays up until
            // the related response or error hides it.
            mAdapter.setItems(Collections.emptyList());
            mProgressBar.setVisibility(View.VISIBLE);
            loadVideo();
            loadVideoInfo();
            loadRelatedVideos();
        } else {
            mPendingVideo = video;
        }

        // Same retry as in onPostResume, so a failed interstitial is reloaded on the next click
        // even without a resume.
        if (mReloadInterstitial) {
            mReloadInterstitial = false;
            loadInterstitial();
        }
    }

    /**
     * Releases the previous player before picking a new fragment for the current mVideo. An
     * unsupported provider shows a toast and finishes the activity.
     */
    private void loadVideo() {
        if (mPlayerFragment instanceof IVideoPlayerFragment) {
            ((IVideoPlayerFragment) mPlayerFragment).release();
        }

        // Chosen from mVideo's provider, so mVideo must already hold the new video when this runs.
        mPlayerFragment = getVideoPlayerFragment(mVideo);
        if (mPlayerFragment == null) {
            Toast.makeText(this, R.string.vpl_toast_cannot_play_video, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.video_container, mPlayerFragment);
        transaction.commitAllowingStateLoss();
    }

    private void loadNativeAds(final String adUnitId) {
        mNativeWrapper.loadAds(adUnitId);
    }

    private void loadRelatedVideos() {
        final VideoPlayerActivity activity = this;
        String videoId = mVideo.getId();
        String videoTitle = mVideo.getTitle();
        // Long titles are cut to 25 characters and then back to the last space, giving a
        // whole-word query. For example, "How to cook the perfect steak at home" becomes "How to
        // cook the perfect s", then "How to cook the perfect" (last space at index 23). With no
        // space after index 0, all 25 characters are kept.
        if (!TextUtils.isEmpty(videoTitle) && videoTitle.length() > 25) {
            videoTitle = videoTitle.substring(0, 25);
            int index = videoTitle.lastIndexOf(" ");
            if (index > 0) {
                videoTitle = videoTitle.substring(0, index);
            }
        }

        // Runs on the IO scheduler and delivers on the main thread, because the handlers change
        // views. Adding the result to the bag lets onDestroy cancel it.
        mDisposable.add(mViewModel
                .getRelatedVideos(videoId, videoTitle, mVideo.getProvider())
                .subscribeOn(mScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> activity.handleRelatedResponse(response),
                        e -> activity.handleRelatedError(e)));
    }

    private void loadVideoInfo() {
        final VideoPlayerActivity activity = this;

        // Asks for fuller details of the current video; its handlers fall back to mVideo when the
        // response has no usable video.
        mDisposable.add(mViewModel
                .getVideoInfo(mVideo.getId(), mVideo.getProvider())
                .subscribeOn(mScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> activity.handleInfoResponse(response),
                        e -> activity.handleInfoError(e)));
    }

    private void loadInterstitial() {
        // A failed load only sets the retry flag. A dismissed ad starts loading the next one, so a
        // fresh interstitial is requested after each showing.
        VideosListActivity.loadInterstitial(this, "VideoPlayer", new AdListener2() {
            @Override
            public void onAdLoaded() {
                // nothing
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.log("onAdFailedToLoad: error code = [" + errorCode + "]");
                mReloadInterstitial = true;
            }

            @Override
            public void onAdClosed() {
                loadInterstitial();
            }
        });
    }

    /**
     * The popup is anchored to the tapped overflow icon, and its items are routed to
     * handleOverflowMenuItem.
     */
    private void showOverflowMenu(View anchor) {
        PopupMenu popup = new PopupMenu(this, anchor);
        popup.inflate(R.menu.vpl_video_info_item_overflow);
        popup.setOnMenuItemClickListener(item -> this.handleOverflowMenuItem(item));
        popup.show();
    }

    private boolean handleOverflowMenuItem(MenuItem item) {
        // Opens the public URL with ACTION_VIEW. Any exception, such as no app able to handle it,
        // becomes a toast, and the item still counts as handled.
        if (item.getItemId() == R.id.item_open_link) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getPublicVideoUrl(mVideo))));
            } catch (Exception e) {
                Toast.makeText(this, R.string.vpl_toast_activity_not_found, Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        // Shares the title as subject and the public URL as plain text through a chooser, with the
        // same toast on failure.
        if (item.getItemId() == R.id.item_share) {
            try {
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                        .putExtra(Intent.EXTRA_SUBJECT, mVideo.getTitle())
                        .putExtra(Intent.EXTRA_TEXT, getPublicVideoUrl(mVideo))
                        .setType("text/plain"), getString(R.string.vpl_share_via)));
            } catch (Exception e) {
                Toast.makeText(this, R.string.vpl_toast_activity_not_found, Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        return false;
    }

    public static void start(Context context, Video video) {
        start(context, video, false);
    }

    /**
     * The extra keys "video" and "fromVideosList" must match the ones onCreate reads.
     */
    public static void start(Context context, Video video, boolean fromVideosList) {
        Intent intent = new Intent(context, VideoPlayerActivity.class)
                .putExtra("video", video)
                .putExtra("fromVideosList", fromVideosList);
        context.startActivity(intent);
    }

    /**
     * Expands the info bar and fills it. A null video blanks the title and channel, hides the view
     * count and removes the overflow click listener. The source icon changes only for the four
     * known providers and otherwise keeps its previous image.
     */
    private void updateVideoInfo(Video video) {
        infoBar.setExpanded(true);

        title.setText(video != null ? video.getTitle() : "");
        channel.setText(video != null ? video.getUser().getName() : "");

        try {
            // The view count arrives as a string. "1500" is parsed and shown through
            // formatViewCount, while "0", a negative number, an empty string or a non-number like
            // "abc" hides the line.
            if (video != null && !TextUtils.isEmpty(video.getViews())) {
                long views = Long.parseLong(video.getViews());
                if (views > 0) {
                    extra.setText(getString(R.string.vpl_video_views, VideoPlayerUtils.formatViewCount(views)));
                    extra.setVisibility(View.VISIBLE);

                } else {
                    extra.setVisibility(View.GONE);
                }
            } else {
                extra.setVisibility(View.GONE);
            }
        } catch (NumberFormatException ignored) {
            extra.setVisibility(View.GONE);
        }

        overflow.setOnClickListener(video != null ? v -> showOverflowMenu(v) : null);

        String source = video != null ? video.getProvider() : null;
        if (source != null) {
            if ("dailymotion".equalsIgnoreCase(source)) {
                this.source.setImageDrawable(getDrawable(R.drawable.dailymotion_icon_dark));
            } else if ("twitch".equalsIgnoreCase(source)) {
                this.source.setImageDrawable(getDrawable(R.drawable.twitch_icon_dark));
            } else if ("vimeo".equalsIgnoreCase(source)) {
                this.source.setImageDrawable(getDrawable(R.drawable.vimeo_icon_dark));
            } else if ("youtube".equalsIgnoreCase(source)) {
                this.source.setImageDrawable(getDrawable(R.drawable.youtube_icon_dark));
            }
        }
    }

    /**
     * Always hides the progress bar. A non-empty video list is shuffled and shown even when the
     * response is not marked successful. Only a successful non-empty response returns before the
     * empty text is shown; a null response leaves the empty text hidden.
     */
    private void handleRelatedResponse(RelatedResponse response) throws Exception {
        String message = "accept: related response = [" + response + "]";
        mProgressBar.setVisibility(View.GONE);
        int emptyVisibility = View.GONE;
        if (response != null) {
            List<Video> videos = response.getVideos();
            if (videos != null && videos.size() > 0) {
                // Collections.shuffle reorders the response's own list in place before the adapter
                // receives it.
                Collections.shuffle(videos);
                mAdapter.setItems(videos);
            }

            if (response.isSuccess() && videos != null && videos.size() != 0) {
                return;
            }

            emptyVisibility = View.VISIBLE;
            // A non-empty error message picks the service-unavailable text; otherwise the
            // no-results text is shown.
            if (!TextUtils.isEmpty(response.getErrorMsg())) {
                mEmptyText.setText(R.string.vpl_error_service_unavailable);
            } else {
                mEmptyText.setText(R.string.vpl_no_results);
            }
        }

        mEmptyText.setVisibility(emptyVisibility);
    }

    /**
     * A failed request shows the same service-unavailable state as a response carrying an error
     * message.
     */
    private void handleRelatedError(Throwable e) throws Exception {
        Logger.log("error: failed to get related response, %s", e.getMessage());
        mProgressBar.setVisibility(View.GONE);
        mEmptyText.setText(R.string.vpl_error_service_unavailable);
        mEmptyText.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the fetched video only when the response is successful and has one; otherwise the info
     * bar is filled from mVideo. A null response updates nothing.
     */
    private void handleInfoResponse(InfoResponse response) throws Exception {
        String message = "accept: info response = [" + response + "]";
        if (response != null) {
            Video video = response.isSuccess() ? response.getVideo() : null;
            if (video != null) {
                updateVideoInfo(video);
            } else {
                Logger.log("accept: failed to get info response, %s", response.getErrorMsg());
                updateVideoInfo(mVideo);
            }
        }
    }

    private void handleInfoError(Throwable e) throws Exception {
        Logger.log("error: failed to get info response, %s", e.getMessage());
        updateVideoInfo(mVideo);
    }

    /**
     * Providers are matched case-insensitively, and each maps to one of three player fragments.
     * Any other provider is logged and yields null, which loadVideo treats as unplayable.
     */
    private Fragment getVideoPlayerFragment(Video video) {
        if ("youtube".equalsIgnoreCase(video.getProvider())) {
            return VideoPlayerYouTubeFragment.newInstance(video);
        }

        if ("vimeo".equalsIgnoreCase(video.getProvider())) {
            return VideoPlayerJzvdFragment.newInstance(video);
        }

        if ("twitch".equalsIgnoreCase(video.getProvider())
                || "dailymotion".equalsIgnoreCase(video.getProvider())) {
            return VideoPlayerWebViewFragment.newInstance(video);
        }

        Logger.log("getVideoPlayerFragment: unrecognized video provider, %s", video.getProvider());
        return null;
    }

    private String getPublicVideoUrl(Video video) {
        boolean vimeo = "vimeo".equalsIgnoreCase(video.getProvider());
        String url = video.getUrl();
        return vimeo? url.replace("api.", "").replace("videos/", "") : url;
    }

    /**
     * Row 0 is a title header and every later row is a related video. Each row is a tagged
     * AdapterItem whose type drives the view type.
     */
    class RelatedVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_TITLE = 1;
        private static final int TYPE_VIDEO = 2;

        /**
         * Empty until the first setItems; after that, index 0 is always the TitleAdapterItem.
         */
        private final List<AdapterItem> mAdapterItems = new ArrayList<>();
        private final VideoClickListener mListener;
        private final LayoutInflater mLayoutInflater;
        private final RequestManager mRequestManager;

        RelatedVideosAdapter(Context context, VideoClickListener listener) {
            mLayoutInflater = LayoutInflater.from(context);
            mListener = listener;
            // One drawable serves as the placeholder, the error image and the fallback image for
            // every thumbnail.
            mRequestManager = Glide.with(context).applyDefaultRequestOptions(new RequestOptions()
                    .placeholder(R.drawable.vpl_video_thumbnail_placeholder)
                    .error(R.drawable.vpl_video_thumbnail_placeholder)
                    .fallback(R.drawable.vpl_video_thumbnail_placeholder));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each view type maps to its own layout; any other type throws.
            if (viewType == TYPE_TITLE) {
                return new TitleHolder(mLayoutInflater.inflate(R.layout.vpl_video_list_title_item, parent, false));
            }

            if (viewType == TYPE_VIDEO) {
                return new RelatedItemHolder(mLayoutInflater.inflate(R.layout.vpl_video_list_item, parent, false));
            }

            throw new IllegalArgumentException("unrecognized adapter item");
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Only video rows are bound, since the title layout is static. The position passed on
            // counts the title row, so the first video reports 1 and never collides with
            // onVideoClick's -1.
            if (holder instanceof RelatedItemHolder) {
                final VideoAdapterItem item = (VideoAdapterItem) mAdapterItems.get(position);
                ((RelatedItemHolder) holder).bindTo(item.video, mRequestManager);
                holder.itemView.setOnClickListener(view -> onItemClick(position, item, view));
            }
        }

        @Override
        public int getItemCount() {
            return mAdapterItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapterItems.get(position).type;
        }

        /**
         * Clears and announces the removal of all old rows, then always re-adds the title row.
         * Videos follow only when the list is non-empty; for example, three videos leave four
         * items. The new rows, title included, are announced as inserted from position 0.
         */
        void setItems(List<Video> videos) {
            int count = getItemCount();
            mAdapterItems.clear();
            if (count > 0) {
                notifyItemRangeRemoved(0, count);
            }

            mAdapterItems.add(new TitleAdapterItem());

            if (videos != null && videos.size() > 0) {
                for (Video video : videos) {
                    mAdapterItems.add(new VideoAdapterItem(video));
                }
            }
            notifyItemRangeInserted(0, getItemCount());
        }

        /**
         * The listener is the activity itself, which receives the row position together with the
         * video.
         */
        private void onItemClick(int position, VideoAdapterItem videoAdapterItem, View view) {
            if (mListener != null) {
                mListener.onVideoClick(position, videoAdapterItem.video);
            }
        }

        /**
         * Tags each row with TYPE_TITLE or TYPE_VIDEO, which getItemViewType returns.
         */
        abstract class AdapterItem {
            private final int type;

            AdapterItem(int type) {
                this.type = type;
            }
        }

        class TitleAdapterItem extends AdapterItem {
            TitleAdapterItem() {
                super(TYPE_TITLE);
            }
        }

        class VideoAdapterItem extends AdapterItem {
            private final Video video;

            VideoAdapterItem(Video video) {
                super(TYPE_VIDEO);
                this.video = video;
            }
        }

        class TitleHolder extends RecyclerView.ViewHolder {
            TitleHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * The duration view is hidden after the base binding, so whatever the superclass sets is
         * overridden.
         */
        class RelatedItemHolder extends VideoItemHolder {
            RelatedItemHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindTo(Video video, RequestManager requestManager) {
                super.bindTo(video, requestManager);
                duration.setVisibility(View.GONE);
            }
        }
    }
}
