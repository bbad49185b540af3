/*
 * Callback that a video list uses to report a tapped video and its position.
 */
package com.belmerix.videoplayer.lib.ui.adapter;

import com.belmerix.videoplayer.lib.model.Video;

public interface VideoClickListener
{
	void onVideoClick(int position, Video video);
}
