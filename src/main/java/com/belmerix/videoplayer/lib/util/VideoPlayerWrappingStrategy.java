package com.belmerix.videoplayer.lib.util;

import android.view.LayoutInflater;

import com.belmerix.videoplayer.lib.R;

import app.core.LayoutViewBinder;

/**
 * Wraps each medium-rectangle banner of the video lists in the video player's own ad row layout,
 * so banner rows sit in the list like the video rows around them.
 */
public class VideoPlayerWrappingStrategy extends LayoutViewBinder {

    public VideoPlayerWrappingStrategy(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.vpl_ad_wrapper_medium_rectangle;
    }
}
