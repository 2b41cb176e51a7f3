/*
 * Receives local broadcasts and forwards each one to the linked UploadManager. Each broadcast
 * carries an integer "opt" code that picks the action and an "extra_info" serialized list whose
 * elements are passed one by one to the matching manager method. UploadManager creates this
 * receiver, calls setUploadManager with itself and then registers it with the filter from
 * getUploadTaskReceiverIntentFilter. Senders therefore need this filter's action, a known opt code
 * and a list of the type that action expects.
 */
package com.library.android.widget.plug.upload.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.library.android.widget.plug.upload.UploadConstants;
import com.library.android.widget.plug.upload.model.UploadTaskInfo;
import com.library.android.widget.plug.upload.model.UploadTaskSubscriber;
import com.library.android.widget.plug.upload.service.UploadManager;

import java.util.ArrayList;

/**
 * UploadManager的广播事件接收组件
 * 
 */
public class UploadTaskReceiver extends BroadcastReceiver {
    /**
     * 关联的UploadManager
     */
    private UploadManager uploadManager;
    
    /**
     * @see BroadcastReceiver#onReceive(Context, Intent)
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "opt" extra falls back to OPT_NOTHING, which matches no case, so such a
        // broadcast ends in the empty default and changes nothing; unknown codes behave the same
        // way.
        int role = intent.getIntExtra("opt", UploadConstants.OPT_NOTHING);
        switch (role) {
        case UploadConstants.OPT_JOIN_UPLOAD:// 上传任务工厂
            uploadTaskFactory(intent);
            break;
        case UploadConstants.OPT_START_UPLOAD:// 开始上传任务
            startUploadTask(intent);
            break;
        case UploadConstants.OPT_PAUSE_UPLOAD:// 暂停上传任务
            pauseUploadTask(intent);
            break;
        case UploadConstants.OPT_RESUME_UPLOAD:// 恢复上传任务
            resumeUploadTask(intent);
            break;
        case UploadConstants.OPT_CANCEL_UPLOAD:// 取消上传任务
            cancelUploadTask(intent);
            break;
        case UploadConstants.OPT_NEXT_TASK_UPLOAD:// 下一个
            nextUploadTask(intent);
            break;
        case UploadConstants.OPT_ADD_SUBSCRIBER:// 上传任务订阅
            uploadTaskModelSubscriber(intent);
            break;
        default:
        }
    }
    
    /**
     * Each call returns a new instance, so the caller must keep the one it registers in order to
     * unregister that same object later, as UploadManager does with its field.
     */
    public static UploadTaskReceiver getUploadTaskReceiver() {
        return new UploadTaskReceiver();
    }
    
    /**
     * The filter matches on action alone, so only intents broadcast with exactly this action reach
     * onReceive.
     */
    public static IntentFilter getUploadTaskReceiverIntentFilter() {
        return new IntentFilter("com.zennotec.Upload.Task.Receiver");
    }
    
    /**
     * 将关联的UploadManager设置到Receiver中
     * 
     * @param uploadManager
     */
    public void setUploadManager(UploadManager uploadManager) {
        // Set this before the receiver is registered, as UploadManager.onBasicCreate does, because
        // every handler below calls into this reference once its list is non-empty.
        this.uploadManager = uploadManager;
    }
    
    /**
     * 上传任务工厂（添加上传任务）
     * 
     * @param intent
     */
    @SuppressWarnings("unused")
    private void uploadTaskFactory(Intent intent) {
        // The extra must be a serialized ArrayList of UploadTaskInfo; a null or empty list skips
        // the loop and the broadcast has no effect.
        ArrayList<UploadTaskInfo> uploadTaskInfoes = (ArrayList<UploadTaskInfo>) intent
                .getSerializableExtra("extra_info");
        if (uploadTaskInfoes != null && !uploadTaskInfoes.isEmpty()) {
            for (UploadTaskInfo uploadTaskInfo : uploadTaskInfoes) {
                // Tasks are joined in list order, and each accepted one may start at once if an
                // upload slot is free, so earlier elements get the free slots first.
                uploadManager.joinWaitingUploadTask(uploadTaskInfo);
            }
        }
    }
    
    /**
     * 开始上传任务
     * 
     * @param intent
     */
    @SuppressWarnings("unused")
    private void startUploadTask(Intent intent) {
        ArrayList<UploadTaskInfo> uploadTaskInfoes = (ArrayList<UploadTaskInfo>) intent
                .getSerializableExtra("extra_info");
        if (uploadTaskInfoes != null && !uploadTaskInfoes.isEmpty()) {
            for (UploadTaskInfo uploadTaskInfo : uploadTaskInfoes) {
                // The manager only starts ids that are still in its waiting list, so sending ids
                // that are already running or were never joined does nothing.
                uploadManager.startUploadingTask(uploadTaskInfo);
            }
        }
    }
    
    /**
     * 暂停上传任务
     * 
     * @param intent
     */
    @SuppressWarnings("unused")
    private void pauseUploadTask(Intent intent) {
        ArrayList<UploadTaskInfo> uploadTaskInfoes = (ArrayList<UploadTaskInfo>) intent
                .getSerializableExtra("extra_info");
        if (uploadTaskInfoes != null && !uploadTaskInfoes.isEmpty()) {
            for (UploadTaskInfo uploadTaskInfo : uploadTaskInfoes) {
                uploadManager.pauseUploadingTask(uploadTaskInfo);
            }
        }
    }
    
    /**
     * 恢复上传任务
     * 
     * @param intent
     */
    @SuppressWarnings("unused")
    private void resumeUploadTask(Intent intent) {
        ArrayList<UploadTaskInfo> uploadTaskInfoes = (ArrayList<UploadTaskInfo>) intent
                .getSerializableExtra("extra_info");
        if (uploadTaskInfoes != null && !uploadTaskInfoes.isEmpty()) {
            for (UploadTaskInfo uploadTaskInfo : uploadTaskInfoes) {
                uploadManager.resumeUploadingTask(uploadTaskInfo);
            }
        }
    }
    
    /**
     * 取消上传任务
     * 
     * @param intent
     */
    @SuppressWarnings("unused")
    private void cancelUploadTask(Intent intent) {
        ArrayList<UploadTaskInfo> uploadTaskInfoes = (ArrayList<UploadTaskInfo>) intent
                .getSerializableExtra("extra_info");
        if (uploadTaskInfoes != null && !uploadTaskInfoes.isEmpty()) {
            for (UploadTaskInfo uploadTaskInfo : uploadTaskInfoes) {
                // A successful cancel also makes the manager try the head of its waiting list, so
                // one cancel can start another task.
                uploadManager.cancelUploadingTask(uploadTaskInfo);
            }
        }
    }
    
    /**
     * 下一个上传任务
     * 
     * @param intent
     */
    @SuppressWarnings("unused")
    private void nextUploadTask(Intent intent) {
        ArrayList<UploadTaskInfo> uploadTaskInfoes = (ArrayList<UploadTaskInfo>) intent
                .getSerializableExtra("extra_info");
        if (uploadTaskInfoes != null && !uploadTaskInfoes.isEmpty()) {
            for (UploadTaskInfo uploadTaskInfo : uploadTaskInfoes) {
                // Each element names a task that has ended; for each one the manager frees its
                // slot and tries the first waiting id, so a list of two ended tasks can start up
                // to two waiting ones.
                uploadManager.nextUploadTask(uploadTaskInfo);
            }
        }
    }
    
    /**
     * 向上传任务添加订阅者
     * 
     * @param intent
     */
    @SuppressWarnings("unused")
    private void uploadTaskModelSubscriber(Intent intent) {
        // Here the same extra key holds UploadTaskSubscriber objects instead of task infos, and a
        // subscriber whose task id has no model is dropped by the manager.
        ArrayList<UploadTaskSubscriber> uploadTaskSubscribers = (ArrayList<UploadTaskSubscriber>) intent
                .getSerializableExtra("extra_info");
        if (uploadTaskSubscribers != null && !uploadTaskSubscribers.isEmpty()) {
            for (UploadTaskSubscriber uploadTaskSubscriber : uploadTaskSubscribers) {
                uploadManager.addUploadSubscriber(uploadTaskSubscriber);
            }
        }
    }
    
}
