/*
 * Contract for video player fragments: pause playback and release.
 */
package com.belmerix.videoplayer.lib.ui;

public interface IVideoPlayerFragment {
    void pausePlayback();

    void release();
}
