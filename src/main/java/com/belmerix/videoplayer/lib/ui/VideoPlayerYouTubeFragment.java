/*
 * Plays a Video in a YouTubePlayerView, taking the video id from the Video URL once the player
 * reports ready. The view's first laid-out height is stored so that leaving landscape can restore
 * it. Entering landscape stretches the view to the display height minus the status bar. The
 * player's own fullscreen control requests landscape or sensor orientation and sets the same
 * system UI flags as the orientation branches. The YouTubePlayer passed to onReady is kept for
 * pausePlayback; release is empty, and the view is registered as an observer of the fragment
 * lifecycle.
 */
package com.belmerix.videoplayer.lib.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.belmerix.videoplayer.lib.R;
import com.belmerix.videoplayer.lib.model.Video;
import com.belmerix.videoplayer.lib.util.VideoPlayerUtils;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

public class VideoPlayerYouTubeFragment extends Fragment implements IVideoPlayerFragment {

  private static final String EXTRA_VIDEO = "video";

  private AbsVideoActivity mVideoActivity;
  private YouTubePlayerView mVideoView;
  private Video mVideo;
  /**
   * Null until onReady fires, so pausePlayback does nothing before then.
   */
  private YouTubePlayer mYouTubePlayer;
  /**
   * Height of the view at its first global layout. It stays 0 until that layout has run, and
   * portrait orientation restores it.
   */
  private int mVideoViewHeight;

  static VideoPlayerYouTubeFragment newInstance(Video video) {
    VideoPlayerYouTubeFragment fragment = new VideoPlayerYouTubeFragment();
    Bundle args = new Bundle();
    args.putParcelable(EXTRA_VIDEO, video);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mVideoActivity = (AbsVideoActivity) context;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Here landscape hides the bars through system UI visibility flags rather than the window
    // fullscreen flag.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      int screenHeight = getResources().getDisplayMetrics().heightPixels
        - VideoPlayerUtils.getStatusBarHeight();
      mVideoView.setLayoutParams(
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight));
      // immersive sticky full screen, hiding status and navigation bars
      mVideoActivity.getWindow()
        .getDecorView()
        .setSystemUiVisibility(5894);
      mVideoActivity.onEvent("video_entered_fullscreen", null);
    } else {
      // Restores the height remembered from the first layout rather than a dimension resource.
      mVideoView.setLayoutParams(
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mVideoViewHeight));
      // stable layout with system bars visible
      mVideoActivity.getWindow().getDecorView().setSystemUiVisibility(256);
      mVideoActivity.onEvent("video_exited_fullscreen", null);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mVideo = getArguments().getParcelable(EXTRA_VIDEO);
    }
    if (mVideo == null) {
      Toast.makeText(mVideoActivity, R.string.vpl_toast_cannot_play_video, Toast.LENGTH_SHORT)
        .show();
    }
  }

  @SuppressLint({"SetJavaScriptEnabled"})
  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.vpl_fragment_video_player_yt, container, false);
    mVideoView = view.findViewById(R.id.video_view);
    // Registers the player view as a lifecycle observer so it receives this fragment's lifecycle
    // events.
    getLifecycle().addObserver(mVideoView);

    mVideoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Removed on its first call, so only the initial layout's height is stored; later layouts,
        // including the landscape resize, do not overwrite it.
        mVideoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        mVideoViewHeight = mVideoView.getHeight();
      }
    });

    mVideoView.addFullScreenListener(new YouTubePlayerFullScreenListener() {

      @Override
      public void onYouTubePlayerEnterFullScreen() {
        // Forces landscape and hides the bars. The exit handler returns orientation to the sensor
        // and shows the bars again, using the same flag values as onConfigurationChanged.
        mVideoActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mVideoActivity.getWindow()
          .getDecorView()
          .setSystemUiVisibility(5894);
      }

      @Override
      public void onYouTubePlayerExitFullScreen() {
        mVideoActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        mVideoActivity.getWindow().getDecorView().setSystemUiVisibility(256);
      }
    });

    mVideoView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
      @Override
      public void onReady(@NonNull YouTubePlayer youTubePlayer) {
        // Stored before the null check, so pausePlayback still works when no video is loaded.
        mYouTubePlayer = youTubePlayer;
        if (mVideo == null) {
          return;
        }
        String videoId = mVideo.getUrl();
        // Takes the "v" query parameter. For example, "...watch?v=abc123&t=10" gives "abc123".
        // Without it, takes the text after the last '='. A URL with no '=' is passed whole.
        Uri uri = Uri.parse(videoId);
        // For an opaque URI, getQueryParameter throws UnsupportedOperationException, so such
        // strings go straight to the fallback.
        String idParam = uri.isHierarchical() ? uri.getQueryParameter("v") : null;
        videoId = idParam != null ? idParam : videoId.substring(videoId.lastIndexOf("=") + 1);
        // loadVideo starts the video from 0 seconds.
        youTubePlayer.loadVideo(videoId, 0f);
      }
    });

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
      if (mYouTubePlayer != null) {
        mYouTubePlayer.pause();
      }
    } catch (Exception ignore) {
    }
  }

  /**
   * Empty. onDestroy still calls it, and the player view gets lifecycle events through the
   * observer added in onCreateView.
   */
  @Override
  public void release() {
  }
}
