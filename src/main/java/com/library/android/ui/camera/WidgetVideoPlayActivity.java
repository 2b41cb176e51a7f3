/*
 * Plays a list of section videos taken from a WidgetVideoModel passed in the launching Intent,
 * using a BasicVideoPlayer that draws onto a SurfaceView. onCreate reads the source mode and the
 * model, builds one WidgetVideoPlayerModel per section, then afterView wires listeners, creates
 * the player and fills the horizontal list. Playback begins when the player reports creation,
 * which plays the first entry, and choosing another list item plays that one. Player callbacks
 * drive the pause/resume checkbox, the time text, controller visibility and a progress dialog,
 * while dragging the seek bar seeks the underlying MediaPlayer. Controller auto-hide compares two
 * positions kept in whole seconds.
 */
package com.library.android.ui.camera;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.library.android.ui.R;
import com.library.android.ui.camera.adapter.VideoPlayerAdapter;
import com.library.android.ui.camera.basic.BasicVideoPlayer;
import com.library.android.ui.camera.basic.BasicVideoPlayerListener;
import com.library.android.ui.camera.model.WidgetVideoModel;
import com.library.android.ui.camera.model.WidgetVideoPlayerModel;
import com.library.android.ui.camera.view.WidgetHorizontalListView;
import com.library.android.widget.activity.basic.XActivity;
import com.library.android.widget.utils.log.WidgetLogger;
import com.library.android.widget.utils.natives.WidgetDialogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WidgetVideoPlayActivity extends XActivity implements BasicVideoPlayerListener {

    /**
     * Intent extra keys: the int source mode and the Serializable WidgetVideoModel, both read in
     * onCreate.
     */
    public static final String VIDEO_SOURCE_MODEL_KEY = "video_source_model_key";
    public static final String VIDEO_MODEL_KEY = "video_model_key";

    /**
     * Source modes that decide in play() how a path becomes a data source: a local file wrapped in
     * a file Uri, an asset opened as a file descriptor, or the string passed to playUrl. Any other
     * int matches no switch case, so nothing plays but the title still changes.
     */
    public static final int VIDEO_SOURCE_MODEL_URI = 0;
    public static final int VIDEO_SOURCE_MODEL_AFD = 1;
    public static final int VIDEO_SOURCE_MODEL_URL = 2;

    protected Button backQuitBtn;
    protected TextView videoTitleTV;
    protected Button replayBtn;
    protected TextView timeDurationTV;
    protected CheckBox pauseResumeCB;
    protected FrameLayout pauseResumeFL;
    protected SeekBar skbProgress;
    protected SeekBar volumeSB;
    protected SurfaceView surfaceView;
    protected FrameLayout controllerFL;
    protected WidgetHorizontalListView videoesCHLV;

    protected BasicVideoPlayer player;

    /**
     * URL mode is the default and also the fallback when the Intent has no mode extra.
     */
    private int videoSourceModel = VIDEO_SOURCE_MODEL_URL;

    private WidgetVideoModel widgetVideo;

    /**
     * Last duration reported by onPlaying, in milliseconds; it stays 0 until the first onPlaying,
     * so an earlier completion shows 00:00:00.
     */
    private int durationMS = 0;
    /**
     * Seconds of playback the controller stays visible after it is shown.
     */
    private int controllerIdleSeconds = 5;
    /**
     * Current playback position in whole seconds, taken from the last onPlaying.
     */
    private int videoCurrentPosition = 0;
    /**
     * Second at which the controller was last shown; hideControllerFL measures idle time from it.
     */
    private int videoControlPosition = videoCurrentPosition;

    /**
     * One entry per section video, built in initVideoPlayerModels; it is also the adapter's
     * backing list, so selection flag changes appear after notifyDataSetChanged.
     */
    private List<WidgetVideoPlayerModel> videoPlayerModels = new ArrayList<WidgetVideoPlayerModel>();

    /**
     * Entry last passed to play(); a list click on an equal entry is ignored.
     */
    private WidgetVideoPlayerModel currentVideoPlayerModel;
    private VideoPlayerAdapter videoPlayerAdapter;
    //progress dialog
    private ProgressDialog dialog;

    /**
     * Order matters here: initView must fill the view fields before afterView uses them, and the
     * extras and initVideoPlayerModels must run first because afterView checks widgetVideo and
     * hands the list to the adapter.
     */
    @SuppressLint("Wakelock")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ui_activity_videoplayer);
        this.initView();
        // Keeps the screen on while this activity's window is showing.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final Intent intent = getIntent();
        this.videoSourceModel = intent.getIntExtra(VIDEO_SOURCE_MODEL_KEY, VIDEO_SOURCE_MODEL_URL);
        // A missing extra gives null, which afterView answers with the error dialog instead of
        // creating a player.
        this.widgetVideo = (WidgetVideoModel) intent.getSerializableExtra(VIDEO_MODEL_KEY);

        this.initVideoPlayerModels();

        this.afterView();
    }

    private void initView() {
        this.surfaceView = (SurfaceView) super.findViewById(R.id.surfaceView);
        this.controllerFL = (FrameLayout) super.findViewById(R.id.controllerFL);
        this.skbProgress = (SeekBar) super.findViewById(R.id.skbProgress);
        this.pauseResumeCB = (CheckBox) super.findViewById(R.id.pauseResumeCB);
        this.pauseResumeFL = (FrameLayout) super.findViewById(R.id.pauseResumeFL);
        this.timeDurationTV = (TextView) super.findViewById(R.id.timeDurationTV);
        this.videoTitleTV = (TextView) super.findViewById(R.id.videoTitleTV);
        this.volumeSB = (SeekBar) super.findViewById(R.id.volumeSB);
        this.replayBtn = (Button) super.findViewById(R.id.replayBtn);
        this.backQuitBtn = (Button) super.findViewById(R.id.backQuitBtn);
        this.videoesCHLV = (WidgetHorizontalListView) super.findViewById(R.id.videoesCHLV);
    }

    /**
     * After the view has been initialized the function will be called.
     */
    @Override
    public void afterView() {
        // One listener is shared by three views and branches on the clicked view's id.
        final ViewsOnClickControlListener viewsActivityOnClickControl = new ViewsOnClickControlListener();
        this.backQuitBtn.setOnClickListener(viewsActivityOnClickControl);
        this.replayBtn.setOnClickListener(viewsActivityOnClickControl);
        this.surfaceView.setOnClickListener(viewsActivityOnClickControl);
        final CheckBoxChangeListener checkedChangeListener = new CheckBoxChangeListener();
        this.pauseResumeCB.setOnCheckedChangeListener(checkedChangeListener);
        this.skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        // The player is only created when a model exists; otherwise it stays null, which is why
        // onDestroy and backQuitBtn test it before stopping.
        if (this.widgetVideo != null) {
            this.player = new BasicVideoPlayer(this.surfaceView, this.skbProgress, this);
            // The initial title number is "0"; play() replaces it with order + 1.
            this.videoTitleTV.setText(this.getString(R.string.videoplayer_title, this.getString(R.string.widget_video_player_name, "0")));
        } else {
            // Confirming this dialog cancels it and finishes the activity.
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle("播放失败")
                    .setMessage("该音视频地址不存在")
                    .setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            WidgetVideoPlayActivity.this.finish();
                        }
                    }).create();
            alertDialog.show();
        }

        // The adapter is created on both branches, so onResume can always call
        // notifyDataSetChanged on it.
        this.videoPlayerAdapter = new VideoPlayerAdapter(this, this.videoPlayerModels);
        this.videoesCHLV.setAdapter(this.videoPlayerAdapter);
        this.videoesCHLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The loop clears every selected flag and sets only the clicked entry's, e.g.
                // clicking the third of four entries leaves only order 2 selected, before the list
                // is refreshed and that entry is played.
                WidgetVideoPlayerModel videoPlayerMode = WidgetVideoPlayActivity.this.videoPlayerModels.get(position);
                if (!videoPlayerMode.equals(currentVideoPlayerModel)) {
                    for (WidgetVideoPlayerModel videoPlayerModeOne : WidgetVideoPlayActivity.this.videoPlayerModels) {
                        videoPlayerModeOne.setSelected(false);
                        if (videoPlayerModeOne.getOrder() == videoPlayerMode.getOrder()) {
                            videoPlayerMode.setSelected(true);
                        }
                    }
                    WidgetVideoPlayActivity.this.videoPlayerAdapter.notifyDataSetChanged();
                    WidgetVideoPlayActivity.this.play(videoPlayerMode);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the list so the selected flags are redrawn on return to the activity.
        this.videoPlayerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        if (this.player != null) {
            this.player.stop();
        }
        super.onDestroy();
    }


    /**
     * Names are 1-based display numbers and orders 0-based indexes; only the first entry starts
     * selected, matching the auto-play in onVideoPLayerCreate. Three sections give names "1", "2",
     * "3", orders 0 to 2.
     */
    private void initVideoPlayerModels() {
        // no video passed: afterView shows the error dialog
        if (this.widgetVideo == null) {
            return;
        }
        for (int i = 0; i < this.widgetVideo.getSectionVideoes().size(); i++) {
            WidgetVideoModel videoModelOne = this.widgetVideo.getSectionVideoes().get(i);
            WidgetVideoPlayerModel widgetVideoPlayer = new WidgetVideoPlayerModel();
            widgetVideoPlayer.setId(videoModelOne.getId());
            widgetVideoPlayer.setName(String.valueOf((i + 1)));
            widgetVideoPlayer.setOrder(i);
            widgetVideoPlayer.setSelected(i == 0 ? true : false);
            widgetVideoPlayer.setType(videoModelOne.getType());
            widgetVideoPlayer.setFilePath(videoModelOne.getPath());
            this.videoPlayerModels.add(widgetVideoPlayer);
        }
    }

    //播放
    public void play(WidgetVideoPlayerModel widgetVideoPlayer) {
        // Records the entry as current before starting it, so a later click on the same entry does
        // nothing.
        this.currentVideoPlayerModel = widgetVideoPlayer;
        String path = widgetVideoPlayer.getFilePath();
        Uri uri;
        switch (this.videoSourceModel) {
            case VIDEO_SOURCE_MODEL_URI:
                uri = Uri.fromFile(new File(path));
                this.player.playUri(this, uri);
                break;
            case VIDEO_SOURCE_MODEL_AFD:
                try {
                    // An IOException from opening the asset is sent to onVideoPLayerStart as a
                    // failed start, which shows the file-access toast and hides the progress.
                    this.player.playFD(this.getAssets().openFd(path));
                } catch (IOException e) {
                    this.onVideoPLayerStart(false, e);
                }
                break;
            case VIDEO_SOURCE_MODEL_URL:
                this.player.playUrl(path);
                break;
        }
        // The title shows order + 1, e.g. order 2 becomes "3".
        this.videoTitleTV.setText(this.getString(R.string.videoplayer_title, this.getString(R.string.widget_video_player_name, (widgetVideoPlayer.getOrder() + 1) + "")));
    }

    //播放器创建监听
    @Override
    public void onVideoPLayerCreate(boolean success) {
        // Shows a loading progress, then plays the first entry whatever the success flag is; an
        // empty section list makes get(0) throw.
        WidgetDialogUtils.showProgress(this, "资源加载中。。。");
        this.play(this.videoPlayerModels.get(0));
    }


    @Override
    public void onVideoPLayerChanged() {
    }

    @Override
    public void onVideoPLayerStart(boolean success, Exception e) {
        // When the checked state changes, setChecked fires CheckBoxChangeListener, so
        // pauseResumeFL runs and resumes or pauses the player.
        if (success) {
            this.pauseResumeCB.setChecked(true);
        } else {
            this.pauseResumeCB.setChecked(false);
            // IllegalStateException and every other failure show the same format toast; only
            // IOException gets the file-access message.
            if (e instanceof IOException) {
                WidgetDialogUtils.showToastText(this, "音视频文件无法访问");
            } else if (e instanceof IllegalStateException) {
                WidgetDialogUtils.showToastText(this, "音视频格式不能播放");
            } else {
                WidgetDialogUtils.showToastText(this, "音视频格式不能播放");
            }
            WidgetLogger.e("CoreVideoActivity", e);
        }
        // The loading progress is hidden after both success and failure.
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
        // Shows the controller and replay button; unchecking the box pauses through its listener
        // when the state changes. The "1" tag marks the finished state so the next seek hides the
        // replay button. Both times show the full duration, e.g. 95000 ms gives 00:01:35 twice.
        this.controllerFL.setVisibility(View.VISIBLE);
        this.replayBtn.setVisibility(View.VISIBLE);
        this.pauseResumeCB.setChecked(false);
        this.skbProgress.setTag("1");
        this.skbProgress.setProgress(100);
        String timeDuration = this.getString(R.string.videoplayer_time, secondsToTimeStr(this.durationMS / 1000), secondsToTimeStr(this.durationMS / 1000));
        this.timeDurationTV.setText(timeDuration);
    }


    @Override
    public void onVideoPLayerStop() {
    }

    @Override
    public void onVideoPLayerDestroy() {
    }

    //正在播放
    @Override
    public void onPlaying(int position, int duration) {
        // Position and duration arrive in milliseconds; 12500 ms becomes second 12. Each call also
        // closes any seek progress dialog and checks whether the controller should hide.
        this.durationMS = duration;
        dismissProgress();
        this.videoCurrentPosition = position / 1000;
        this.hideControllerFL(videoCurrentPosition);
        String timeDuration = this.getString(R.string.videoplayer_time, secondsToTimeStr(position / 1000), secondsToTimeStr(duration / 1000));
        this.timeDurationTV.setText(timeDuration);
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        // Closes the dialog opened when a drag on the seek bar ended.
        this.dismissProgress();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
    }

    @Override
    public boolean isVideoSizeWillChange(MediaPlayer mediaPlayer, int width, int height) {
        return false;
    }

    @Override
    public void onVideoSizeWillNotChange(MediaPlayer mediaPlayer, int width, int height) {
        // screen size
        DisplayMetrics dm = new DisplayMetrics();
        // Fits the video to the screen width while keeping its aspect ratio: a 1080x1920 screen
        // and a 640x360 video give h = 388800 / 640 = 607 and a margin of (1920 - 607) / 2 = 656
        // above and below. The video width must be non-zero, and a video taller than the screen at
        // full width gives negative margins.
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int sfWidth = dm.widthPixels;
        int sfHeight = dm.heightPixels;
        // reset SurfaceView
        int h = sfWidth * height / width;
        int margin = (sfHeight - h) / 2;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, margin, 0, margin);
        this.surfaceView.setLayoutParams(lp);
    }

    /**
     * 退出
     */
    protected void backQuitBtn() {
        // Stops playback when a player exists, then closes the activity.
        if (this.player != null) {
            this.player.stop();
        }
        finish();
    }

    /**
     * 重新播放
     */
    protected void replayBtn() {
        // Rewinds the bar and resumes the player, then hides the replay button shown on
        // completion.
        this.skbProgress.setProgress(0);
        this.player.resume();
        this.replayBtn.setVisibility(View.GONE);
    }

    /**
     * 播放 暂停控制
     */
    protected void pauseResumeFL() {
        // Reads the box after it has toggled: unchecked pauses, checked resumes.
        if (!this.pauseResumeCB.isChecked()) {
            this.player.pause();
        } else {
            this.player.resume();
        }
    }

    protected void surfaceView() {
        // Shows the controller and restarts its idle window from the current second.
        this.controllerFL.setVisibility(View.VISIBLE);
        this.videoControlPosition = videoCurrentPosition;
    }

    //播放暂停切换监听
    private class CheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton checkBox, boolean isCheck) {
            // Every change of checked state, from a tap or from setChecked, goes through
            // pauseResumeFL.
            WidgetVideoPlayActivity.this.pauseResumeFL();
        }
    }

    /**
     * 点击监听
     */
    private class ViewsOnClickControlListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Dispatches on the view id to the handler of the same name.
            int viewId = view.getId();
            if (viewId == R.id.surfaceView) {
                WidgetVideoPlayActivity.this.surfaceView();
            } else if (viewId == R.id.backQuitBtn) {
                WidgetVideoPlayActivity.this.backQuitBtn();
            } else if (viewId == R.id.replayBtn) {
                WidgetVideoPlayActivity.this.replayBtn();
            }
        }
    }

    private class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        /**
         * Target position in milliseconds, recomputed on every change, including changes made by
         * setProgress, and applied only when a drag ends. A 200000 ms duration, progress 25 and
         * max 100 give 50000.
         */
        int progress;
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            this.progress = (WidgetVideoPlayActivity.this.player.mediaPlayer.getDuration() * progress / bar.getMax());
        }
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
        }
        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Seeks to the last computed target; a set tag means playback had completed, so the
            // replay button is hidden and the tag cleared. Checking the box resumes when it was
            // unchecked, and the progress dialog waits for onSeekComplete or the next onPlaying.
            WidgetVideoPlayActivity.this.player.mediaPlayer.seekTo(progress);
            if (WidgetVideoPlayActivity.this.skbProgress.getTag() != null) {
                WidgetVideoPlayActivity.this.replayBtn.setVisibility(View.GONE);
                WidgetVideoPlayActivity.this.skbProgress.setTag(null);
            }
            WidgetVideoPlayActivity.this.pauseResumeCB.setChecked(true);
            WidgetVideoPlayActivity.this.showProgress();
        }
    }

    public void showProgress() {
        // Keeps the returned dialog so dismissProgress can close it.
        this.dialog = WidgetDialogUtils.showProgress(this);
    }

    public void dismissProgress() {
        // The dialog is null until showProgress first runs.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    private void hideControllerFL(int currentPosition) {
        // After a backward seek the position can fall below the mark, so the mark moves back to
        // keep the idle time from going negative.
        if (this.videoControlPosition > currentPosition) {
            this.videoControlPosition = currentPosition;
        }
        // Hides only after controllerIdleSeconds seconds of playback since the controller was shown: shown at
        // 12 s, hidden at 17 s.
        if ((currentPosition - this.videoControlPosition) >= this.controllerIdleSeconds && this.controllerFL.getVisibility() == View.VISIBLE) {
            this.controllerFL.setVisibility(View.GONE);
        }
    }

    public static String secondsToTimeStr(long second) {
        // Splits seconds into hours, minutes and seconds, each padded to two digits: 3725 gives 1
        // h, then 125 gives 2 min and 5 s, so "01:02:05". Hours above 99 keep all their digits.
        long hours = (second / 3600);
        second = second % 3600;
        long minuts = (second / 60);
        second = second % 60;
        String hoursStr = numberToTime(hours);
        String minutsStr = numberToTime(minuts);
        String secondStr = numberToTime(second);
        return hoursStr + ":" + minutsStr + ":" + secondStr;
    }

    public static String numberToTime(long number) {
        // Only single-character results are padded, so 7 becomes "07" while -5 stays "-5".
        String time = number + "";
        if (time.length() == 1) {
            time = "0" + time;
        }
        return time;
    }

    /**
     * Left empty, so this hook does nothing here.
     */
    @Override
    public void customSettingsClick() {

    }

    /**
     * Left empty as well; the back button handling lives in backQuitBtn.
     */
    @Override
    public void customBackClick() {

    }

}
