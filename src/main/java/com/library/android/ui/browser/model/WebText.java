/*
 * Immutable title style: the text, its color string and its size are fixed at construction and
 * only read afterwards.
 */
package com.library.android.ui.browser.model;

/**
 * 标题文本样式
 *
 */
public class WebText {

	private String text;

	private String textColor;

	private int textSize;

	public WebText(String text, String textColor, int textSize) {
		this.text = text;
		this.textColor = textColor;
		this.textSize = textSize;
	}

	public String getText() {
		return text;
	}

	public String getTextColor() {
		return textColor;
	}

	public int getTextSize() {
		return textSize;
	}

}
