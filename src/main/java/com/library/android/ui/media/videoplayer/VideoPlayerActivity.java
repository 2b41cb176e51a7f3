/*
 * Plays a video described by a serialized media model from the launching intent, using a
 * CoreVideoPlayer that reports back through the CoreVideoPlayerListener callbacks. onCreate binds
 * the views and reads the source mode and model before afterViews wires the click and seek
 * listeners and builds the player. With no model, a dialog is shown that finishes the activity
 * instead. When the player reports creation, the source mode picks a file URI or a URL to play.
 * onPlaying then drives the time labels and the controller's idle hiding, and the size callbacks
 * switch the screen between landscape and portrait to match the frame.
 */
package com.library.android.ui.media.videoplayer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.library.android.ui.R;
import com.library.android.ui.media.model.MediaModel;
import com.library.android.widget.activity.ActivityStackManager;
import com.library.android.widget.activity.basic.XActivity;
import com.library.android.widget.utils.log.WidgetLogger;
import com.library.android.widget.utils.natives.WidgetDialogUtils;

import java.io.File;
import java.io.IOException;

public class VideoPlayerActivity extends XActivity implements CoreVideoPlayerListener {

	private static String TAG = VideoPlayerActivity.class.getSimpleName();

	public static final String VIDEO_SOURCE_MODEL_KEY = "video_source_model_key";

	public static final String VIDEO_MODEL_KEY = "video_model_key";

	/**
	 * Values of the VIDEO_SOURCE_MODEL_KEY extra. onVideoPLayerCreate plays the model's file path
	 * as a file URI for URI mode and the model's URL for URL mode.
	 */
	public static final int MEDIA_SOURCE_MODEL_URI = 0;

	public static final int MEDIA_SOURCE_MODEL_AFD = 1;

	public static final int MEDIA_SOURCE_MODEL_URL = 2;

	protected SurfaceView surfaceView;

	protected FrameLayout controllerFL;

	protected SeekBar skbProgress;

	protected CheckBox pauseResumeCB;

	protected TextView timeTV;

	protected TextView timeDurationTV;

	protected TextView durationTV;

	protected LinearLayout ll_ctl_top;

	protected LinearLayout ll_ctl_bottom;

	protected TextView videoTitleTV;

	protected SeekBar volumeSB;

	protected Button replayBtn;

	protected Button backQuitBtn;

	private MediaModel videoModel;

	/**
	 * Default when the intent carries no source mode.
	 */
	private int videoSourceModel = MEDIA_SOURCE_MODEL_URL;

	protected CoreVideoPlayer player;

	private ProgressDialog dialog;

	private int durationMS = 0;

	/**
	 * Seconds of playback after the controller was last shown before hideControllerFL hides it.
	 */
	private int controllerIdleSeconds = 10; // 闲置时间 (秒)

	/**
	 * Playback position in whole seconds, refreshed by every onPlaying call.
	 */
	private int videoCurrentPosition = 0;

	/**
	 * Second at which the controller was last shown. Starting at 0 means the controller hides once
	 * playback reaches 10 s without a tap.
	 */
	private int videoControlPosition = videoCurrentPosition; // 时间组件出现时的时间

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 常亮
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.ui_video_activity);
		viewById();
		Intent intent = getIntent();
		videoSourceModel = intent.getIntExtra(VIDEO_SOURCE_MODEL_KEY, MEDIA_SOURCE_MODEL_URL);
		// May be null, in which case afterViews shows the failure dialog instead of creating a
		// player.
		videoModel = (MediaModel) intent.getSerializableExtra(VIDEO_MODEL_KEY);
		// Must run after viewById and after the extras are read, because afterViews uses both the
		// views and videoModel.
		afterView();
	}

	@Override
	public void afterView() {
		afterViews();
	}

	@Override
	public void customBackClick() {
	}

	@Override
	public void customSettingsClick() {
	}

	@Override
	protected void onDestroy() {
		if (player != null) {
			player.stop();
		}
		super.onDestroy();
	}

	protected void viewById() {
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		controllerFL = (FrameLayout) findViewById(R.id.controllerFL);
		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		pauseResumeCB = (CheckBox) findViewById(R.id.pauseResumeCB);
		timeTV = (TextView) findViewById(R.id.timeTV);
		durationTV = (TextView) findViewById(R.id.durationTV);
		ll_ctl_top = (LinearLayout) findViewById(R.id.ll_control_top);
		ll_ctl_bottom = (LinearLayout) findViewById(R.id.ll_control_bottom);
		videoTitleTV = (TextView) findViewById(R.id.videoTitleTV);
		volumeSB = (SeekBar) findViewById(R.id.volumeSB);
		replayBtn = (Button) findViewById(R.id.replayBtn);
		backQuitBtn = (Button) findViewById(R.id.backQuitBtn);
	}

	protected void afterViews() {

		View.OnClickListener clickListener = new ViewsOnClickControlListener();

		// 退出按键
		backQuitBtn.setOnClickListener(clickListener);

		// 重播按键
		replayBtn.setOnClickListener(clickListener);

		// 暂停播放银屏
		pauseResumeCB.setOnClickListener(clickListener);

		// 控制显示银屏
		surfaceView.setOnClickListener(clickListener);

		// 播放进度拖动
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());

		// The player is only built when a model exists, so player stays null otherwise; onDestroy
		// and backQuitBtn check for that.
		if (videoModel != null) {
			player = new CoreVideoPlayer(surfaceView, skbProgress, this);
			videoTitleTV.setText(getString(R.string.core_video_activity_video_title_tv, videoModel.getName()));
		} else {
			// Confirming the dialog closes it and finishes the activity, since there is nothing to
			// play.
			AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("播放失败").setMessage("该音视频地址不存在")
					.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface mDialogInterface, int mInt) {
							mDialogInterface.cancel();
							VideoPlayerActivity.this.finish();
						}
					}).create();
			alertDialog.show();
		}
	}

	/*************************************************************************************
	 * 私有事件监听器
	 *************************************************************************************/

	/**
	 * 进度条事件
	 */
	private class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {

		/**
		 * Target position in milliseconds, recomputed on every bar change but applied only when
		 * the touch ends.
		 */
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Scales the bar position to the media duration. For example, a duration of 120000 ms,
			// a max of 100 and a progress of 25 give 30000 ms. Multiplying before dividing avoids
			// losing the fraction to integer division.
			this.progress = player.mediaPlayer.getDuration() * progress / seekBar.getMax();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			player.mediaPlayer.seekTo(progress);
			// A non-null tag on the progress bar makes the seek also hide the replay button and
			// resume playback.
			if (skbProgress.getTag() != null) {
				replayBtn.setVisibility(View.INVISIBLE);
				player.resume();
			}
			// The dialog is closed by onSeekComplete or by the next onPlaying tick.
			showProgress();
		}
	};

	/**
	 * 控件监听器
	 */
	private class ViewsOnClickControlListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.surfaceView) {
				surfaceView();
			} else if (v.getId() == R.id.backQuitBtn) {
				backQuitBtn();
			} else if (v.getId() == R.id.replayBtn) {
				replayBtn();
			} else if (v.getId() == R.id.pauseResumeCB) {
				pauseResumeFL();
			}
		}
	}

	/*************************************************************************************
	 * 播放器生命周期事件
	 *************************************************************************************/

	@Override
	public void onVideoPLayerCreate(boolean success) {
		// The loading dialog is hidden again by onVideoPLayerStart or onVideoPLayerPrepared.
		WidgetDialogUtils.showProgress(this, "资源加载中。。。");
		switch (videoSourceModel) {
		case MEDIA_SOURCE_MODEL_URI:
			Uri uri = Uri.fromFile(new File(videoModel.getFilePath()));
			player.playUri(this, uri);
			break;
		case MEDIA_SOURCE_MODEL_URL:
			String url = videoModel.getUrl();
			player.playUrl(url);
			break;
		}
	}

	@Override
	public void onVideoPLayerChanged() {

	}

	@Override
	public void onVideoPLayerStart(boolean isSuccessStart, Exception e) {
		// Checked means playing, which matches how pauseResumeFL reads the box.
		if (isSuccessStart) {
			pauseResumeCB.setChecked(true);
		} else {
			pauseResumeCB.setChecked(false);
			// IllegalStateException and any other exception show the same message; only
			// IOException gets its own text.
			if (e instanceof IOException) {
				WidgetDialogUtils.showToastText(this, "多媒体文件无法访问");
			} else if (e instanceof IllegalStateException) {
				WidgetDialogUtils.showToastText(this, "多媒体文件格式不能播放");
			} else {
				WidgetDialogUtils.showToastText(this, "多媒体文件格式不能播放");
			}
			WidgetLogger.e(TAG, e);
		}
		WidgetDialogUtils.hideProgress();
	}

	@Override
	public void onVideoPLayerPrepared() {
		WidgetDialogUtils.hideProgress();
	}

	@Override
	public void onVideoPLayerResume() {

	}

	@Override
	public void onVideoPLayerBufferingUpdate(int percent) {

	}

	@Override
	public void onVideoPLayerPause() {

	}

	@Override
	public void onVideoPLayerCompletion() {
		// Shows the controller frame but hides its top and bottom bars, so only the replay button
		// is visible.
		controllerFL.setVisibility(View.VISIBLE);
		ll_ctl_top.setVisibility(View.INVISIBLE);
		ll_ctl_bottom.setVisibility(View.INVISIBLE);
		replayBtn.setVisibility(View.VISIBLE);
		skbProgress.setProgress(100);
	}

	@Override
	public void onVideoPLayerStop() {

	}

	@Override
	public void onVideoPLayerDestroy() {

	}

	/*************************************************************************************
	 * 播放器事件
	 *************************************************************************************/

	@Override
	public void onPlaying(int position, int duration) {
		// Both values arrive in milliseconds and are cut to whole seconds for the labels and the
		// idle check.
		this.durationMS = duration;
		// Any playback tick closes a dialog left open by a seek.
		dismissProgress();
		videoCurrentPosition = position / 1000;
		hideControllerFL(videoCurrentPosition);
		durationTV.setText(secondsToTimeStr(duration / 1000));
		timeTV.setText(secondsToTimeStr(position / 1000));
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		dismissProgress();
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// A zero dimension is logged and the orientation is left unchanged.
		if (width == 0 || height == 0) {
			WidgetLogger.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
			return;
		}
		WidgetLogger.d(TAG, "onVideoSizeChanged width:" + width + " height:" + height);
		int wid = mp.getVideoWidth();
		int hig = mp.getVideoHeight();
		// Wider than tall requests landscape; square or taller requests portrait. The orientation
		// is set only when it differs, to avoid requesting the same orientation again.
		if (wid > hig) { // 宽屏
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {// 竖屏
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	@Override
	public boolean isVideoSizeWillChange(MediaPlayer mp, int width, int height) {
		// Uses the same rule as onVideoSizeChanged and returns true only when that rule would
		// request a different orientation.
		int wid = mp.getVideoWidth();
		int hig = mp.getVideoHeight();
		if (wid > hig) { // 宽屏
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				return true;
			}
		} else {// 竖屏
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onVideoSizeWillNotChange(MediaPlayer mp, int width, int height) {

	}

	/*************************************************************************************
	 * 控件事件
	 *************************************************************************************/

	/**
	 * 控制器的退出
	 */
	protected void backQuitBtn() {
		if (player != null) {
			player.stop();
		}
		this.finish();
	}

	/**
	 * 重新播放
	 */
	protected void replayBtn() {
		// Resets the bar and resumes playback, then restores the bars that onVideoPLayerCompletion
		// hid and removes the replay button.
		skbProgress.setProgress(0);
		player.resume();
		replayBtn.setVisibility(View.GONE);
		controllerFL.setVisibility(View.VISIBLE);
		ll_ctl_top.setVisibility(View.VISIBLE);
		ll_ctl_bottom.setVisibility(View.VISIBLE);
	}

	/**
	 * 暂停或播放
	 */
	protected void pauseResumeFL() {
		// The click has already toggled the box, so unchecked means the user asked to pause.
		if (!pauseResumeCB.isChecked()) {
			player.pause();
		} else {
			player.resume();
		}
	}

	/**
	 * 点击画面时显示控件组
	 */
	protected void surfaceView() {
		controllerFL.setVisibility(View.VISIBLE);
		// Records the tap time so the idle count in hideControllerFL starts from here.
		videoControlPosition = videoCurrentPosition;
	}

	/*************************************************************************************
	 * 辅助方法
	 *************************************************************************************/

	/**
	 * 显示进度 dialog
	 */
	public void showProgress() {
		// Shows the dialog on the activity ActivityStackManager reports as current, and keeps it
		// so dismissProgress can close it.
		dialog = WidgetDialogUtils.showProgress(ActivityStackManager.getCurrentContainer().getCurrentActivity());
	}

	/**
	 * 隐藏进度 dialog
	 */
	public void dismissProgress() {
		// Null until showProgress has run once.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 隐藏控件组
	 * 
	 * @param position
	 *            当前播放秒数
	 */
	private void hideControllerFL(final int position) {
		// For example, if the controller was shown at 5 s, it hides once onPlaying reports 15 s or
		// later. After a backward seek the difference is negative, so the controller stays
		// visible.
		if ((position - videoControlPosition) >= controllerIdleSeconds) {
			if (controllerFL.getVisibility() == View.VISIBLE) {
				controllerFL.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * For example, 3725 seconds gives hour 1, min 125 / 60 = 2 and second 125 % 60 = 5, so
	 * "01:02:05". Hours above 99 print with three digits.
	 */
	public static String secondsToTimeStr(long position) {
		long hour = position / 3600;
		long min = (position % 3600) / 60;
		long second = (position % 3600) % 60;
		return numberToTime(hour) + ":" + numberToTime(min) + ":" + numberToTime(second);
	}

	public static String numberToTime(long position) {
		String str = String.valueOf(position);
		// Pads a single digit to two, e.g. 7 becomes "07".
		if (str.length() == 1) {
			str = "0" + str;
		}
		return str;
	}

}
