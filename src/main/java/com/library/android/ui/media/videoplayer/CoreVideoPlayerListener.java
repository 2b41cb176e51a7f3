package com.library.android.ui.media.videoplayer;

import com.library.android.ui.camera.basic.BasicVideoPlayerListener;

/**
 * CoreVideoPlayer 的监听器，回调与 BasicVideoPlayerListener 相同
 */
public interface CoreVideoPlayerListener extends BasicVideoPlayerListener {

}
