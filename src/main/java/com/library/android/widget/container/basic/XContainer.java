/*
 * Contract for the host that engines and bridges call back into. It supplies the XEngine and the
 * current Activity, registers bridge objects under a namespace, and offers file choosing, camera,
 * memory and disk caching, and download or upload status publishing.
 */
package com.library.android.widget.container.basic;

import android.app.Activity;

import com.library.android.widget.engine.basic.XEngine;
import com.library.android.widget.plug.download.model.DownloadModel;

public interface XContainer {

	XEngine getXEngine();
	Activity getCurrentActivity();
	void addComponentBridge(Object bridgeObj, String namespace);
	void fileChooserCancel();
	void fileChooserFile();
	void fileChooserPicture();
	void memcachePut(String cacheKey, String cacheValue);
	/**
	 * The plain get takes a callback name to report to, while memcacheDirectGet returns the value
	 * itself.
	 */
	void memcacheGet(String cacheKey, String callback);
	String memcacheDirectGet(String cacheKey);
	void diskcachePut(String cacheKey, String cacheValue);
	void diskcacheGet(String cacheKey, String callback);
	String diskcacheDirectGet(String cacheKey);
	void publishDownloading(DownloadModel downloadModel);
	void publishDownloadStatus(DownloadModel downloadModel, int status);
	void publishTaskStatusByTaskId(String taskId, int status);
	void publishFileStatusByTaskId(String taskId, int status);
	void publishUploadingByTaskId(String taskId);
	void choseFile();
	void openCamera();
	void chooseImageForCrop();
	
}
