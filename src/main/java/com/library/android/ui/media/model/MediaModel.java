/*
 * Serializable description of one item to play, carrying a display name and either a network URL
 * or a local file path.
 */
package com.library.android.ui.media.model;

import java.io.Serializable;

/**
 * 待播放的多媒体：本地文件路径或网络地址
 *
 */
public class MediaModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 显示的名称 */
	private String name;

	/** 网络地址 */
	private String url;

	/** 本地文件路径 */
	private String filePath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

}
