/*
 * Holds one file request from a page: the file type, a caller key, the name and extension, and a
 * JS callback with its params.
 */
package com.library.android.ui.browser.model;

import com.alibaba.fastjson.JSONObject;

/**
 * WebFile Window请求对象实体
 *
 */
public class WebFile {
	
	public static final String WEBFILE_TYPE_ANY = "any";
	
	public static final String WEBFILE_TYPE_DOWNLOAD = "download";

	/**
	 * 文件类型 any:任意文件（声音,视频,图片,文件）  download:下载文件
	 */
	private String fileType = WEBFILE_TYPE_ANY;
	
	/**
	 * 外部设置的唯一标记
	 */
	private String uniqueKey;
	
	/**
	 * 文件后缀名
	 */
	private String fileExt;
	
	/**
	 * 文件名称
	 */
	private String fileName;
	
	/**
	 * 回调JS方法名
	 */
	private String jsCallback;
	
	/**
	 * 参数
	 */
	private JSONObject callbackParams;
	
	
	public String getFileType() {
		return fileType;
	}

	/**
	 * Replaces the default of any; the value is not checked against the two constants, and null is
	 * kept.
	 */
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getUniqueKey() {
		return uniqueKey;
	}

	/**
	 * Stored as given, with no check for duplicates.
	 */
	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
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

	public String getJsCallback() {
		return jsCallback;
	}

	public void setJsCallback(String jsCallback) {
		this.jsCallback = jsCallback;
	}

	public JSONObject getCallbackParams() {
		return callbackParams;
	}

	/**
	 * Keeps the given JSON object itself rather than a copy.
	 */
	public void setCallbackParams(JSONObject callbackParams) {
		this.callbackParams = callbackParams;
	}

}
