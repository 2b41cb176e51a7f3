/*
 * Records microphone audio into an AAC file in a cache directory and reports each start and stop
 * to script code as a JSON result. allocateAudio creates and starts the recorder, and releaseAudio
 * stops and releases it. Each sets status and then calls execJsCallback with the start or stop
 * callback name. The recorder field doubles as the recording flag. filePath holds the current
 * output path from a start until the next stop clears it. In permission-check mode a real
 * recording is started and then released by a Handler 200 ms later.
 */
package com.library.android.ui.media.audioRecord;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.android.widget.activity.ActivityStackManager;
import com.library.android.widget.config.WidgetConfigProperties;
import com.library.android.widget.utils.basic.WidgetFileUtils;
import com.library.android.widget.utils.log.WidgetLogger;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * 录音方法辅助类
 */
public class AudioRecordHelper {

	private static String TAG = AudioRecordHelper.class.getSimpleName();
	private MediaRecorder recorder = null;
	/**
	 * Static and overwritten by every constructor call, including direct calls that bypass
	 * getInstance; used only to look up the cache directory.
	 */
	private static Context mContext;
	private static AudioRecordHelper instance = null;
	public static final int STATUS_OK = 100;
	public static final int STATUS_CANCEL = 101;
	public static final int STATUS_FAIL = 102;
	/**
	 * Outcome of the last start or stop, sent as "status" in the callback JSON.
	 */
	private int status = STATUS_OK;

	public String filePath;

	public static final int DEFAULT_ENCODING_BITRATE = 19200;

	/**
	 * Set only when start throws something other than IllegalStateException or IOException, and
	 * never reset here.
	 */
	public boolean isRefused = false;


	public String jsCallbackStartAudioRecord = "";
	public String jsCallbackStopAudioRecord = "";

	/**
	 * 全局唯一
	 */
	public static synchronized AudioRecordHelper getInstance(Context activity) {
		// The first caller's context is kept; later calls ignore their argument.
		if (instance == null) {
			instance = new AudioRecordHelper(activity);
		}
		return instance;
	}

	public AudioRecordHelper(Context context) {
		AudioRecordHelper.mContext = context;
	}

	/**
	 * 录音权限检测
	 */
	public void audioPermission() {
		allocateAudio(true);
	}


	public boolean isRecording() {
		// The recorder is non-null from allocation until release, including during the 200 ms
		// permission check.
		return recorder != null;
	}

	/**
	 * 开始录音
	 */
	public void recording() {
		allocateAudio(false);
	}


	/**
	 * 录音结束
	 */
	public void afterRecord() {
		afterRecord(true);
	}

	/**
	 * isfinish is ignored: this always releases with init false, so stop errors go through
	 * audioRecordException.
	 */
	public void afterRecord(boolean isfinish) {
		releaseAudio(false);
	}


	/**
	 * 分配录音资源
	 *
	 * @param audioPermission 权限检测的录音分配(true:只是检测权限分配资源 false:正常录音)
	 */
	public void allocateAudio(boolean audioPermission) {
		// A second start leaves the running recorder alone and sends STATUS_CANCEL with no result
		// array.
		if (isRecording()) {
			status = STATUS_CANCEL;
		} else {
			// MediaRecorder needs the source set before the output format, and the format before
			// the bit rate and encoder.
			recorder = new MediaRecorder();
			// 指定音频来源 （麦克风）
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 指定音频输出格式
			recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			recorder.setAudioEncodingBitRate(DEFAULT_ENCODING_BITRATE);

			// 指定音频编码方式
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

			File file = WidgetFileUtils.getOwnCacheDirectory(mContext, WidgetConfigProperties.MEDIAS_DIR);
			StringBuilder sb = new StringBuilder(file.getAbsolutePath());
			// The file name is the current time in milliseconds, so each start gets a new file.
			sb.append("/").append(new Date().getTime());
			sb.append(".").append("aac");
			recorder.setOutputFile(sb.toString());

			WidgetLogger.i(TAG, "检测录音权限！hanler延迟200ms关闭");
			recorder.setOnInfoListener(new OnInfoListener());

			try {
				// 准备好录音
				recorder.prepare();
				recorder.start();

				if (audioPermission) {
					// new Handler() binds to the calling thread's Looper, so permission mode must
					// be called on a thread that has one. Both the start and the stop callbacks
					// still fire.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							WidgetLogger.i(TAG, "检测录音权限！hanler延迟200ms关闭");
							releaseAudio(audioPermission);
						}
					}, 200L);
				}

				status = STATUS_OK;
			} catch (IllegalStateException e) {
				WidgetLogger.e("AudioRecorderView", "开始录音异常IllegalStateException");
				audioRecordException(e);
				status = STATUS_FAIL;
			} catch (IOException e) {
				WidgetLogger.e("AudioRecorderView", "开始录音异常IOException");
				audioRecordException(e);
				status = STATUS_FAIL;
			} catch (Exception e) {
				isRefused = true;
				audioRecordException(e);
				status = STATUS_FAIL;
			}
			// A failed recorder is released and nulled so isRecording turns false and a later
			// start can retry.
			if (status == STATUS_FAIL) {
				recorder.release();
				recorder = null;
			}
			// Set before the callback so an OK start result carries the path.
			filePath = sb.toString();
		}
		execJsCallback(status, jsCallbackStartAudioRecord);
	}

	/**
	 * 释放资源
	 */
	private void releaseAudio(boolean init) {
		try {
			if (recorder != null) {
				recorder.stop();
				recorder.release();
				recorder = null;

				status = STATUS_OK;
			} else {
				// Stopping with no recorder reports STATUS_CANCEL.
				status = STATUS_CANCEL;
			}
		} catch (Exception e) {
			// stop() can throw, for example when almost nothing was recorded; the recorder is
			// still released and nulled.
			recorder.release();
			recorder = null;
			if (init) {
				WidgetLogger.e(TAG, "监控不处理异常，初始语音权限检测关闭");
			} else {
				WidgetLogger.e(TAG, "录音异常关闭");
				audioRecordException(e);
			}
			status = STATUS_FAIL;
		}
		// The path reaches only this stop callback before it is cleared.
		execJsCallback(status, jsCallbackStopAudioRecord);
		//执行成功一次数据处理完成删除原数据
		filePath = "";
	}


	/**
	 * Sends {"callback": name, "params": "..."}, where params is the status object serialized to a
	 * string. An example is {"status":100,"result":["<path>"]}; non-OK statuses omit result.
	 */
	private void execJsCallback(int status, String jsCallback) {
		JSONObject resultJsonObj = new JSONObject();
		JSONArray resultJsonArray = new JSONArray();
		resultJsonObj.put("status", status);
		if (status == STATUS_OK) {
			// The start and the stop callback of one recording both carry its path; the stop
			// clears it, so a later OK stop callback carries an empty string.
			resultJsonArray.add(filePath);
			resultJsonObj.put("result", resultJsonArray);
		}

		JSONObject returnData = new JSONObject();
		returnData.put("callback", jsCallback);
		returnData.put("params", resultJsonObj.toJSONString());
		ActivityStackManager.getCurrentContainer().getXEngine().success(returnData);
	}

	public void audioRecordException(Exception e) {
		WidgetLogger.d(TAG, "录音发生异常：\n" + e.getMessage());
	}

	private class OnInfoListener implements MediaRecorder.OnInfoListener {

		@Override
		public void onInfo(MediaRecorder mr, int what, int extra) {
			switch (what) {
				// Only the max-duration event is handled; it stops like afterRecord and sends the
				// stop callback.
				case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
					afterRecord(false);
					break;
			}
		}
	}

	public String getFilePath() {
		return filePath;
	}

	public String getJsCallbackStartAudioRecord() {
		return jsCallbackStartAudioRecord;
	}

	public void setJsCallbackStartAudioRecord(String jsCallbackStartAudioRecord) {
		this.jsCallbackStartAudioRecord = jsCallbackStartAudioRecord;
	}

	public String getJsCallbackStopAudioRecord() {
		return jsCallbackStopAudioRecord;
	}

	public void setJsCallbackStopAudioRecord(String jsCallbackStopAudioRecord) {
		this.jsCallbackStopAudioRecord = jsCallbackStopAudioRecord;
	}
}
