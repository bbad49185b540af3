/*
 * Plays a Video by loading its URL into a WebView that runs JavaScript, uses a wide viewport and
 * shows no zoom or scrollbars. The Video comes from fragment arguments, set by newInstance and
 * read in onCreate. The host must be an AbsVideoActivity, which receives fullscreen events when
 * orientation changes resize the view. pausePlayback pauses the WebView, and release destroys it
 * and drops the reference; onDestroy calls release.
 */
package com.belmerix.videoplayer.lib.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belmerix.videoplayer.lib.R;
import com.belmerix.videoplayer.lib.model.Video;
import com.belmerix.videoplayer.lib.util.VideoPlayerUtils;

public class VideoPlayerWebViewFragment extends Fragment implements IVideoPlayerFragment {

  private static final String EXTRA_VIDEO = "video";

  private AbsVideoActivity mVideoActivity;
  private WebView mVideoView;
  private Video mVideo;

  static VideoPlayerWebViewFragment newInstance(Video video) {
    VideoPlayerWebViewFragment fragment = new VideoPlayerWebViewFragment();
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
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      // Landscape uses the display height minus the status bar plus the window fullscreen flag;
      // portrait restores the dimension-resource height and clears the flag.
      int screenHeight = getResources().getDisplayMetrics().heightPixels
        - VideoPlayerUtils.getStatusBarHeight();
      mVideoView.setLayoutParams(
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight));
      mVideoActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      mVideoActivity.onEvent("video_entered_fullscreen", null);
    } else {
      int videoViewHeight = getResources().getDimensionPixelSize(R.dimen.vpl_video_player_height);
      mVideoView.setLayoutParams(
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoViewHeight));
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
    // A missing Video only shows a toast; onCreateView then leaves the WebView without a page.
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
    View view = inflater.inflate(R.layout.vpl_fragment_video_player_wv, container, false);
    mVideoView = view.findViewById(R.id.video_view);
    // Scripts in the loaded page can run; the lint warning for this is suppressed on the method.
    mVideoView.getSettings().setJavaScriptEnabled(true);
    // Overview mode with a wide viewport fits the page's width into the view, and zoom stays off.
    mVideoView.getSettings().setLoadWithOverviewMode(true);
    mVideoView.getSettings().setUseWideViewPort(true);
    mVideoView.getSettings().setSupportZoom(false);
    mVideoView.setHorizontalScrollBarEnabled(false);
    mVideoView.setHorizontalScrollbarOverlay(false);
    mVideoView.setVerticalScrollBarEnabled(false);
    mVideoView.setVerticalScrollbarOverlay(false);
    // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs to
    // another app.
    mVideoView.setWebViewClient(new WebViewClient());
    if (mVideo != null) {
      mVideoView.loadUrl(mVideo.getUrl());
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
      // WebView.onPause is a best-effort pause of the page. The field is null after release, and
      // the call is skipped then.
      if (mVideoView != null) mVideoView.onPause();
    } catch (Exception ignore) {
    }
  }

  @Override
  public void release() {
    try {
      // Destroying and then nulling the field makes a second release a no-op and lets
      // pausePlayback skip the view afterwards.
      if (mVideoView != null) {
        mVideoView.destroy();
        mVideoView = null;
      }
    } catch (Exception ignore) {
    }
  }
}
