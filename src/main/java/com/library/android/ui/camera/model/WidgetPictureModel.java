/*
 * Serializable picture record shared by the selector adapters, which read its path and toggle its
 * selected flag. WidgetVideoModel extends it for videos.
 */
package com.library.android.ui.camera.model;

import java.io.Serializable;

/**
 * 照片Model（也是视频Model的基类）
 * 
 */
public class WidgetPictureModel implements Serializable {

	/**
	 * Kept fixed so serialized instances, such as the one passed as an Intent extra, stay readable
	 * by the receiving side.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	/** 文件路径 */
	private String path;

	/** 是否选中 */
	private boolean selected;

	/** 类型：1-照片，3-视频 */
	private int type;

	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
