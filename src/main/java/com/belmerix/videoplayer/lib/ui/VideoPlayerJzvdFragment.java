/*
 * Plays one Video with the Jzvd player. The Video arrives through fragment arguments, and
 * StreamResolver turns its page URL into a map from quality labels to stream URLs. One of those
 * streams is handed to the JzvdStd view on the UI thread. onCreate also initialises ApiClient with
 * a configuration built from a decoded Base64 literal and the activity cache directory. The host
 * must be an AbsVideoActivity, which receives fullscreen enter and exit events on orientation
 * changes. pausePlayback and release act on Jzvd's static media state, not on the view field, and
 * onDestroy calls release.
 */
package com.belmerix.videoplayer.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.belmerix.videoplayer.lib.R;
import com.belmerix.videoplayer.lib.model.Video;
import com.belmerix.videoplayer.lib.util.VideoPlayerUtils;

import java.util.Map;

import app.core.ApiClient;
import app.core.Logger;
import core.StreamCallback;
import core.StreamInfo;
import core.StreamResolver;

public class VideoPlayerJzvdFragment extends Fragment implements IVideoPlayerFragment {

  /**
   * Bundle key under which newInstance stores the Video and onCreate reads it back.
   */
  private static final String EXTRA_VIDEO = "video";

  /**
   * Set in onAttach, which runs before onCreate; used for toasts, window flags, events and the
   * cache directory.
   */
  private AbsVideoActivity mVideoActivity;
  private JzvdStd mVideoView;
  private Video mVideo;

  /**
   * Packs the Video as a Parcelable argument, so it comes back when the system re-creates the
   * fragment instead of living only in a field.
   */
  static VideoPlayerJzvdFragment newInstance(Video video) {
    VideoPlayerJzvdFragment fragment = new VideoPlayerJzvdFragment();
    Bundle args = new Bundle();
    args.putParcelable(EXTRA_VIDEO, video);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The cast throws ClassCastException if the host activity is not an AbsVideoActivity.
    mVideoActivity = (AbsVideoActivity) context;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      // In landscape the view takes the display height minus the status bar, so a 1080-pixel
      // display with a 63-pixel status bar gives 1017 pixels.
      int screenHeight =
        getResources().getDisplayMetrics().heightPixels - VideoPlayerUtils.getStatusBarHeight();
      mVideoView.setLayoutParams(
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight));
      mVideoActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      mVideoActivity.onEvent("video_entered_fullscreen", null);
    } else {
      // Portrait restores the fixed height from dimension resources and clears the fullscreen
      // flag, so each branch undoes the other.
      int videoViewHeight =
        getResources().getDimensionPixelSize(R.dimen.vpl_video_player_height);
      mVideoView.setLayoutParams(
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          videoViewHeight));
      mVideoActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      mVideoActivity.onEvent("video_exited_fullscreen", null);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mVideo = getArguments().getParcelable(EXTRA_VIDEO);
    }
    // A missing Video only shows a toast; onCreateView still builds the view but skips the
    // thumbnail and stream loading.
    if (mVideo == null) {
      Toast.makeText(mVideoActivity, R.string.vpl_toast_cannot_play_video, Toast.LENGTH_SHORT)
        .show();
    }
    // Decodes a Base64 literal into the string the networking Configuration builder takes;
    // together with the cache directory it goes to ApiClient.init on every onCreate.
    String decoded = new String(Base64.decode("NGI2YjEyZDAxZGU5NTVlM2ZmNGNmNzIxNGM0M2ZlYjc=", 0));
    com.vimeo.networking.Configuration.Builder config = new com.vimeo.networking.Configuration.Builder(decoded);
    config.setCacheDirectory(mVideoActivity.getCacheDir());
    ApiClient.init(config.build());
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState) {
    View view =
      inflater.inflate(R.layout.vpl_fragment_video_player_jzvd, container, false);
    mVideoView = view.findViewById(R.id.video_view);
    mVideoView.mRetryLayout.setVisibility(View.GONE);

    if (mVideo != null) {
      // The thumbnail loads while the stream URL is still being resolved.
      Glide.with(mVideoView.thumbImageView).load(mVideo.getImage().getLink())
        .into(mVideoView.thumbImageView);

      // View and toast work inside these callbacks is moved to the UI thread through runOnUiThread
      // or post.
      StreamResolver.getInstance().resolve(mVideo.getUrl(), null, new StreamCallback() {
        @Override
        public void onFailure(Throwable error) {
          Logger.log("onFailure: error getting stream, %s", error.getMessage());
          // getActivity is null once the fragment is detached, and then nothing is shown; any
          // other exception here is swallowed. finish closes the host after the toast has been
          // queued.
          try {
            Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(this::showCannotPlayToast);
            activity.finish();
          } catch (Exception ignore) {
          }
        }

        @Override
        public void onSuccess(StreamInfo stream) {
          Map<String, String> urls = stream.getStreams();
          // Takes the first label present in the order 480p, 540p, 720p, 360p, 240p, 1080p. A map
          // with only 720p and 1080p gives 720p; a map with only 1080p gives 1080p.
          String quality = "480p";
          if (!urls.containsKey(quality)) quality = "540p";
          if (!urls.containsKey(quality)) quality = "720p";
          if (!urls.containsKey(quality)) quality = "360p";
          if (!urls.containsKey(quality)) quality = "240p";
          if (!urls.containsKey(quality)) quality = "1080p";
          String url = urls.get(quality);
          // Null when none of the six labels is present, or when the chosen key maps to null; the
          // toast is posted to the UI thread and no stream is set up.
          if (url == null) {
            mVideoView.post(this::showCannotPlayToast);
            return;
          }
          String message = "onSuccess: stream = [" + url + "]";
          try {
            // The post makes setUp run on the UI thread. The catch covers only the post call, not
            // setUpStream, which runs later.
            mVideoView.post(() -> setUpStream(url, stream));
          } catch (Exception e) {
            Logger.log("onSuccess: error loading stream, %s", e.getMessage());
            Toast.makeText(mVideoActivity, R.string.vpl_toast_cannot_play_video, Toast.LENGTH_SHORT)
              .show();
          }
        }

        private void showCannotPlayToast() {
          Toast.makeText(mVideoActivity, R.string.vpl_toast_cannot_play_video, Toast.LENGTH_SHORT)
            .show();
        }

        private void setUpStream(String stream, StreamInfo response) {
          // Pairs the chosen URL with the stream's title for the player.
          JZDataSource source = new JZDataSource(stream, response.getTitle());
          mVideoView.setUp(source, 0);
        }
      });
    }

    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    release();
  }

  @Override
  public void pausePlayback() {
    try {
      // Pauses the shared JZMediaManager only while it reports playing; exceptions are ignored, so
      // callers need no checks.
      if (JZMediaManager.isPlaying()) {
        JZMediaManager.pause();
      }
    } catch (Exception ignore) {
    }
  }

  @Override
  public void release() {
    try {
      // Both calls are static, so they act on Jzvd's global player state rather than only on this
      // fragment's view.
      Jzvd.goOnPlayOnPause();
      Jzvd.releaseAllVideos();
    } catch (Exception ignore) {
    }
  }
}
