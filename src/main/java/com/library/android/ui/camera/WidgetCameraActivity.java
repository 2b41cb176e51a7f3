/*
 * Shows a camera preview with controls to take photos and record videos, and keeps every saved
 * photo and every recording session in two lists that go back to the caller as one list under
 * GRID_DATA_KEY. BasicCameraView does the capture and reports through the listener methods:
 * onPictureTaken writes the JPEG bytes and adds a photo model, onVideoTaking opens a session
 * model, onVideoTaken adds a section file to it, and onMediaRecorderStoped or
 * onMediaRecorderUnstoped closes it. A Timer sends a message every second to a Handler, which
 * advances recordingSecond and updates the elapsed-time label on the main thread. An orientation
 * listener rotates the on-screen controls to match the device. Leaving with items asks first and
 * deletes their files, while the grid screen's answer keeps only the selected items and deletes
 * the rest.
 */
package com.library.android.ui.camera;

import android.Manifest;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.android.ui.R;
import com.library.android.ui.camera.basic.BasicCameraListener;
import com.library.android.ui.camera.basic.BasicCameraView;
import com.library.android.ui.camera.model.WidgetPictureModel;
import com.library.android.ui.camera.model.WidgetVideoModel;
import com.library.android.widget.activity.basic.XActivity;
import com.library.android.widget.config.WidgetConfigProperties;
import com.library.android.widget.utils.basic.WidgetFileUtils;
import com.library.android.widget.utils.basic.WidgetImageUtils;
import com.library.android.widget.utils.log.WidgetLogger;
import com.library.android.widget.utils.natives.WidgetDialogUtils;
import com.library.android.widget.utils.settings.WidgetDeviceUtils;
import com.library.android.widget.utils.settings.WidgetPermissionsChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义拍照界面
 */
public class WidgetCameraActivity extends XActivity implements BasicCameraListener {

    /**
     * 照相参数
     */
    public static final String CAMERA_MODEL_KEY = "camera_model_key";
    /**
     * 返回的结果码，如果用户提交则返回结果码为RESULT_OK
     */
    public static final int GRID_RESULT_CODE = RESULT_OK;
    /**
     * 返回的显示结果的key
     */
    public static final String GRID_DATA_KEY = "grid_data_key";

    /**
     * Request code used by tokenPictures when it opens the grid screen, and matched again in
     * onActivityResult.
     */
    public static final int GRID_REQUEST_CODE = 1010;

    protected BasicCameraView cameraView; // 摄像头屏幕
    protected ImageView reviewTokenPictureIV, takePictureIV; // 已拍照片预览
    protected Button tokenPicturesBtn, takePictureBtn, takeVideoBtn; // 查看已拍照片、拍照、拍视频
    protected LinearLayout videoRecordingLL; // 视频录制标记
    protected TextView videoRecordingTV; // 视频录制显示的时间
    protected View videoRecordingV;
    private MyOrientationEventListener mOrientationEventListener; // 设备转向监听器
    protected ImageView focusImage; // 摄像头聚焦界面
    /**
     * Read from the launching intent's CAMERA_MODEL_KEY extra in onCreate; afterView uses it to
     * show or hide the two capture buttons, and rotaionNotify skips the video button in
     * picture-only mode.
     */
    private int cameraModel = CAMERA_MODE_DEFAULT;
    /**
     * Last rotation sent to the camera view; the orientation listener compares against it so the
     * views are re-animated only when the rounded rotation changes.
     */
    private int lastRotation = 0;

    /**
     * Set by the first onVideoTaking of a recording, so later onVideoTaking calls in the same
     * recording add no second session; startTakeVideo and the closing callbacks set it back to
     * false.
     */
    private boolean isInOneRecord = false;
    /**
     * Session of the recording in progress; onVideoTaken adds section files to it and the closing
     * callbacks finish it and set it to null.
     */
    private WidgetVideoModel currentVideoModel = null;

    /**
     * Photos taken in this screen, in capture order; sent to the grid screen and counted on
     * tokenPicturesBtn together with the video sessions.
     */
    private ArrayList<WidgetPictureModel> widgetPictureArrLst = new ArrayList<WidgetPictureModel>();

    /**
     * One entry per recording session, appended in onVideoTaking; onMediaRecorderUnstoped may
     * remove the last one again.
     */
    private ArrayList<WidgetVideoModel> videoModelArrLst = new ArrayList<WidgetVideoModel>();

    /**
     * Shutter sound, created in onCreate, played in takePicture and released in onDestroy.
     */
    private MediaPlayer mp = null;
    /**
     * Seconds shown in the recording label; the handler shows the current value and then
     * increments it.
     */
    private int recordingSecond = 0;
    /**
     * One timer for the whole activity; mTimer.cancel() in onDestroy ends it, and a cancelled
     * Timer accepts no new tasks.
     */
    private Timer mTimer = new Timer();

    /**
     * Created in startRecordingTimerTask, cancelled and set to null in stopRecordingTimerTask.
     */
    protected TimerTask mTimerTask = null;

    /**
     * Id of the save text view in the menu action layout; MenuSaveOnClickListener acts only on
     * clicks from a view with this id.
     */
    private static final int SAVE_BTN_ID = R.id.saveTV;

    /**
     * 拍照
     */
    protected void takePicture() {
        // Capture is refused while recording; otherwise the sound plays and the camera view
        // captures, with the bytes arriving later in onPictureTaken.
        if (cameraView.isRecording()) {
            WidgetDialogUtils.showToastText(this, "正在录像中，请先结束录像，在执行此操作");
        } else {
            mp.start();
            cameraView.takePicture();
        }
    }

    /**
     * 拍视频
     */
    protected void takeVideo() {
        // The button stays unclickable until the short-recording branch below or one of
        // onVideoTaking, onVideoFailureTaking or onVideoTaken turns it back on, so repeated taps
        // cannot reach the recorder while it changes state.
        takeVideoBtn.setClickable(false);
        WidgetLogger.w(TAG, "takeVideoBtn为false在takeVideoBtn()");
        // 判断是否正在录像
        if (cameraView.isRecording()) {
            // 录制不足5秒时不允许停止
            if (recordingSecond < 5) {
                // With the counter at 3 the tap only re-enables the button and recording goes on;
                // from 5 upward stopTakeVideo runs.
                WidgetLogger.w(TAG, "stopTakeVideo不到5秒");
                takeVideoBtn.setClickable(true);
                WidgetLogger.w(TAG, "takeVideoBtn为true在takeVideoBtn()");
            } else {
                stopTakeVideo();
            }
        } else {
            // The session model is not created here but when the camera view later calls
            // onVideoTaking.
            startTakeVideo();
        }
    }

    /**
     * Opens WidgetPicSelectActivity with both lists unless a recording is running; its answer
     * comes back through onActivityResult under GRID_REQUEST_CODE.
     */
    protected void tokenPictures() {
        if (cameraView.isRecording()) {
            WidgetDialogUtils.showToastText(this,
                    getString(R.string.recording_over_string));
        } else {
            Intent intent = new Intent();
            intent.setClass(this, WidgetPicSelectActivity.class);
            // 用Bundle携带数据
            intent.putExtra("grid_data_pic_key", widgetPictureArrLst);
            intent.putExtra("grid_data_video_key", videoModelArrLst);
            // 如果需要在启动的Activity中点击某个数据后关闭此Activity，则使用startActivityForResult()
            startActivityForResult(intent, GRID_REQUEST_CODE);
        }
    }

    /**
     * activity创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ui_activity_camera);
        // initView must follow setContentView because it looks up views from that layout, and
        // cameraModel is read below before afterView switches on it.
        initView();
        // 想要实现android拍摄快门声音,一般的做法是通MediaPlayer加载音频文件来播放。
        mp = MediaPlayer.create(this, R.raw.camera_sound);
        try {
            // Any exception from prepare is printed and ignored, so the screen still opens.
            mp.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 接收拍照参数
        cameraModel = getIntent().getIntExtra(CAMERA_MODEL_KEY, CAMERA_MODE_DEFAULT);
        // 设备方向监听
        mOrientationEventListener = new MyOrientationEventListener(this,
                SensorManager.SENSOR_DELAY_NORMAL);
        // 设置窗口为常亮模式，不锁屏，进入此界面不再锁屏
        setKeepScreen(true);
        // 执行afterView
        afterView();
    }

    /**
     * Looks up every view from ui_activity_camera and wires the three buttons to tokenPictures,
     * takePicture and takeVideo.
     */
    private void initView() {
        // 摄像头
        cameraView = (BasicCameraView) this.findViewById(R.id.cameraView);
        // 已拍照片预览
        reviewTokenPictureIV = (ImageView) this
                .findViewById(R.id.reviewTokenPictureIV);
        // 查看已拍照片
        tokenPicturesBtn = (Button) this.findViewById(R.id.tokenPicturesBtn);
        // 拍摄视频
        takeVideoBtn = (Button) this.findViewById(R.id.takeVideoBtn);
        // 拍照旋转方向标记
        takePictureIV = (ImageView) this.findViewById(R.id.takePictureIV);
        // 拍照
        takePictureBtn = (Button) this.findViewById(R.id.takePictureBtn);
        // 已录像标记
        videoRecordingLL = (LinearLayout) this
                .findViewById(R.id.videoRecordingLL);
        // 已录像显示时间
        videoRecordingTV = (TextView) this.findViewById(R.id.videoRecordingTV);
        //已录像转动背景
        videoRecordingV = this.findViewById(R.id.videoRecordingV);
        // Focus marker that afterView's touch listener moves to each touch point.
        focusImage = (ImageView) this.findViewById(R.id.focusImage);

        tokenPicturesBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tokenPictures();
            }
        });

        /**
         * 拍照
         */
        takePictureBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });

        /**
         * 录像
         */
        takeVideoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                takeVideo();
            }
        });

    }

    /*
     * 设置camera的模式
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void afterView() {
        // Applies the mode, registers this activity as the camera listener, installs the focus
        // touch handler, picks the visible buttons and starts the per-second timer.
        cameraView.setCameraMode(cameraModel);
        // 设置监听器,监听录制的状态.
        cameraView.setCameraListener(this);
        // 聚焦
        cameraView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On each touch down the marker is centred on the touch point, and its half-size
                // shrinks from 7 px larger back to its normal size; for a 100x100 marker touched
                // at (300,400) the first frame is (243,343)-(357,457) and the last is
                // (250,350)-(350,450).
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    final float x = event.getX();
                    final float y = event.getY();
                    final ValueAnimator animator = ValueAnimator
                            .ofInt(7, 0);
                    animator.setRepeatCount(0);
                    // Sizes are read at touch time; layout only moves the marker and briefly
                    // enlarges its bounds.
                    final int imageWidth = focusImage.getWidth();
                    final int imageHeight = focusImage.getHeight();
                    animator.addUpdateListener(new AnimatorUpdateListener() {
                        public void onAnimationUpdate(
                                ValueAnimator animation) {
                            Integer aniV = (Integer) animation
                                    .getAnimatedValue();
                            focusImage.layout((int) (x - imageWidth / 2 - aniV), (int) (y - imageHeight / 2 - aniV),
                                    (int) x + imageWidth / 2 + aniV, (int) y + imageHeight / 2 + aniV);
                        }
                    });
                    animator.start();
                }
                // Returning true consumes every touch event on the camera view, not only
                // ACTION_DOWN.
                return true;
            }
        });

        // 摄像头总是竖拍,底部按钮位置也是固定的
        switch (cameraModel) {
            // 可以拍照和录视
            case CAMERA_MODE_DEFAULT:
                // Both capture buttons show in the default mode; the other two cases hide one of
                // them, and any other mode value leaves the layout's own visibility.
                takePictureBtn.setVisibility(View.VISIBLE);
                takeVideoBtn.setVisibility(View.VISIBLE);
                break;
            // 拍照
            case CAMERA_MODE_PICTURE:
                takePictureBtn.setVisibility(View.VISIBLE);
                takeVideoBtn.setVisibility(View.GONE);
                break;
            // 录像
            case CAMERA_MODE_VIDEO:
                takePictureBtn.setVisibility(View.GONE);
                takeVideoBtn.setVisibility(View.VISIBLE);
                break;
        }

        // The timer is started once here for the life of the activity and ticks every second;
        // startTakeVideo and onVideoTaking reset the counter when a recording begins.
        startRecordingTimerTask();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Orientation events are delivered only while the screen is in the foreground, paired with
        // disable in onPause.
        mOrientationEventListener.enable();
        // The background of videoRecordingV must be an AnimationDrawable or this cast throws; it
        // runs while resumed and stops in onPause.
        AnimationDrawable ad = (AnimationDrawable)videoRecordingV.getBackground();
        ad.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mOrientationEventListener.disable();
        // Leaving the foreground stops a running recording; the recorder's callbacks then close
        // the session.
        stopTakeVideo();
        AnimationDrawable ad = (AnimationDrawable)videoRecordingV.getBackground();
        ad.stop();
    }

    @SuppressWarnings({"unchecked"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only GRID_REQUEST_CODE with RESULT_OK is handled; a cancel or any other code leaves the
        // activity open with its lists unchanged.
        switch (requestCode) {
            // 先判断请求码，知道您是从哪儿来的，对应去向哪儿反馈结果......
            case GRID_REQUEST_CODE:
                // 后判断结果码，判断处理哪个按钮的逻辑，如在返回结果码(GRID_RESULT_CODE)下，处理点击提交
                switch (resultCode) {
                    case GRID_RESULT_CODE: // 格标的点击提交
                        // 获取返回的数据
                        ArrayList<WidgetPictureModel> widgetPictureArrLst = (ArrayList<WidgetPictureModel>) data.getSerializableExtra("grid_data_pic_key");
                        ArrayList<WidgetVideoModel> videoModelArrLst = (ArrayList<WidgetVideoModel>) data
                                .getSerializableExtra("grid_data_video_key");
                        // 保留选中的，删除未选中的文件
                        ArrayList<WidgetPictureModel> resultAL = new ArrayList<WidgetPictureModel>();
                        Intent intent = new Intent();
                        // Selected photos go into the result, and each unselected photo has its
                        // files deleted.
                        for (WidgetPictureModel widgetPicture : widgetPictureArrLst) {
                            if (widgetPicture.isSelected()) {
                                resultAL.add(widgetPicture);
                            } else {
                                deletePicFile(widgetPicture);
                            }
                        }
                        for (WidgetVideoModel widgetVideo : videoModelArrLst) {
                            if (widgetVideo.isSelected()) {
                                // A WidgetVideoModel can be added to this list only because it is
                                // a subtype of WidgetPictureModel, so the caller gets one list
                                // with photos first, then videos.
                                resultAL.add(widgetVideo);
                            } else {
                                deleteVideoFile(widgetVideo);
                            }
                        }
                        // 然后传递数据给调用者
                        intent.putExtra(GRID_DATA_KEY, resultAL);
                        // 设置返回码和返回信息
                        setResult(GRID_RESULT_CODE, intent);
                        // 关闭此Activity
                        finish();
                        break;
                }
                break;
        }
    }

    /**
     * 数据对象的回收机制
     */
    @Override
    public void finish() {
        // 视频在录
        if (cameraView.isRecording()) {
            // Used by the save menu, the grid result and quitAnyWay: stops a running recording,
            // releases recorder and camera, and cancels the timer task before closing.
            cameraView.stopTakeVideo();
        }
        cameraView.releaseTakeVideo();
        cameraView.cameraReleased();
        stopRecordingTimerTask();
        super.finish();
    }

    /**
     * 数据对象的回收机制
     */
    @Override
    protected void onDestroy() {
        // The system can destroy the activity without finish being called, so the recorder and
        // camera are released here too, and mTimer.cancel() stops the timer thread.
        mp.release();
        // 视频在录
        if (cameraView.isRecording()) {
            cameraView.stopTakeVideo();
        }
        cameraView.releaseTakeVideo();
        cameraView.cameraReleased();
        mOrientationEventListener.disable();
        mTimer.cancel();
        super.onDestroy();
    }

    /**
     * back事件
     */
    @Override
    public void onBackPressed() {
        // Back while recording only shows a message; with any photo or video it asks first,
        // because confirming deletes their files; with nothing taken it leaves normally.
        if (cameraView.isRecording()) {
            WidgetDialogUtils.showToastText(this, getString(R.string.recording_over_string));
        } else {
            if((widgetPictureArrLst.size() > 0) || (videoModelArrLst.size() > 0)) {
                quitAlterDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * 自定义标题返回键
     *
     * @return [false-使用原生的返回键；true-使用自定义返回键]
     */
    @Override
    public boolean basicCustomHomeBack() {
        // Same decision as onBackPressed for the title-bar back button: true means handled here,
        // false lets the default back run.
        boolean result = true;
        if (cameraView.isRecording()) {
            WidgetDialogUtils.showToastText(this, getString(R.string.recording_over_string));
            result = true; // 使用自定义拦截back事件
        } else {
            if((widgetPictureArrLst.size() > 0) || (videoModelArrLst.size() > 0)) {
                quitAlterDialog();
                result = true; // 使用自定义拦截back事件
            } else {
                result = false; // 使用默认的back事件
            }
        }
        return result;
    }

    /**
     * 绑定右上角menu
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every prepare: cleared, then one always-shown item whose action
        // view is ui_camera_menu, with its save view wired to MenuSaveOnClickListener.
        super.onPrepareOptionsMenu(menu);
        // 清空菜单
        menu.clear();
        // 动作按钮
        MenuItem btnSave = menu.add("");
        btnSave.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        btnSave.setActionView(R.layout.ui_camera_menu);
        TextView tv = (TextView) btnSave.getActionView().findViewById(R.id.saveTV);
        tv.setOnClickListener(new MenuSaveOnClickListener());
        return true;
    }

    @Override
    public Activity getDependOnActivity() {
        return this;
    }

    @Override
    public boolean onPictureTaken(byte[] data) {
        // 检查权限
        if (WidgetPermissionsChecker.lacksPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            WidgetDialogUtils.showToastText(this, "您已取消文件权限，请手动开启文件权限");
            return false;
        } else {
            File cacheDir = WidgetFileUtils.getOwnCacheDirectory(this, WidgetConfigProperties.PICS_DIR);
            StringBuilder filePathSB = new StringBuilder(cacheDir.getAbsolutePath());
            // The file is named by the current time in milliseconds with a .jpg ending, inside the
            // app's picture cache directory.
            filePathSB.append("/").append(new Date().getTime()).append(".").append("jpg");
            final String path = filePathSB.toString();
            if (WidgetFileUtils.writeFileTo(data, path)) {
                // pictureFactory is posted to this thread's looper, so it runs after this callback
                // returns and after the list and label updates below.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        WidgetImageUtils.pictureFactory(path);
                    }
                });
                WidgetPictureModel widgetPicture = new WidgetPictureModel();
                widgetPicture.setPath(path);
                widgetPicture.setSelected(true);
                // In this file photo models get type 1 and video models get type 3.
                widgetPicture.setType(1);
                widgetPictureArrLst.add(widgetPicture);
                // The label counts photos and video sessions together, so 2 photos and 1 video
                // show 3.
                tokenPicturesBtn.setText(getResources().getString(R.string.pic_count, widgetPictureArrLst.size() + videoModelArrLst.size()));
                WidgetDialogUtils.showToastText(this, "拍照成功！");
                return true;
            } else {
                // 保存失败
                WidgetDialogUtils.showToastText(this, "照片保存失败！");
                return false;
            }
        }
    }

    @Override
    public String getVideoPath() {
        // Recorded videos go under the configured media directory.
        return WidgetConfigProperties.MEDIAS_DIR;
    }

    @Override
    public void onVideoTaking() {
        // The session model is created only on the first call of a recording, starts selected and
        // has no path until the recording closes.
        if (!isInOneRecord) {
            isInOneRecord = true;
            WidgetDialogUtils.showToastText(this, "成功开启录制");
            WidgetVideoModel widgetVideo = new WidgetVideoModel();
            widgetVideo.setSelected(true);
            widgetVideo.setType(3);
            currentVideoModel = widgetVideo;
            videoModelArrLst.add(widgetVideo);
            videoRecordingLL.setVisibility(View.VISIBLE);
            takeVideoBtn.setBackgroundResource(R.drawable.ui_camera_video_stop_btn);

            // Shows 00:00:00 and leaves the counter at 1, so the next timer tick shows 00:00:01.
            recordingSecond = 0;
            String timeDuration = getString(R.string.recording_time_string, secondsToTimeStr(recordingSecond++));
            videoRecordingTV.setText(timeDuration);
        }
        takeVideoBtn.setClickable(true);
        WidgetLogger.w(TAG, "takeVideoBtn为true在onVideoTaking()");
        WidgetLogger.w(TAG, "成功开启录制");
    }

    @Override
    public void onVideoFailureTaking(Exception error) {
        // Re-enables the button after a failed start; neither list is changed here.
        takeVideoBtn.setClickable(true);
        WidgetLogger.w(TAG, "takeVideoBtn为true在onVideoFailureTaking(Exception error)");
        WidgetDialogUtils.showToastText(this, "失败开启录制");
        WidgetLogger.w(TAG, "失败开启录制");
    }

    @Override
    public boolean onVideoTaken(String path) {
        // 检查权限
        if (WidgetPermissionsChecker.lacksPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            WidgetDialogUtils.showToastText(this, "您已取消文件权限，请手动开启文件权限");
            return false;
        } else {
            WidgetLogger.w(TAG, "保存地址" + path);

            // Each delivered file becomes a section of the current session, so onVideoTaking must
            // have set currentVideoModel before this runs.
            WidgetVideoModel widgetVideo = new WidgetVideoModel();
            widgetVideo.setPath(path);
            widgetVideo.setSelected(true);
            widgetVideo.setType(3);
            currentVideoModel.getSectionVideoes().add(widgetVideo);
            // 空间不足
            if (WidgetDeviceUtils.getAvailableExternalMemorySize() <= this.getVideoMaxFileSizeByte()) {
                WidgetDialogUtils.showAlert(this, "视频录制", "存储空间不足，已停止录制。");
                if (cameraView.isRecording()) {
                    cameraView.stopTakeVideo();
                    WidgetLogger.w(TAG, "stopTakeVideo之后");
                    currentVideoModel.setSelected(true);
                    currentVideoModel.setPath(currentVideoModel.getSectionVideoes().get(0).getPath());
                    currentVideoModel.setType(3);
                    currentVideoModel.setThumbPath(getThumbnailPath(currentVideoModel.getPath()));
                    isInOneRecord = false;
                    currentVideoModel = null;
                }
            }
            takeVideoBtn.setClickable(true);
            WidgetLogger.w(TAG, "takeVideoBtn为true在onVideoTaken(String path)");
            // The method returns false in both branches.
            return false;
        }
    }

    @Override
    public void onVideoUntaken(Exception e) {
    }

    @Override
    public void onMediaRecorderStoped() {
        // Closes the session: its path is taken from the first section and a thumbnail is made
        // from it; then the flag is cleared, the start-button look restored, the marker hidden and
        // the count updated.
        WidgetLogger.w(TAG, "录制了" + recordingSecond + "秒,stopTakeVideo之后");
        currentVideoModel.setSelected(true);
        currentVideoModel.setPath(currentVideoModel.getSectionVideoes().get(0).getPath());
        currentVideoModel.setType(3);
        currentVideoModel.setThumbPath(getThumbnailPath(currentVideoModel.getPath()));
        isInOneRecord = false;
        currentVideoModel = null;
        takeVideoBtn.setBackgroundResource(R.drawable.ui_camera_video_start_btn);
        videoRecordingLL.setVisibility(View.GONE);

        tokenPicturesBtn.setText(getResources().getString(R.string.pic_count, widgetPictureArrLst.size() + videoModelArrLst.size()));
    }

    @Override
    public void onMediaRecorderUnstoped() {
        // Drops the newest section; if none remain the session is removed from the end of the
        // list, where onVideoTaking appended it, so a session with one section disappears
        // entirely.
        if (currentVideoModel.getSectionVideoes().size() > 0) {
            currentVideoModel.getSectionVideoes().remove(
                    currentVideoModel.getSectionVideoes().size() - 1);
        }
        if (currentVideoModel.getSectionVideoes().size() < 1) {
            videoModelArrLst.remove(videoModelArrLst.size() - 1);
        }
        isInOneRecord = false;
        currentVideoModel = null;
        takeVideoBtn.setBackgroundResource(R.drawable.ui_camera_video_start_btn);
        videoRecordingLL.setVisibility(View.GONE);

        tokenPicturesBtn.setText(getResources().getString(R.string.pic_count, widgetPictureArrLst.size() + videoModelArrLst.size()));
    }

    @Override
    public void onSurfaceDestory() {
        // 视频在录
        if (cameraView.isRecording()) {
            // Recording stops when the preview surface is destroyed.
            cameraView.stopTakeVideo();
        }
    }

    private void startTakeVideo() {
        // Starts only when idle and clears isInOneRecord so the next onVideoTaking opens a new
        // session; the counter is reset the same way onVideoTaking does it.
        if (!cameraView.isRecording()) {
            WidgetLogger.w(TAG, "startTakeVideo之后");
            isInOneRecord = false;
            cameraView.startTakeVideo();

            recordingSecond = 0;
            String timeDuration = getString(R.string.recording_time_string, secondsToTimeStr(recordingSecond++));
            videoRecordingTV.setText(timeDuration);
            takeVideoBtn.setBackgroundResource(R.drawable.ui_camera_video_stop_btn);
            videoRecordingLL.setVisibility(View.VISIBLE);
        }
    }

    private void stopTakeVideo() {
        // Only asks the camera view to stop; the session is closed in the recorder callbacks.
        if (cameraView.isRecording()) {
            cameraView.stopTakeVideo();
        }
    }

    private String getThumbnailPath(String videoPath) {
        // Makes a 200x200 thumbnail and returns its path, which becomes the session's thumbPath
        // and is removed in deleteVideoFile.
        return WidgetImageUtils.getThumbnailOfVideo(this, videoPath, 200, 200);
    }

    private void rotaionNotify(int rotation) {
        WidgetLogger.w(TAG, "旋转来了，他是：" + rotation);
        // 换算为界面控件的旋转角度
        switch (rotation) {
            case 0:
                rotation = 90;
                break;
            case 90:
                rotation = 0;
                break;
            case 180:
                rotation = 270;
                break;
            case 270:
                rotation = 180;
                break;
        }
        reviewTokenPictureIV.clearAnimation();
        reviewTokenPictureIV.startAnimation(getRotateAnimation(rotation));

        // The video button is hidden in picture-only mode, so it is not rotated there.
        if (cameraModel != CAMERA_MODE_PICTURE) {
            takeVideoBtn.clearAnimation();
            takeVideoBtn.startAnimation(getRotateAnimation(rotation));
        }

        takePictureIV.clearAnimation();
        takePictureIV.startAnimation(getRotateAnimation(rotation));
    }

    /**
     * 获取旋转动画
     */
    private RotateAnimation getRotateAnimation(int rotation) {
        // Each animation rotates from 0 to the target about the view's centre over 300 ms, and
        // fillAfter keeps the final angle shown.
        RotateAnimation animation = new RotateAnimation(0, rotation,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setRepeatCount(1);
        animation.setFillAfter(true);
        // 动画开始时间
        animation.setStartOffset(0);
        return animation;
    }

    /**
     * 删除图片相关文件
     */
    private void deletePicFile(WidgetPictureModel widgetPicture) {
        // Removes the photo file and the variants whose paths setFileEndWith builds with
        // "compress" and "thumbnail".
        File deletedFile = new File(widgetPicture.getPath());
        WidgetFileUtils.deleteDir(deletedFile);

        deletedFile = new File(WidgetFileUtils.setFileEndWith(widgetPicture.getPath(), "compress"));
        WidgetFileUtils.deleteDir(deletedFile);

        deletedFile = new File(WidgetFileUtils.setFileEndWith(widgetPicture.getPath(), "thumbnail"));
        WidgetFileUtils.deleteDir(deletedFile);
    }

    /**
     * 删除视频相关文件
     */
    private void deleteVideoFile(WidgetVideoModel videoModels) {
        // Removes the session thumbnail and then every section file of the session.
        File deletedFile = new File(videoModels.getThumbPath());
        WidgetFileUtils.deleteDir(deletedFile);
        for (WidgetVideoModel widgetVideo : videoModels.getSectionVideoes()) {
            deletedFile = new File(widgetVideo.getPath());
            WidgetFileUtils.deleteDir(deletedFile);
        }
    }

    /**
     * 撤销所有操作，删除文件
     */
    private void deleteFilesAnyWay() {
        // Deletes every photo and video regardless of selection.
        for (WidgetPictureModel widgetPicture : widgetPictureArrLst) {
            deletePicFile(widgetPicture);
        }
        for (WidgetVideoModel videoModels : videoModelArrLst) {
            deleteVideoFile(videoModels);
        }
    }

    /**
     * 撤销所有操作，删除文件，退出照相界面
     */
    private void quitAnyWay() {
        // No result is set before finish, so the caller gets RESULT_CANCELED.
        deleteFilesAnyWay();
        finish();
    }

    /**
     * 询问对话框，是否要删除已拍照片
     */
    private void quitAlterDialog() {
        // Confirming deletes all files and closes the screen; cancelling only dismisses the
        // dialog.
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
        localBuilder
                .setTitle("系统消息")
                .setMessage("您确定要离开此页面吗？")
                .setPositiveButton(getResources().getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface mDialogInterface, int mInt) {
                                quitAnyWay();
                            }
                        })
                .setNegativeButton(
                        getResources().getString(R.string.dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface paramDialogInterface,
                                    int paramInt) {
                                paramDialogInterface.cancel();
                            }
                        });
        localBuilder.create().show();
    }

    @Override
    public int getVideoMaxDurationSec() {
        // 20 * 60 = 1200 seconds, reported to the camera view as the recording limit.
        return 20 * 60;
    }

    @Override
    public long getVideoMaxFileSizeByte() {
        // 150 * 1024 * 1024 = 157,286,400 bytes, which fits in an int before widening;
        // onVideoTaken also uses it as the free-space threshold.
        return 150 * 1024 * 1024;
    }

    /**
     * 启动计时器
     */
    protected void startRecordingTimerTask() {
        // Shows the current counter, then schedules a tick every 1000 ms starting at once.
        String timeDuration = getString(R.string.recording_time_string, secondsToTimeStr(recordingSecond));
        videoRecordingTV.setText(timeDuration);
        mTimerTask = new RecordingTimerTask();
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * 停止计时器
     */
    protected void stopRecordingTimerTask() {
        // Cancels only the task; mTimer itself runs until onDestroy, and this needs
        // startRecordingTimerTask to have run first, because mTimerTask is null otherwise.
        mTimerTask.cancel();
        mTimerTask = null;
        String timeDuration = getString(R.string.recording_time_string, secondsToTimeStr(recordingSecond));
        videoRecordingTV.setText(timeDuration);
    }

    /**
     * 秒转化为时分秒格式
     */
    public static String secondsToTimeStr(long num) {
        // For 3725 seconds: hour 1, remainder 125, minute 2, second 5, giving "01:02:05".
        long hour = num / 3600;
        long f = num % 3600;
        long minute = f / 60;
        long sec = f % 60;
        String sh = numberToTime(hour);
        String sm = numberToTime(minute);
        String ss = numberToTime(sec);
        return sh + ":" + sm + ":" + ss;
    }

    /**
     * 数字转化为时间如：00
     */
    public static String numberToTime(long num) {
        // Pads one digit to two; longer values such as 100 hours stay as they are.
        String s = String.valueOf(num);
        if (s.length() == 1) {
            s = "0" + s;
        }
        return s;
    }

    /**
     * 设备转向监听器
     */
    private class MyOrientationEventListener extends OrientationEventListener {
        /**
         * One CameraInfo is filled again on each orientation event.
         */
        private CameraInfo info = new CameraInfo();

        public MyOrientationEventListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Readings with an unknown orientation, such as a device lying flat, are ignored.
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }
            Camera.getCameraInfo(cameraView.getCameraId(), info);
            // Rounds to the nearest multiple of 90: 134 becomes 90 and 350 becomes 360, which the
            // % 360 below folds to 0.
            orientation = (orientation + 45) / 90 * 90;
            // With a back camera at 90 and the device at 90 this gives 180; with a front camera at
            // 270 and the device at 90 it gives (270 - 90 + 360) % 360 = 180.
            int rotation = (info.facing == CameraInfo.CAMERA_FACING_FRONT ? (info.orientation - orientation + 360) % 360
                    : (info.orientation + orientation) % 360);
            // Only a changed rotation reaches the camera view and the control animations.
            if (lastRotation != rotation) {
                lastRotation = rotation;
                cameraView.setCameraRotationNotify(rotation);
                // 方向变化，界面需反映到操作上
                rotaionNotify(rotation);
            }
        }
    }

    /**
     * 给Menu设置监听器
     */
    private class MenuSaveOnClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // 判断视图id
            if (view.getId() == SAVE_BTN_ID) {
                // 防止用户快速操作，导致频繁启动Activity
                view.setEnabled(false);
                // While recording, the view is turned back on and only a message is shown.
                if (cameraView.isRecording()) {
                    WidgetDialogUtils.showToastText(WidgetCameraActivity.this, getString(R.string.recording_over_string));
                    view.setEnabled(true);
                } else {
                    Intent data = new Intent();
                    ArrayList<WidgetPictureModel> resultAL = new ArrayList<WidgetPictureModel>();
                    // Returns every item regardless of selection, photos first, then videos.
                    resultAL.addAll(widgetPictureArrLst);
                    resultAL.addAll(videoModelArrLst);
                    data.putExtra(GRID_DATA_KEY, resultAL);
                    setResult(GRID_RESULT_CODE, data);
                    WidgetCameraActivity.this.finish();
                }
            }
        }
    }

    /**
     * 返回键功能
     */
    @Override
    public void customBackClick() {

    }

    /**
     * 右键功能
     */
    @Override
    public void customSettingsClick() {

    }

    protected class RecordingTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer thread, so it only sends a message, and the handler updates the
            // view on the main thread.
            handleProgress.sendEmptyMessage(0);
        }
    }

    // android不允许在非主线程中更新View，并且不能让主线程每秒都做同一件事，因此通过Handler,
    // android对于Handler的解决方案是通过Message对象给主线程发消息实现更新进度
    @SuppressLint("HandlerLeak")
    protected Handler handleProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shows the current value, then increments it; videoRecordingLL is visible only while
            // a recording runs, though ticks continue between recordings.
            String timeDuration = getString(R.string.recording_time_string, secondsToTimeStr(recordingSecond++));
            videoRecordingTV.setText(timeDuration);
        }
    };

}
