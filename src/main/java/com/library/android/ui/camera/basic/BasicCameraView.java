/*
 * Owns the camera for a preview surface: the camera is opened when the surface is created and
 * released when it is destroyed, so takePicture and recording work only in between. Recording runs
 * as a chain of sections, each with its own MediaRecorder and timestamped .mp4 file. startSection
 * hands the camera to the recorder and releaseTakeVideo takes it back. Two pieces of state work
 * together: recording says whether the user still wants sections, and sectionPath says whether one
 * is open now. All results go to the BasicCameraListener, which must be set before recording
 * starts or the surface is destroyed.
 */
package com.library.android.ui.camera.basic;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.library.android.widget.utils.basic.WidgetFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * 摄像头预览、拍照和分段录像的控件（android.hardware.Camera + MediaRecorder）。
 * <p>
 * 录像达到最大时长或最大文件大小时，当前分段结束并报告 onVideoTaken，然后自动开始下一段（再次 onVideoTaking）。
 * 用户停止时报告最后一段，再报告 onMediaRecorderStoped。
 */
public class BasicCameraView extends SurfaceView implements SurfaceHolder.Callback,
        MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener {

    private BasicCameraListener cameraListener;

    private Camera camera;

    /**
     * Id 0 is used for every open, info lookup and CamcorderProfile; nothing here changes it.
     */
    private int cameraId = 0;

    /**
     * In CAMERA_MODE_VIDEO the preview is set up with a recording hint.
     */
    private int cameraMode = BasicCameraListener.CAMERA_MODE_DEFAULT;

    /** 照片和视频的旋转角度 */
    private int rotation = 0;

    private MediaRecorder mediaRecorder;

    /** 用户开始录像到停止录像之间为true */
    private boolean recording = false;

    /** 正在录制的分段文件，两段之间为null */
    private String sectionPath;

    public BasicCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setCameraListener(BasicCameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
    }

    public int getCameraId() {
        return cameraId;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * 设备方向变化后的照片/视频旋转角度（0/90/180/270）
     */
    public void setCameraRotationNotify(int rotation) {
        this.rotation = rotation;
        // While recording, the camera is unlocked and held by MediaRecorder, so the angle is only
        // stored; the next section's setOrientationHint uses it.
        if (camera != null && !recording) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setRotation(rotation);
            camera.setParameters(parameters);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        camera = Camera.open(cameraId);
        CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // 界面总是竖屏
        camera.setDisplayOrientation(info.orientation);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setRotation(rotation);
        parameters.setRecordingHint(cameraMode == BasicCameraListener.CAMERA_MODE_VIDEO);
        // Continuous-picture focus is set only when supported, because setParameters throws if any
        // value is unsupported.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cameraListener.onSurfaceDestory();
        // The recorder is released before the camera because releaseTakeVideo calls camera.lock(),
        // which needs the camera still open.
        releaseTakeVideo();
        cameraReleased();
    }

    /**
     * 拍照，JPEG数据交给 onPictureTaken
     */
    public void takePicture() {
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                cameraListener.onPictureTaken(data);
                // 拍照后预览会停止
                camera.startPreview();
            }
        });
    }

    public void startTakeVideo() {
        // The flag is set before startSection, which clears it again if the recorder fails to
        // start.
        recording = true;
        startSection();
    }

    public void stopTakeVideo() {
        recording = false;
        // sectionPath is null between sections or after a failure; in that case nothing is
        // reported.
        if (sectionPath != null) {
            if (endSection()) {
                cameraListener.onMediaRecorderStoped();
            } else {
                cameraListener.onMediaRecorderUnstoped();
            }
        }
    }

    /**
     * 释放MediaRecorder，可重复调用
     */
    public void releaseTakeVideo() {
        // A non-null mediaRecorder means the camera is unlocked; lock() returns the camera to this
        // process so parameters and takePicture work again.
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
            camera.lock();
        }
    }

    /**
     * 释放摄像头，可重复调用
     */
    public void cameraReleased() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startSection() {
        File dir = WidgetFileUtils.getOwnCacheDirectory(getContext(), cameraListener.getVideoPath());
        // Each section is named by the current time in milliseconds, so the files sort by start
        // time in the listener's video directory.
        sectionPath = new File(dir, new Date().getTime() + ".mp4").getAbsolutePath();
        try {
            // MediaRecorder needs this order: unlock before setCamera, sources before setProfile,
            // output file and limits before prepare, and start only after prepare.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH));
            mediaRecorder.setOutputFile(sectionPath);
            // The listener gives seconds and MediaRecorder expects milliseconds, so 60 becomes
            // 60000.
            mediaRecorder.setMaxDuration(cameraListener.getVideoMaxDurationSec() * 1000);
            mediaRecorder.setMaxFileSize(cameraListener.getVideoMaxFileSizeByte());
            mediaRecorder.setOrientationHint(rotation);
            mediaRecorder.setPreviewDisplay(getHolder().getSurface());
            mediaRecorder.setOnInfoListener(this);
            mediaRecorder.setOnErrorListener(this);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            releaseTakeVideo();
            recording = false;
            sectionPath = null;
            cameraListener.onVideoFailureTaking(e);
            return;
        }
        // Reported only after start succeeds; it fires again for each automatic next section.
        cameraListener.onVideoTaking();
    }

    /**
     * 结束当前分段并报告它；停止失败（没有有效数据）时删除该文件并返回false
     */
    private boolean endSection() {
        // sectionPath is cleared before stopping, so a stopTakeVideo call made from onVideoTaken
        // finds no open section and does not end it twice.
        String path = sectionPath;
        sectionPath = null;
        boolean stopped = true;
        try {
            // stop throws a RuntimeException when the section holds no valid data, for example
            // when it is stopped right after it started.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        releaseTakeVideo();
        // onVideoTaken is called for a failed section too, before its file is deleted.
        cameraListener.onVideoTaken(path);
        if (!stopped) {
            new File(path).delete();
        }
        return stopped;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Only the two limit events end a section; other info codes are ignored.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            if (endSection()) {
                // onVideoTaken 中可能已停止录像
                if (recording) {
                    startSection();
                }
            } else if (recording) {
                recording = false;
                cameraListener.onMediaRecorderUnstoped();
            }
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // Unlike onInfo, the open section is not reported here; it is dropped, and both error
        // codes go to onVideoUntaken.
        releaseTakeVideo();
        recording = false;
        sectionPath = null;
        cameraListener.onVideoUntaken(new RuntimeException("MediaRecorder error " + what + ", " + extra));
    }
}
