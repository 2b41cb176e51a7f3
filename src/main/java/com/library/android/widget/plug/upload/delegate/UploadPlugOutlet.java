/*
 * Sets up uploading when the plug starts. If the upload.load entry of
 * widgets/widgets-config.properties reads true, the UploadManager service is started and
 * UploadManagerUtils.init is called; the async HTTP client setup runs either way. terminalPlug
 * stops the service whatever the setting.
 */
package com.library.android.widget.plug.upload.delegate;

import android.app.Application;
import android.content.Intent;

import com.library.android.widget.outlet.basic.PlugOutlet;
import com.library.android.widget.plug.upload.service.UploadManager;
import com.library.android.widget.plug.upload.service.UploadManagerUtils;
import com.library.android.widget.utils.properties.WidgetPropertiesUtils;

import org.apache.commons.lang.StringUtils;

public class UploadPlugOutlet implements PlugOutlet{

	@Override
	public void initPlug(Application application, String namespace) {
		initUploadManager(application);
		UploadManagerUtils.initAsyncHttpClientX();
	}
	
	@Override
	public void terminalPlug(Application application, String namespace) {
		Intent intent = new Intent();
		intent.setClass(application, UploadManager.class);
    	// Stopping a service that never started has no effect.
    	application.stopService(intent);
	}
	
	/**
	 * 按配置启动UploadManager的服务，并初始化上传管理
	 * @param application
	 */
	private void initUploadManager(Application application ){
		String uploadLoadStr = WidgetPropertiesUtils.getProperty("widgets/widgets-config.properties", "upload.load");
		
		// A missing or blank entry counts as false, so the service is not started.
		if(StringUtils.isBlank(uploadLoadStr))
			uploadLoadStr = "false";
		
		boolean uploadLoad = Boolean.valueOf(uploadLoadStr);
		if(uploadLoad){
			Intent intent = new Intent();
	    	intent.setClass(application, UploadManager.class);
	    	application.startService(intent);
			UploadManagerUtils.init();
		}
	}

}
