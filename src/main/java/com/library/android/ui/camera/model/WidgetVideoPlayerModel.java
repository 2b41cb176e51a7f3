/*
 * Holds one entry in the player's list of video sections: its display name, its position in the
 * sequence, the file to play, and a selected flag that marks the current item.
 */
package com.library.android.ui.camera.model;

/**
 * 视频播放器中分段视频列表的一项
 * 
 */
public class WidgetVideoPlayerModel {

	private String id;

	/** 显示的名称 */
	private String name;

	/** 分段序号，从0开始 */
	private int order;

	private boolean selected;

	private int type;

	/** 分段视频文件路径 */
	private String filePath;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

}
