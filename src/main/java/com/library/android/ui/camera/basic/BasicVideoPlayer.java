/*
 * Drives a MediaPlayer that draws into a SurfaceView and mirrors its position onto a SeekBar,
 * passing every lifecycle step to an optional BasicVideoPlayerListener. The player object only
 * exists between surfaceCreated and stop, so the play methods must run after the surface has been
 * created. A Timer ticks once a second on its own thread and, under the instance lock, posts to a
 * Handler that reads the position on the handler's thread and updates the bar. Playback starts
 * automatically from onPrepared unless the listener says the size will change. stop ends the timer
 * for good and releases the player.
 */
package com.library.android.ui.camera.basic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.widget.SeekBar;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放器
 * 
 */
@SuppressLint("HandlerLeak")
public class BasicVideoPlayer implements Callback, OnPreparedListener, OnCompletionListener, OnBufferingUpdateListener, OnInfoListener, OnErrorListener, OnSeekCompleteListener, OnVideoSizeChangedListener {

	/**
	 * Read by the timer thread for its pressed state and by the handler; while the user presses
	 * it, progress updates are skipped so a drag is not overwritten.
	 */
	private SeekBar skbProgress;

	/**
	 * Null until surfaceCreated and again after stop, and replaced with a fresh instance every
	 * time the surface is created; the timer task, stop and surfaceCreated touch it under the
	 * instance lock.
	 */
	public MediaPlayer mediaPlayer;// 媒体播放器
	/**
	 * Started in the constructor and cancelled in stop; a cancelled Timer cannot be scheduled
	 * again, so progress updates never restart for this instance.
	 */
	private Timer mTimer = new Timer();
	private BasicVideoPlayerListener videoPlayerListener;
	/**
	 * Set in onPrepared; a zero in either dimension prevents the automatic start.
	 */
	private int videoWidth;
	private int videoHeight;
	private SurfaceHolder surfaceHolder;

	public BasicVideoPlayerListener getVideoPlayerListener() {
		return videoPlayerListener;
	}

	public void setVideoPlayerListener(BasicVideoPlayerListener videoPlayerListener) {
		this.videoPlayerListener = videoPlayerListener;
	}

	/** 定时器 更新播放进度用的 */
	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			// Holds the instance lock so stop and surfaceCreated cannot release or replace
			// mediaPlayer between the null check and isPlaying.
			synchronized (BasicVideoPlayer.this) {
				if (mediaPlayer == null)
					return;
				if (mediaPlayer.isPlaying() && skbProgress.isPressed() == false) {
					// Hands off to the Handler so the position read and SeekBar update run on the
					// handler's thread, not the timer thread.
					handleProgress.sendEmptyMessage(0);
				}
			}
		}
	};

	public BasicVideoPlayer(SurfaceView surfaceView, SeekBar skbProgress) {
		this(surfaceView, skbProgress, null);
	}

	public BasicVideoPlayer(SurfaceView surfaceView, SeekBar skbProgress, BasicVideoPlayerListener videoPlayerListener) {
		this.skbProgress = skbProgress;
		this.videoPlayerListener = videoPlayerListener;
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Runs immediately and then every 1000 ms; all field initializers, handleProgress
		// included, have run before this constructor body, so the first tick already has a Handler
		// to post to.
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	@SuppressLint("HandlerLeak")
	Handler handleProgress = new Handler() {
		public void handleMessage(Message msg) {
			// Checked again because stop may have released the player after the timer posted the
			// message.
			if (mediaPlayer == null)
				return;
			int position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			if (videoPlayerListener != null) {
				videoPlayerListener.onPlaying(position, duration);
			}
			if (duration > 0) {
				// Scales milliseconds to the bar range in long arithmetic so max times position
				// cannot overflow int; e.g. max 1000, position 30000, duration 120000 gives 250. A
				// zero duration skips the update.
				long pos = (long) skbProgress.getMax() * position / duration;
				skbProgress.setProgress((int) pos);
			}
		};
	};

	/** 继续播放 */
	public void resume() {
		// Precondition: the player exists and was prepared by one of the play methods.
		mediaPlayer.start();
		if (videoPlayerListener != null) {
			videoPlayerListener.onVideoPLayerResume();
		}
	}

	/**
	 * 设置播放地址
	 * 
	 * @param videoUrl
	 */
	public void playUrl(String videoUrl) {
		boolean success = true;
		Exception throwE = null;
		try {
			// reset returns the player to idle so a new source can be set even if one was loaded;
			// prepare is synchronous and blocks until the source is ready. Only the three caught
			// exception types become a failure report; any other exception propagates and no start
			// callback is sent.
			mediaPlayer.reset();

			mediaPlayer.setDataSource(videoUrl);
			mediaPlayer.prepare();// 缓冲
		} catch (IllegalArgumentException e) {
			success = false;
			throwE = e;
		} catch (IllegalStateException e) {
			success = false;
			throwE = e;
		} catch (IOException e) {
			success = false;
			throwE = e;
		}
		// Fires once per call, with true and a null exception, or with false and the caught
		// exception.
		if (videoPlayerListener != null) {
			videoPlayerListener.onVideoPLayerStart(success, throwE);
		}
	}

	/**
	 * 设置播放地址
	 * 
	 * @param context
	 * @param uri
	 */
	public void playUri(Context context, Uri uri) {
		boolean success = true;
		Exception throwE = null;
		try {
			mediaPlayer.reset();

			// Same flow as playUrl, with the source given as a Context and Uri.
			mediaPlayer.setDataSource(context, uri);
			mediaPlayer.prepare();// 缓冲
		} catch (IllegalArgumentException e) {
			success = false;
			throwE = e;
		} catch (IllegalStateException e) {
			success = false;
			throwE = e;
		} catch (IOException e) {
			success = false;
			throwE = e;
		}
		if (videoPlayerListener != null) {
			videoPlayerListener.onVideoPLayerStart(success, throwE);
		}
	}

	/**
	 * 设置播放地址
	 * 
	 * @param afd
	 */
	public void playFD(AssetFileDescriptor afd) {
		boolean success = true;
		Exception throwE = null;
		try {
			mediaPlayer.reset();

			// Reads only the asset's byte range, from its start offset for its length, out of the
			// descriptor.
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			mediaPlayer.prepare();// 缓冲
		} catch (IllegalArgumentException e) {
			success = false;
			throwE = e;
		} catch (IllegalStateException e) {
			success = false;
			throwE = e;
		} catch (IOException e) {
			success = false;
			throwE = e;
		}
		if (videoPlayerListener != null) {
			videoPlayerListener.onVideoPLayerStart(success, throwE);
		}
	}

	/** 暂停 */
	public void pause() {
		// The pause call is skipped when not playing, yet the listener hears onVideoPLayerPause
		// either way.
		if (mediaPlayer.isPlaying())
			mediaPlayer.pause();
		if (videoPlayerListener != null) {
			videoPlayerListener.onVideoPLayerPause();
		}
	}

	/** 退出播放界面时调用 */
	public synchronized void stop() {
		// Runs under the same lock as the timer task, so a tick in progress finishes before the
		// player is released.
		mTimerTask.cancel();
		mTimer.cancel();
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// The listener is notified even when there was no player to release.
		if (videoPlayerListener != null) {
			videoPlayerListener.onVideoPLayerStop();
		}
	}

	/** 创建屏幕 */
	@Override
	public synchronized void surfaceCreated(SurfaceHolder holder) {
		boolean success = true;
		try {
			// Any previous player is released first, so a recreated surface always gets a fresh,
			// idle player that needs a new play call.
			if (mediaPlayer != null)
				mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
			// Uses the holder captured in the constructor rather than the callback argument.
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置播放的视频流类型
			// Only completion, buffering, prepared and size listeners are registered here; onInfo,
			// onError and onSeekComplete are not hooked up.
			mediaPlayer.setOnCompletionListener(this);// 播放完毕监听
			mediaPlayer.setOnBufferingUpdateListener(this);// 网络流媒体的缓冲监听
			mediaPlayer.setOnPreparedListener(this); // 准备播放监听
			mediaPlayer.setOnVideoSizeChangedListener(this);
		} catch (Exception e) {
			// Any setup exception is logged and reported to the listener as success false instead
			// of being thrown.
			success = false;
			Log.e("mediaPlayer", "error", e);
		}
		if (videoPlayerListener != null) {
			videoPlayerListener.onVideoPLayerCreate(success);
		}
		Log.e("mediaPlayer", "surface created");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.e("mediaPlayer", "surface changed");
		if (videoPlayerListener != null) {
			videoPlayerListener.onVideoPLayerChanged();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e("mediaPlayer", "surface destroyed");
		if (videoPlayerListener != null) {
			videoPlayerListener.onVideoPLayerDestroy();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		videoWidth = mediaPlayer.getVideoWidth();
		videoHeight = mediaPlayer.getVideoHeight();
		if (videoPlayerListener != null) {
			// Returning true hands control to the listener: it gets onVideoSizeChanged, playback
			// is not started here, and onVideoPLayerPrepared is not sent.
			if (videoPlayerListener.isVideoSizeWillChange(mediaPlayer, videoWidth, videoHeight)) {
				// 尺寸将改变时交由监听处理，不在此处开始播放
				videoPlayerListener.onVideoSizeChanged(mediaPlayer, videoWidth, videoHeight);
				return;
			} else {
				videoPlayerListener.onVideoSizeWillNotChange(mediaPlayer, videoWidth, videoHeight);
			}
		}
		// A source with no video track reports 0 by 0, so it is prepared but not started.
		if (videoHeight != 0 && videoWidth != 0) {
			mediaPlayer.start();
		}
		Log.e("mediaPlayer", "onPrepared");
		if (videoPlayerListener != null) {
			videoPlayerListener.onVideoPLayerPrepared();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (videoPlayerListener != null) {
			videoPlayerListener.onVideoPLayerCompletion();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
		skbProgress.setSecondaryProgress(bufferingProgress);
		// Only feeds the log line; dividing by at least 1 keeps a zero duration from dividing by
		// zero.
		int currentProgress = skbProgress.getMax() * mediaPlayer.getCurrentPosition() / Math.max(mediaPlayer.getDuration(), 1);
		Log.e(currentProgress + "% play", bufferingProgress + "% buffer");
		if (videoPlayerListener != null) {
			videoPlayerListener.onVideoPLayerBufferingUpdate(bufferingProgress);
		}
	}

	/**
	 * 通过onPrepared播放
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Returning false reports the info as not handled.
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	/**
	 * seek完成是被执行
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}
}
