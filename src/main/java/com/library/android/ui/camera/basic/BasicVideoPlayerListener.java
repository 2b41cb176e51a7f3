/*
 * Callbacks BasicVideoPlayer sends at each playback stage, each call guarded by a null check on
 * the listener; the size methods let the implementation decide whether playback starts by itself.
 */
package com.library.android.ui.camera.basic;

import android.media.MediaPlayer;

/**
 * 播放器监听
 * 
 */
public interface BasicVideoPlayerListener {

	public void onVideoPLayerCreate(boolean success);

	public void onVideoPLayerDestroy();

	public void onVideoPLayerStart(boolean success, Exception e);

	public void onVideoPLayerBufferingUpdate(int bufferingProgress);

	public void onVideoPLayerPause();

	public void onVideoPLayerStop();

	public void onVideoPLayerResume();

	public void onVideoPLayerChanged();

	public void onVideoPLayerPrepared();

	public void onVideoPLayerCompletion();

	/**
	 * Return true to take over after prepare; the player then skips its own start.
	 */
	public boolean isVideoSizeWillChange(MediaPlayer mediaPlayer, int videoWidth, int videoHeight);

	public void onVideoSizeChanged(MediaPlayer mediaPlayer, int videoWidth, int videoHeight);

	public void onVideoSizeWillNotChange(MediaPlayer mediaPlayer, int videoWidth, int videoHeight);

	public void onSeekComplete(MediaPlayer mp);

	/**
	 * Position and duration are in milliseconds, sent about once a second while playing and while
	 * the seek bar is not pressed.
	 */
	public void onPlaying(int position, int duration);

}
