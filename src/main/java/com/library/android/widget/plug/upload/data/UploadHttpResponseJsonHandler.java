/*
 * Turns the outcome of an upload HTTP request into calls on UploadManagerUtils for the task model
 * set on this handler. Transport failures and replies whose successful field is not true both go
 * to uploadFileFailure, and cancellation does nothing.
 */
package com.library.android.widget.plug.upload.data;

import com.alibaba.fastjson.JSONObject;
import com.library.android.widget.http.asynchttp.AsyncHttpResponseJsonHandler;
import com.library.android.widget.plug.upload.model.UploadTaskModel;
import com.library.android.widget.plug.upload.service.UploadManagerUtils;

import org.apache.http.Header;

public class UploadHttpResponseJsonHandler extends AsyncHttpResponseJsonHandler {
	
	/**
	 * Must be set before the request finishes, since both callbacks pass it on.
	 */
	private UploadTaskModel uploadTaskModel;
	
	// 请求取消时执行
    @Override
	public void onAsyncCancel() {
	}
    
    // 数据提交失败的时候执行
    @Override
	public void onAsyncFailure(int statusCode, Header[] headers, JSONObject responseJson, Throwable throwable) {
    	UploadManagerUtils.uploadFileFailure(uploadTaskModel, responseJson);
	}
    
    // 数据提交成功的时候执行
    @Override
	public void onAsyncSuccess(int statusCode, Header[] headers, JSONObject responseJson) {
    	// fastjson's getBooleanValue gives false for a missing key, so a reply without the field
    	// is handled as a failure.
    	if(responseJson.getBooleanValue("successful")){
			UploadManagerUtils.uploadFileSuccess(uploadTaskModel, responseJson);
		}else{
			UploadManagerUtils.uploadFileFailure(uploadTaskModel, responseJson);
		}
	}
    
	public UploadTaskModel getUploadTaskModel() {
		return uploadTaskModel;
	}

	public void setUploadTaskModel(UploadTaskModel uploadTaskModel) {
		this.uploadTaskModel = uploadTaskModel;
	}

}
