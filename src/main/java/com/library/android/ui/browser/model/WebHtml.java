/*
 * Describes a custom page header: the URL, a title text and optional back and setting values of
 * any type.
 */
package com.library.android.ui.browser.model;

/**
 * 自定义网页头
 *
 */
public class WebHtml {
	
	/**
	 * Starts empty rather than null, though the setter accepts null.
	 */
	private String url = "";
	
	private Object backPress;
	
	private Object settingPress;
	
	private WebText titleWebText;
	
	/**
	 * True for any non-null value of any type, so even an empty string counts.
	 */
	public boolean hasBackPress(){
		return backPress != null;
	}
	
	public boolean hasSettingPress(){
		return settingPress != null;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Object getBackPress() {
		return backPress;
	}

	public void setBackPress(Object backPress) {
		this.backPress = backPress;
	}

	public Object getSettingPress() {
		return settingPress;
	}

	public void setSettingPress(Object settingPress) {
		this.settingPress = settingPress;
	}

	public WebText getTitleWebText() {
		return titleWebText;
	}

	public void setTitleWebText(WebText titleWebText) {
		this.titleWebText = titleWebText;
	}


}
