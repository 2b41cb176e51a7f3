/*
 * Starts the DownloadManager service when the plug is initialized and stops it when the plug is
 * terminated, using the Application as the context.
 */
package com.library.android.widget.plug.download.delegate;

import android.app.Application;
import android.content.Intent;

import com.library.android.widget.outlet.basic.PlugOutlet;
import com.library.android.widget.plug.download.DownloadManager;

/**
 * 抽象的文件下载服务程序接入口
 */
public class DownloadPlugOutlet implements PlugOutlet{

	@Override
	public void initPlug(Application application, String namespace) {
		// Both methods build the same explicit intent, so stopService targets the service that
		// initPlug started; the namespace argument is not used.
		Intent intent = new Intent();
		intent.setClass(application, DownloadManager.class);
		application.startService(intent);
	}

	@Override
	public void terminalPlug(Application application, String namespace) {
		Intent intent = new Intent();
		intent.setClass(application, DownloadManager.class);
		application.stopService(intent);
	}

}
