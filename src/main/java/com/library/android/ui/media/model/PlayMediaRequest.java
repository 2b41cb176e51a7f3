/*
 * Carries the parameters of a JavaScript play-media call on top of the base JsCallRequest: a
 * display name, a source type, and a path whose meaning depends on that type. For example, with
 * fileSourceType 2, filePath holds a network address.
 */
package com.library.android.ui.media.model;

import com.library.android.ui.browser.model.JsCallRequest;

/**
 * 多媒体播放请求参数
 *
 */
public class PlayMediaRequest extends JsCallRequest {

	/** 显示的文件名 */
	private String fileName;

	/** 文件来源：0-本地文件，1-AFD，2-网络地址 */
	private int fileSourceType;

	/** 文件路径或网络地址 */
	private String filePath;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getFileSourceType() {
		return fileSourceType;
	}

	public void setFileSourceType(int fileSourceType) {
		this.fileSourceType = fileSourceType;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

}
