package com.library.android.widget.plug.upload.model;

import com.library.android.widget.http.asynchttp.AsyncHttpResponseJsonHandler;
import com.library.android.widget.model.BasicModel;
import com.library.android.widget.plug.upload.db.UploadFile;
import com.library.android.widget.plug.upload.db.UploadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The head of uploadingFiles is the file being uploaded now; the list must be set before the queue
 * methods are called.
 */
public class UploadTaskModel extends BasicModel {

	private static final long serialVersionUID = 1L;

	private UploadTask uploadTask;										// 上传的任务
	private ArrayList<UploadFile> uploadingFiles;						// 待上传的文件列表
	private ArrayList<UploadTaskSubscriber> subscribers = 
			new ArrayList<UploadTaskSubscriber>();						// 订阅该上传任务的订阅者
	private AsyncHttpResponseJsonHandler responseHandler;				// 上传回调的句柄
	private boolean isUploadingThisLogin = false;						// 该上传任务是否为本次登入期间启动的
	private boolean isWaiting = false;									// 是否处于等待上传状态
	private int uploadTimes =  0;
	private int tryMaxTime = 3;
	
	/**
	 * The list must not be empty. Removing the head moves to the next file, and the retry count
	 * starts again at zero for it.
	 */
	public void uploadDone(){
		// 文件上传成功后，一定要把上传的文件片段从List中删除，不管是不是该任务最后一个期待要被上传的文件
		uploadingFiles.remove(0);
		uploadTimes = 0;
	}
	
	/**
	 * Returns whether uploading should go on. If only one file is left, the same file is retried:
	 * with tryMaxTime 3, the fourth failure returns false. If more are left, the failed file goes
	 * to the back of the queue and the count goes up too: failures in a row past tryMaxTime per
	 * file left, e.g. a seventh with two files, return false. An empty or null list returns false.
	 */
	public boolean uploadFileFailurDone(){
		boolean result = true;
		if(isUploadingTheLast() == 1){
			uploadTimes++;
			if(uploadTimes > tryMaxTime)
				result = false;
		}else{
			uploadTimes++;
			if(uploadingFiles != null && uploadingFiles.size() > 0 && uploadTimes <= tryMaxTime * uploadingFiles.size()){
				// The head is moved to the tail, for example [a, b, c] becomes [b, c, a].
				uploadingFiles.add(uploadingFiles.get(0));
				uploadingFiles.remove(0);
			}else{
				result = false;
			}
		}
		return result;
	}
	
	public UploadFile uploadNext(){
		// Returns null when nothing is left.
		return uploadingFiles.size() > 0 ? uploadingFiles.get(0) : null;
	}
	
	// 只剩最后一个待上传文件时返回1，否则返回0
	public int isUploadingTheLast(){
		// Returns 1 when exactly one file remains, 0 otherwise.
		return uploadingFiles.size() == 1 ? 1 : 0;
	}

	public UploadTask getUploadTask() {
		return uploadTask;
	}

	public void setUploadTask(UploadTask uploadTask) {
		this.uploadTask = uploadTask;
	}

	/**
	 * Returns the live list, not a copy; changes made by callers change this queue.
	 */
	public List<UploadFile> getUploadingFiles() {
		return uploadingFiles;
	}

	public void setUploadingFiles(ArrayList<UploadFile> uploadFiles) {
		this.uploadingFiles = uploadFiles;
	}

	public List<UploadTaskSubscriber> getSubscribers() {
		return subscribers;
	}

	/**
	 * Adds a subscriber; it does not replace existing ones, and duplicates are kept.
	 */
	public void setSubscriber(UploadTaskSubscriber subscriber) {
		subscribers.add(subscriber);
	}

	public AsyncHttpResponseJsonHandler getResponseHandler() {
		return responseHandler;
	}

	public void setResponseHandler(AsyncHttpResponseJsonHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	public boolean isUploadingThisLogin() {
		return isUploadingThisLogin;
	}

	public void setUploadingThisLogin(boolean isUploadingThisLogin) {
		this.isUploadingThisLogin = isUploadingThisLogin;
	}

	public boolean isWaiting() {
		return isWaiting;
	}

	public void setWaiting(boolean isWaiting) {
		this.isWaiting = isWaiting;
	}
	
}
