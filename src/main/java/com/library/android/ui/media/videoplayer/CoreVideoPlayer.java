/*
 * Plays video onto a SurfaceView through a MediaPlayer and feeds its progress to a SeekBar and an
 * optional listener. The player is created only in surfaceCreated, so the play methods, pause and
 * resume need the surface to exist first. A Timer task started in the constructor runs once a
 * second. When playback is running and the bar is not pressed, it posts to handleProgress, which
 * reads position and duration, reports them and moves the bar. stop cancels the timer and releases
 * the player. surfaceCreated, stop and the timer task synchronize on the instance, so the player
 * cannot be released between their null check and use.
 */
package com.library.android.ui.media.videoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放控件
 */
@SuppressLint("HandlerLeak")
public class CoreVideoPlayer implements
		SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener {

	// 视频播放控件
	public MediaPlayer mediaPlayer;
	// 自定义SurfaceHolder
	private SurfaceHolder surfaceHolder;
	// 视频宽度
	private int videoWidth;
	// 视频高度
	private int videoHeight;

	/**
	 * May be null; every callback site checks before calling it.
	 */
	private CoreVideoPlayerListener videoPlayerListener;

	// 进度条控件
	private SeekBar skbProgress;

	/**
	 * Timer runs its task on its own background thread, which is why the task posts to a Handler
	 * instead of touching the SeekBar.
	 */
	private Timer mTimer = new Timer();

	// 构造方法
	public CoreVideoPlayer(SurfaceView surfaceView, SeekBar skbProgress, CoreVideoPlayerListener videoPlayerListener) {
		// 初始化进度条
		this.skbProgress = skbProgress;
		this.videoPlayerListener = videoPlayerListener;
		// 初始化surfaceHolder
		surfaceHolder = surfaceView.getHolder();
		// surfaceCreated builds the MediaPlayer, and the constructor also starts the once-a-second
		// progress timer.
		surfaceHolder.addCallback(this);

		// 设置规定定时任务
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	public CoreVideoPlayerListener getVideoPlayerListener() {
		return videoPlayerListener;
	}

	public void setVideoPlayerListener(CoreVideoPlayerListener videoPlayerListener) {
		this.videoPlayerListener = videoPlayerListener;
	}

	public CoreVideoPlayer(SurfaceView surfaceView, SeekBar skbProgress) {
		this(surfaceView, skbProgress, null);
	}

	// 恢复播放
	public void resume() {
		// mediaPlayer is null before the surface exists and after stop, so this call then throws
		// NullPointerException.
		mediaPlayer.start();
		if (videoPlayerListener != null)
			videoPlayerListener.onVideoPLayerResume();
	}

	// 播放网络地址
	public void playUrl(String videoUrl) {
		// reset clears any earlier source, and prepare blocks the calling thread until the source
		// is ready. The three caught exception types are handed to the listener with isRealStart
		// false; any other exception propagates.
		boolean isRealStart = true;
		Exception throwE = null;
		try {
			// 重置多媒体
			mediaPlayer.reset();
			// 设置播放源
			mediaPlayer.setDataSource(videoUrl);
			// 开始缓冲
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			isRealStart = false;
			throwE = e;
		} catch (IllegalStateException e) {
			isRealStart = false;
			throwE = e;
		} catch (IOException e) {
			isRealStart = false;
			throwE = e;
		}

		if (videoPlayerListener != null) {
			videoPlayerListener.onVideoPLayerStart(isRealStart,throwE);
		}
	}

	/**
	 * 播放uri
	 * @param context
	 * @param uri
	 */
	public void playUri(Context context, Uri uri){
		boolean isRealStart = true;
		Exception throwE = null;
		try {
			// 重置多媒体
			mediaPlayer.reset();
			// 设置播放源
			mediaPlayer.setDataSource(context,uri);
			// 开始缓冲
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			isRealStart = false;
			throwE = e;
		} catch (IllegalStateException e) {
			isRealStart = false;
			throwE = e;
		} catch (IOException e) {
			isRealStart = false;
			throwE = e;
		}

		if (videoPlayerListener != null) {
			videoPlayerListener.onVideoPLayerStart(isRealStart,throwE);
		}
	}

	/**
	 * 播放本地文件
	 * @param afd
	 */
	public void playFD(AssetFileDescriptor afd) {
		// Unlike playUrl and playUri, no start is called here, so isRealStart reports only that
		// preparation succeeded.
		boolean isRealStart = true;
		Exception throwE = null;
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			mediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
			isRealStart = false;
			throwE = e;
		} catch (IllegalStateException e) {
			isRealStart = false;
			throwE = e;
		} catch (IOException e) {
			isRealStart = false;
			throwE = e;
		}

		if (videoPlayerListener != null) {
			videoPlayerListener.onVideoPLayerStart(isRealStart,throwE);
		}
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		mediaPlayer.pause();
		if (videoPlayerListener != null) {
			videoPlayerListener.onVideoPLayerPause();
		}

	}

	/**
	 * 停止播放
	 */
	public synchronized void stop() {
		// A cancelled Timer and TimerTask cannot be scheduled again, so progress updates stay off
		// for this instance even if playback restarts.
		mTimerTask.cancel();
		mTimer.cancel();
		// Releasing and nulling the player makes the timer task and handleProgress return early
		// from then on.
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (videoPlayerListener != null) {
			videoPlayerListener.onVideoPLayerStop();
		}
	}

	// 先实现SurfaceHolder.Callback接口
	@Override
	public synchronized void surfaceCreated(SurfaceHolder holder) {
		boolean isSuccessCreated = true;
		try {
			// A new surface replaces any earlier player. Only the completion, buffering, prepared
			// and size-change listeners are registered on it.
			if (mediaPlayer != null)
				mediaPlayer.release();
			// 实例多媒体对象 用来播放的
			mediaPlayer = new MediaPlayer();
			// 设置显示的空间
			mediaPlayer.setDisplay(surfaceHolder);

			// 设置音频流类型
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// 设置监听事件
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
		} catch (Exception e) {
			isSuccessCreated = false;
			Log.e("mediaPlayer", "error", e);
		}

		if (videoPlayerListener != null) {
			videoPlayerListener.onVideoPLayerCreate(isSuccessCreated);
		}
		Log.e("mediaPlayer", "surface created");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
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
	public void onPrepared(MediaPlayer mp) {
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();

		if (videoPlayerListener != null) {
			// When the listener expects a size change, onPrepared returns early, skipping both
			// start and onVideoPLayerPrepared.
			if (videoPlayerListener.isVideoSizeWillChange(mp, videoWidth,
					videoHeight) == true) {
				videoPlayerListener.onVideoSizeChanged(mp, videoWidth,
						videoHeight);
				return;
			} else {
				videoPlayerListener.onVideoSizeWillNotChange(mp, videoWidth,
						videoHeight);
			}
		}

		// A source reporting 0x0 dimensions is not started here.
		if (videoHeight != 0 && videoWidth != 0) {
			mp.start();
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
		// The buffering value is a percentage and is set on the bar as is.
		skbProgress.setSecondaryProgress(bufferingProgress);
		// Only logged. Math.max stops division by zero when the duration is 0 or unknown. For
		// example, max 1000, position 30000 and duration 120000 give 250.
		int currentProgress = skbProgress.getMax()
				* mediaPlayer.getCurrentPosition() / Math.max(mediaPlayer.getDuration(), 1);
		Log.e(currentProgress + "% play", bufferingProgress + "% buffer");
		if (videoPlayerListener != null) {
			videoPlayerListener.onVideoPLayerBufferingUpdate(bufferingProgress);
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}

	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			// Holding the instance lock keeps stop from releasing the player between the null
			// check and isPlaying.
			synchronized (CoreVideoPlayer.this) {
				if (mediaPlayer == null)
					return;
				// Skipping updates while the bar is pressed keeps the timer from moving the thumb
				// under the user's finger.
				if (mediaPlayer.isPlaying() && skbProgress.isPressed() == false) {
					handleProgress.sendEmptyMessage(0);
				}
			}
		}
	};

	Handler handleProgress = new Handler() {
		public void handleMessage(Message msg) {
			// This runs later on the Handler's thread without the lock, so it checks again because
			// stop may have run after the message was posted.
			if (mediaPlayer == null)
				return;
			int position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();

			if (videoPlayerListener != null) {
				videoPlayerListener.onPlaying(position, duration);
			}

			// The listener still gets onPlaying when the duration is unknown, but the bar is left
			// alone then.
			if (duration > 0) {
				// long avoids int overflow in the product. For example, max 1000, position 125000
				// and duration 500000 give 250.
				long pos = (long) skbProgress.getMax() * position / duration;
				skbProgress.setProgress((int) pos);
			}
		};
	};
}
