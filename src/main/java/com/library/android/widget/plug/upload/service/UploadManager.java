/*
 * Service that queues upload tasks and runs at most maxUploadTask of them at once. Requests reach
 * it through UploadTaskReceiver broadcasts, registered in onBasicCreate and unregistered in
 * onBasicDestroy, or through the binder from onBasicBind. Task ids move from waitingUploadTask to
 * uploadingTask when a slot is free, and each running id also gets an UploadTimer task; when a
 * task ends or is cancelled its slot and timer are released and the first waiting id is tried. The
 * two lists hold ids only, and the task models themselves are looked up by id through
 * UploadManagerUtils.
 */
package com.library.android.widget.plug.upload.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.library.android.widget.plug.upload.UploadConstants;
import com.library.android.widget.plug.upload.binder.UploadManagerBinder;
import com.library.android.widget.plug.upload.data.UploadHttpResponseJsonHandler;
import com.library.android.widget.plug.upload.model.UploadTaskInfo;
import com.library.android.widget.plug.upload.model.UploadTaskModel;
import com.library.android.widget.plug.upload.model.UploadTaskSubscriber;
import com.library.android.widget.plug.upload.receiver.UploadTaskReceiver;
import com.library.android.widget.plug.upload.timer.UploadTimer;
import com.library.android.widget.service.XService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * UploadManager是服务，负责执行和实现上传功能。
 * 
 */
public final class UploadManager extends XService {
	
	/**
	 * Limit on concurrent uploads; with the default 3, a fourth task stays waiting until one ends.
	 * onBasicStart may replace it from the "max_upload_task" extra.
	 */
	public int maxUploadTask = 3;
	/**
	 * 上传任务
	 */
	public List<String> uploadingTask = new ArrayList<String>();
	/**
	 * 等待上传的taskId
	 */
	public List<String> waitingUploadTask = new ArrayList<String>();
	/**
	 * Receiver组件
	 */
	private UploadTaskReceiver managerReceiver = UploadTaskReceiver.getUploadTaskReceiver();
	
	/**
	 * @return boolean
	 */
	@Override
	public boolean onBasicCreate() {
		// The manager is linked before registration so that the first broadcast delivered already
		// has a target.
		managerReceiver.setUploadManager(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(managerReceiver, UploadTaskReceiver.getUploadTaskReceiverIntentFilter());
		UploadManagerUtils.initAsyncHttpClientX();
		return true;
	}

	/**
	 * @param intent
	 * @return IBinder
	 */
	@Override
	public IBinder onBasicBind(Intent intent) {
		UploadManagerBinder binder = new UploadManagerBinder();
		binder.setService(this);
		binder.setBound(true);
		return binder;
	}

	/**
	 * @param intent
	 * @return void
	 */
	@Override
	public void onBasicRebind(Intent intent) {
		
	}

	/**
	 * @param intent
	 * @return boolean
	 */
	@Override
	public boolean onBasicUnbind(Intent intent) {
		return true;
	}

	/**
	 * @param intent
	 * @param flags
	 * @param startId
	 * @return int
	 */
	@Override
	public int onBasicStart(Intent intent, int flags, int startId) {
		// A missing extra keeps the current limit; START_REDELIVER_INTENT has the system redeliver
		// the last intent on restart, so the limit is set again.
		maxUploadTask = intent.getIntExtra("max_upload_task", maxUploadTask);
		UploadManagerUtils.initAsyncHttpClientX();
		return Service.START_REDELIVER_INTENT;
	}

	/**
	 * @return void
	 */
	@Override
	public void onBasicLowMemory() {
		
	}

	/**
	 * @return void
	 */
	@Override
	public void onBasicTrimMemory(int level) {
		
	}

	/**
	 * @return void
	 */
	@Override
	public void onBasicDestroy() {
		// Undoes the registration from onBasicCreate, using the same receiver instance.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(managerReceiver);
	}

	/**
	 * @param uploadTaskInfo void
	 */
	public void joinWaitingUploadTask(UploadTaskInfo uploadTaskInfo) {
		// Only when UploadManagerUtils accepts the task is its id queued; a start is then tried at
		// once, which either runs it or marks it waiting.
		boolean isJoinUploadTask = UploadManagerUtils.joinUploadTask(uploadTaskInfo);
		if (isJoinUploadTask) {
			// The id must be queued first because startUploadingTask ignores ids that are not in
			// the waiting list.
			waitingUploadTask.add(uploadTaskInfo.getTaskId());
			startUploadingTask(uploadTaskInfo);
		}
	}

	/**
	 * @param uploadTaskInfo void
	 */
	public void startUploadingTask(UploadTaskInfo uploadTaskInfo) {
		UploadTaskModel uploadTaskModel = UploadManagerUtils.getUploadTaskModelByTaskId(uploadTaskInfo.getTaskId());
		// Starting an unknown id or one already running is a no-op, which keeps an id from
		// occupying two slots.
		if (uploadTaskModel != null && waitingUploadTask.contains(uploadTaskInfo.getTaskId())) {
			// Example: limit 3 with three ids running, so a new task keeps its place in
			// waitingUploadTask, is flagged waiting and WAITING is published.
			if (!isMaxUploadTask()) {
				UploadHttpResponseJsonHandler uploadHttpResponseJsonHandler = UploadManagerUtils.uploadingHttp(uploadTaskModel);
				uploadTaskModel.setResponseHandler(uploadHttpResponseJsonHandler);
				// The id moves from waiting to uploading and gets its timer; after this a repeat
				// start for the same id is ignored by the guard above.
				waitingUploadTask.remove(uploadTaskInfo.getTaskId());
				uploadingTaskAdd(uploadTaskInfo.getTaskId());
				uploadTaskModel.setWaiting(false);
				UploadManagerUtils.publishTaskStatusByTaskId(uploadTaskInfo.getTaskId(), UploadConstants.UPLOAD_TASK_STATUS_START);
			} else {
				uploadTaskModel.setWaiting(true);
				UploadManagerUtils.publishTaskStatusByTaskId(uploadTaskInfo.getTaskId(), UploadConstants.UPLOAD_TASK_STATUS_WAITING);
			}
		}
	}

	/**
	 * @param uploadTaskInfo void
	 */
	public void pauseUploadingTask(UploadTaskInfo uploadTaskInfo) {
		
	}

	/**
	 * @param uploadTaskInfo void
	 */
	public void resumeUploadingTask(UploadTaskInfo uploadTaskInfo) {
		
	}

	/**
	 * @param uploadTaskInfo void
	 */
	public void cancelUploadingTask(UploadTaskInfo uploadTaskInfo) {
		// The lists are changed only when UploadManagerUtils reports that the cancel succeeded.
		boolean isCancelUploadingTask = UploadManagerUtils.cancelUploadingTask(uploadTaskInfo);
		if (isCancelUploadingTask) {
			uploadingTaskRemove(uploadTaskInfo.getTaskId());
			waitingUploadTask.remove(uploadTaskInfo.getTaskId());
			// The freed slot lets the first waiting id start.
			nextUploadTask(uploadTaskInfo); // 下一个上传任务
		}
	}

	/**
	 * @param lastUploadTaskInfo void
	 */
	public void nextUploadTask(UploadTaskInfo lastUploadTaskInfo) {
		// Example: limit 3, A, B and C running, D waiting; A ends, uploadingTask drops to 2 and D
		// is started. Removing an id that is not present leaves the list unchanged.
		uploadingTaskRemove(lastUploadTaskInfo.getTaskId());
		if (waitingUploadTask.size() > 0) {
			// Only the head is tried, so one call starts at most one task; a new info carrying
			// just the id is enough because startUploadingTask reads only the id.
			String taskId = waitingUploadTask.get(0);
			UploadTaskInfo uploadTaskInfo = new UploadTaskInfo();
			uploadTaskInfo.setTaskId(taskId);
			startUploadingTask(uploadTaskInfo);
		}
	}

	/**
	 * @param uploadTaskSubscriber void
	 */
	public void addUploadSubscriber(UploadTaskSubscriber uploadTaskSubscriber) {
		// A subscriber whose task id has no model is silently dropped.
		UploadTaskModel uploadTaskModel = UploadManagerUtils.getUploadTaskModelByTaskId(uploadTaskSubscriber.getTaskId());
		if (uploadTaskModel != null) {
			uploadTaskModel.getSubscribers().add(uploadTaskSubscriber);
		}
	}

	/**
	 * @param uploadManagerBinder
	 * @return boolean
	 */
	public boolean hasUploadingTask(UploadManagerBinder uploadManagerBinder) {
		// Scans a copy of the model map and stops at the first model uploading in this login,
		// storing the result on the binder; if the copy is null the binder is left unchanged and
		// false is returned.
		boolean hasUploadingTask = false;
		HashMap<String, UploadTaskModel> uploadTaskModelMap = UploadManagerUtils.copyUploadTaskModelMap();
		if (uploadTaskModelMap != null) {
			Iterator<Map.Entry<String, UploadTaskModel>> iter = uploadTaskModelMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, UploadTaskModel> entry = iter
						.next();
				UploadTaskModel uploadTaskModel = entry.getValue();
				if(uploadTaskModel.isUploadingThisLogin()) {
					uploadManagerBinder.setHasUploadingTask(true);
					hasUploadingTask = true;
					break;
				}
			}
			if (!hasUploadingTask) {
				uploadManagerBinder.setHasUploadingTask(false);
			}
		}
		return hasUploadingTask;
	}

	/**
	 * @param taskId void
	 */
	private void uploadingTaskAdd(String taskId) {
		uploadingTask.add(taskId);
		// The timer task is keyed by the same id that uploadingTaskRemove uses to remove it, so
		// the add and remove helpers must be used in pairs to keep the list and timers in step.
		UploadTimer.UploadTimerTaskInterface uploadTimerTaskInterface = UploadTimer.getInstance().newUploadTimerTask(taskId);
		UploadTimer.getInstance().addUploadTimerTasks(uploadTimerTaskInterface);
	}

	/**
	 * @param taskId void
	 */
	private void uploadingTaskRemove(String taskId) {
		uploadingTask.remove(taskId);
		UploadTimer.getInstance().removeUploadTimerTasks(taskId);
	}

	/**
	 * @return boolean
	 */
	private boolean isMaxUploadTask() {
		// Uses >=, so with a limit of 3 a list of three running ids counts as full.
		return uploadingTask.size() >= maxUploadTask;
	}

}
