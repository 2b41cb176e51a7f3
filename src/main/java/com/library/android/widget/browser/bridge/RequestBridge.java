/*
 * Sends one asynchronous HTTP call per justRequest call. A new client is obtained, the optional
 * headers and timeout are applied, and the JSON params are copied into RequestParams. The call is
 * then issued as GET or POST. The response goes straight to the caller's handler, and no state is
 * kept between calls.
 */
package com.library.android.widget.browser.bridge;

import com.alibaba.fastjson.JSONObject;
import com.library.android.widget.bridge.basic.XBridge;
import com.library.android.widget.bridge.basic.XFeedbackInterface;
import com.library.android.widget.container.basic.XContainer;
import com.library.android.widget.http.asynchttp.AsyncHttpClientX;
import com.library.android.widget.http.asynchttp.AsyncHttpHelper;
import com.library.android.widget.http.asynchttp.AsyncHttpHelper.HttpMethod;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public abstract class RequestBridge extends XBridge implements XFeedbackInterface {
	
	public static final int HAPP_REQUEST_HTTP = 1;
	
	public RequestBridge(XContainer container) { super(container); }
	
	public void justRequest(String url, HttpMethod method, int time, JSONObject params, AsyncHttpResponseHandler responseHandler) {
		justRequest(url, method, null, time, params, responseHandler);
	}
	
	/**
	 * Only Post and Get are issued; for any other method the client is built and configured but
	 * nothing is sent. Header values are converted with getString.
	 */
	public void justRequest(String url, HttpMethod method, JSONObject header, int time, JSONObject params, AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClientX request = AsyncHttpHelper.getNewAsyncHttpClient("mainHttpClient");
		if(header != null && !header.isEmpty()) {
			for(String key : header.keySet()) {
				request.addHeader(key, header.getString(key));
			}
		}
		// Zero or a negative value keeps the client's own timeout.
		if(time > 0) {
			request.setTimeout(time);
		}
		if(method == HttpMethod.Post) {
			request.post(url, parseParams(params), responseHandler);
		} else if(method == HttpMethod.Get) {
			request.get(url, parseParams(params), responseHandler);
		}
	}
	
	/**
	 * Null params yield an empty RequestParams; each value is passed on as its raw object.
	 */
	private RequestParams parseParams(JSONObject params) {
		RequestParams requestParams = new RequestParams();
		if(params != null) {
			for(String key : params.keySet()) {
				requestParams.put(key, params.get(key));
			}
		}
		return requestParams;
	}
	
}
