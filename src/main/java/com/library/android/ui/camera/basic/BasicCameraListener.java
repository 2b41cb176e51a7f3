package com.library.android.ui.camera.basic;

import android.app.Activity;

/**
 * Camera listener interface which will dispatch the camera events.
 * <p>
 * NOTE: The default camera mode is {@code Picture Mode}.
 */
public interface BasicCameraListener {

    /** 拍照模式 */
    public static int CAMERA_MODE_DEFAULT = 0;

    /** 拍照模式 */
    public static int CAMERA_MODE_PICTURE = 1;

    /** 视频模式 */
    public static int CAMERA_MODE_VIDEO = 2;

    /**
     * 录制视频的最大时长
     */
    public static int VIDEO_MAX_DURATION_SEC = 600;

    /**
     * 录制视频的最大存储大小
     */
    public static long VIDEO_MAX_FILE_SIZE_BYTE = 150 * 1024 * 1024;

    /**
     * 获得完整路径的视频文件路径
     * 
     * @return 视频路径
     */
    String getVideoPath();

    /**
     * 获得录制视频的最大时长
     * 
     * @return 录制视频的最大时长
     */
    int getVideoMaxDurationSec();

    /**
     * 获得录制视频的最大存储大小
     * 
     * @return 录制视频的最大存储大小
     */
    long getVideoMaxFileSizeByte();

    /**
     * The callback when camera surface view has been destroyed.
     */
    void onSurfaceDestory();

    /**
     * The callback when the provided {@code byte array} of image has been taken.
     * 
     * @param data the provided byte array of image
     * @return {@code true} if saving the picture successfully, otherwise {@code false}
     */
    boolean onPictureTaken(byte[] data);

    /**
     * The callback when the {@code MediaRecorder} has been stopped.
     */
    void onMediaRecorderStoped();

    /**
     * The callback when the {@code MediaRecorder} could not be stopped.
     */
    void onMediaRecorderUnstoped();

    /**
     * The callback when video has been stored.
     * 
     * @param videoPath the absolute path of video
     * @return {@code true} if saving the video successfully, otherwise {@code false}
     */
    boolean onVideoTaken(String videoPath);

    /**
     * The callback when video has not been taken.
     * 
     * @param e the exception which occurred
     */
    void onVideoUntaken(Exception e);

    /**
     * The callback when video has not been stored successfully.
     * 
     * @param e the exception which occurred
     */
    void onVideoFailureTaking(Exception e);

    /**
     * 视频已经开始录制
     */
    void onVideoTaking();

    /**
     * Gets the activity which depends on.
     */
    Activity getDependOnActivity();

}
