/*
 * Holds the settings for one file download as a serializable bean: an identity and description,
 * the source URL, the target path, a download type, a subscriber and an HTTP response handler.
 * Every field is read and written through plain accessors with no checks, so any field may be null
 * unless it has a default below.
 */
package com.library.android.widget.plug.download.model;

import com.library.android.widget.plug.download.DownloadFileHttpResponseHandler;

import java.io.Serializable;

/**
 * 文件下载类
 * 
 */
public class DownloadModel implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * These are the two download-type values defined here, and the type defaults to the second
	 * one; setDownloadType stores any string it is given, not only these.
	 */
	public static final String WEBDOWN_TYPE_ONLY_DDOWNLOAD = "onlyDownload";
	public static final String WEBDOWN_TYPE_TOBEOPEN = "toBeOpen";

	private String identity;
	private String description;
	private String downloadURL;
	private String targetPath;
	private String downloadType = WEBDOWN_TYPE_TOBEOPEN;
	/**
	 * Each model starts with its own new subscriber, so getDownloadSubscriber returns non-null
	 * until a caller sets null.
	 */
	private DownloadSubscriber downloadSubscriber = new DownloadSubscriber();
	private DownloadFileHttpResponseHandler<?> responseHandler;
	
	
	public DownloadSubscriber getDownloadSubscriber() {
		return downloadSubscriber;
	}
	public void setDownloadSubscriber(DownloadSubscriber downloadSubscriber) {
		this.downloadSubscriber = downloadSubscriber;
	}
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDownloadURL() {
		return downloadURL;
	}
	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
	public String getTargetPath() {
		return targetPath;
	}
	public void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}
	public DownloadFileHttpResponseHandler<?> getResponseHandler() {
		return responseHandler;
	}
	public void setResponseHandler(DownloadFileHttpResponseHandler<?> responseHandler) {
		this.responseHandler = responseHandler;
	}
	public String getDownloadType() {
		return downloadType;
	}
	public void setDownloadType(String downloadType) {
		this.downloadType = downloadType;
	}


}
