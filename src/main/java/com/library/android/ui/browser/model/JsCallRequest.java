/*
 * Holds the name of a JS function to call back and its parameter string, both null until set.
 */
package com.library.android.ui.browser.model;

/**
 * Js调用窗口请求参数
 *
 */
public class JsCallRequest {

	/**
	 * js回调方法
	 */
	private String jsCallback;
	
	/**
	 * js回调方法参数
	 */
	private String jsCallbackParams;

	
	public String getJsCallback() {
		return jsCallback;
	}

	public void setJsCallback(String jsCallback) {
		this.jsCallback = jsCallback;
	}

	public String getJsCallbackParams() {
		return jsCallbackParams;
	}

	public void setJsCallbackParams(String jsCallbackParams) {
		this.jsCallbackParams = jsCallbackParams;
	}

}
