/*
 * Holds one download request: the download type, the URL, the file name and extension, a caller
 * key, and a JS callback with its params. Every field starts null and no setter checks its value.
 */
package com.library.android.ui.browser.model;

import com.alibaba.fastjson.JSONObject;

/**
 * WebDown Window请求对象实体
 *
 */
public class WebDown {

	public static final String WEBDOWN_TYPE_ONLY_DDOWNLOAD = "onlyDownload";
	
	public static final String WEBDOWN_TYPE_TOBEOPEN = "toBeOpen";
	
	/**
	 * 下载方式 -目前两种：只下载 （onlyDownload） 下载完后打开（toBeOpen）
	 */
	private String downType;
	
	/**
	 * 下载的URL
	 */
	private String downUrl;
	
	/**
	 * 回调JS方法名
	 */
	private String jsCallback;
	
	/**
	 * 参数
	 */
	private JSONObject callbackParams;
	
	
	/**
	 * 文件后缀名
	 */
	private String fileExt;
	
	/**
	 * 文件名称
	 */
	private String fileName;
	
	/**
	 * 下载参数
	 */
	private JSONObject downloadParams;
	
	/**
	 * 外部设置的唯一标记
	 */
	private String uniqueKey;

	public String getUniqueKey() {
		return uniqueKey;
	}

	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}

	public JSONObject getDownloadParams() {
		return downloadParams;
	}

	/**
	 * Stores the given object itself, so later changes the caller makes to it show through here.
	 */
	public void setDownloadParams(JSONObject downloadParams) {
		this.downloadParams = downloadParams;
	}

	public JSONObject getCallbackParams() {
		return callbackParams;
	}

	/**
	 * Like the download params, this object is kept by reference.
	 */
	public void setCallbackParams(JSONObject callbackParams) {
		this.callbackParams = callbackParams;
	}

	public String getDownType() {
		return downType;
	}

	/**
	 * Not checked against the two type constants, so any other string, or null, is kept as given.
	 */
	public void setDownType(String downType) {
		this.downType = downType;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getJsCallback() {
		return jsCallback;
	}

	public void setJsCallback(String jsCallback) {
		this.jsCallback = jsCallback;
	}

	public String getFileExt() {
		return fileExt;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	
}
