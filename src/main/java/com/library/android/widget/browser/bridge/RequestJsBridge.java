/*
 * Lets page JavaScript start HTTP requests by passing one JSON string to doRequest, and reports
 * the outcome through named JavaScript callbacks. doRequest picks the request type. doHttpRequest
 * reads url, method, timeout, data and header and hands them to justRequest, and the response
 * handler calls the private success or error helpers. Those helpers wrap the callback name and
 * payload as callback and params and forward them to the container's XEngine.
 */
package com.library.android.widget.browser.bridge;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.library.android.widget.container.basic.XContainer;
import com.library.android.widget.http.asynchttp.AsyncHttpHelper.HttpMethod;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;

public class RequestJsBridge extends RequestBridge {

	@JavascriptInterface
	public void doRequest(String jsonStr) {
		JSONObject obj = null;
		if(StringUtils.isBlank(jsonStr)) {
			obj = new JSONObject();
		} else {
			obj = JSONObject.parseObject(jsonStr);
		}
		// A missing or non-numeric type keeps the HTTP default; any other number reaches the
		// default branch and reports an error.
		int requestType = HAPP_REQUEST_HTTP;
		if(obj.containsKey("type")) {
			String typeObj = obj.getString("type");
			try {
				requestType = Integer.parseInt(typeObj);
			} catch(Exception e){}
		}
		switch(requestType) {
		case HAPP_REQUEST_HTTP:
			doHttpRequest(obj);
			break;
		default:
			error(obj, "传入的type错误");
			break;
		}
	}
	
	private void doHttpRequest(JSONObject jsonObj) {
		String url = jsonObj.getString("url");
		if(StringUtils.isBlank(url)) {
			error(jsonObj, "url解析有误，请确认");
			return;
		}
		HttpMethod method = HttpMethod.Get;
		String methodStr = jsonObj.getString("method");
		// Only the exact lowercase string post selects POST; anything else, including a missing
		// value, sends GET.
		if("post".equals(methodStr)) {
			method = HttpMethod.Post;
		}
		int timeout = 15000;
		String timeoutStr = jsonObj.getString("timeout");
		// A missing or non-numeric timeout makes parseInt throw, so 15000 stays.
		try{ timeout = Integer.parseInt(timeoutStr); }catch(Exception e) {}
		JSONObject params = jsonObj.getJSONObject("data");
		JSONObject header = jsonObj.getJSONObject("header");
		justRequest(url, method, header, timeout, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Decoded with the platform default charset and passed on as the success
				// callback's params.
				String responseStr = new String(responseBody);
				RequestJsBridge.this.success(jsonObj, responseStr);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				// the body is null when the request never got a response
				String responseStr = responseBody != null ? new String(responseBody) : "";
				RequestJsBridge.this.error(jsonObj, responseStr);
			}
		});
	}
	
	public RequestJsBridge(XContainer container) { super(container); }
	
	@Override
	public void success(JSONObject json) {
		mContainer.getXEngine().success(json);
	}
	
	/**
	 * Does nothing unless the request named a success callback, so a request without one gets no
	 * reply.
	 */
	private void success(JSONObject obj, String successData) {
		String successCallback = obj.getString("success");
		if(!StringUtils.isBlank(successCallback)) {
			JSONObject successJson = new JSONObject();
			successJson.put("callback", successCallback);
			successJson.put("params", successData);
			success(successJson);
		}
	}
	
	private void error(JSONObject obj, String errorMessage) {
		String errorCallback = obj.getString("error");
		if(!StringUtils.isBlank(errorCallback)) {
			JSONObject errorJson = new JSONObject();
			errorJson.put("callback", errorCallback);
			errorJson.put("params", errorMessage);
			error(errorJson);
		}
	}
	
	@Override
	public void error(JSONObject json) {
		mContainer.getXEngine().error(json);
	}
	
	@Override
	public void cancel(JSONObject json) {
		mContainer.getXEngine().cancel(json);
	}
	
}
