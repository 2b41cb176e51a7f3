/*
 * Adds a thumbnail path, a length in seconds and a list of section videos to WidgetPictureModel,
 * with every field non-null by default.
 */
package com.library.android.ui.camera.model;

import java.util.ArrayList;

/**
 * 视频Model
 * 
 */
public class WidgetVideoModel extends WidgetPictureModel {

	private static final long serialVersionUID = 1L;

	/** 视频截图的路径地址 */
	private String thumbPath;

	/** 视频的时长 */
	private int seconds;

	/** 分段视频 */
	private ArrayList<WidgetVideoModel> sectionVideoes;

	/**
	 * A fresh model returns an empty path, zero seconds and an empty, mutable list rather than
	 * null.
	 */
	public WidgetVideoModel() {
		this.thumbPath = "";
		this.seconds = 0;
		this.sectionVideoes = new ArrayList<WidgetVideoModel>();
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public ArrayList<WidgetVideoModel> getSectionVideoes() {
		return sectionVideoes;
	}

	public void setSectionVideoes(ArrayList<WidgetVideoModel> sectionVideoes) {
		// Stores the given list itself, so later changes by the caller show through; null is
		// accepted.
		this.sectionVideoes = sectionVideoes;
	}

}
