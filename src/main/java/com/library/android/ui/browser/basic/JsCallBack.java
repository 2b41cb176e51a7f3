/*
 * Builds the javascript: URLs that native code runs to notify page script, all aimed at a global
 * script object named app. Constants name the events and the file-chooser modes, including the
 * crop variants. Most callbacks are formatted once when the object is created. The file-choose and
 * remove-listener strings stay templates and are filled on each call. Setters replace a stored
 * string as it is.
 */
package com.library.android.ui.browser.basic;

import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang.StringEscapeUtils;

public class JsCallBack {

	public static final String CUSTOM_BACK_PRESS = "backPress";
	public static final String CUSTOM_SETTING_PRESS = "settingPress";
	public static final String CUSTOM_NEGATIVE_PRESS = "negativePress";
	public static final String CAMERA_LISTENER = "cameraListener";
	public static final String HTML_RESUME = "htmlResume";
	public static final String HTML_STOP = "htmlStop";
	public static final String FILE_CHOOSE = "fileChoose";
	public static final String FILE_CHOOSE_PICTURE = "image/picture";
	public static final String FILE_CHOOSE_SHOOT = "image/shoot";
	public static final String FILE_CHOOSE_SHOOT_OR_PICTURE = "image/shoot|picture";
	public static final String FILE_CHOOSE_SHOOT_OR_FILE = "image/shoot|file/*";
	public static final String FILE_CHOOSE_ALL_FILE = "file/*";


	//是否需要图片裁剪
	public static final String FILE_CHOOSE_SHOOT_AND_CROP = "image/shoot->crop";
	public static final String FILE_CHOOSE_PICTURE_AND_CROP = "image/picture->crop";
	public static final String FILE_CHOOSE_SHOOT_OR_PICTURE_AND_CROP = "image/shoot|picture->crop";


	/**
	 * Formats to javascript:app.shootCallBack(''), with an empty argument. The QR-code callback
	 * below is formatted the same way.
	 */
	private String jsCallbackShoot = String.format("javascript:%s.shootCallBack('%s')", "app", "");
	private String jsCallbackQRCode =String.format("javascript:%s.qRCodeCallBack('%s')", "app", "");
	/**
	 * Formats to javascript:app.responseEventListener('backPress'). The setting, resume and stop
	 * callbacks follow the same pattern with their own event names.
	 */
	private String jsCallbackBackClick = String.format("javascript:%s.responseEventListener('%s')", "app", CUSTOM_BACK_PRESS);
	private String jsCallbackSettingClick = String.format("javascript:%s.responseEventListener('%s')", "app", CUSTOM_SETTING_PRESS);
	//webview空闲
	private String jsCallbackHtmlOnResume = String.format("javascript:%s.responseEventListener('%s')", "app", HTML_RESUME);
	//wenview失去焦点 不可交互
	private String jsCallbackHtmlOnStop = String.format("javascript:%s.responseEventListener('%s')", "app", HTML_STOP);
	//返回已选择的文件
	private String jsCallbackFileChooseClick = "javascript:%s.responseEventListener('%s','%s')";
	//File类型和URL
	private String jsCallbackHtmlRemoveEventLisenter = "javascript:%s.removeEventLisenter('%s','%s')";


	public String getJsCallbackShoot() {
		return jsCallbackShoot;
	}

	public void setJsCallbackShoot(String jsCallbackShoot) {
		this.jsCallbackShoot = jsCallbackShoot;
	}

	public String getJsCallbackQRCode() {
		return jsCallbackQRCode;
	}

	public void setJsCallbackQRCode(String jsCallbackQRCode) {
		this.jsCallbackQRCode = jsCallbackQRCode;
	}

	public String getJsCallbackBackClick() {
		return jsCallbackBackClick;
	}

	public void setJsCallbackBackClick(String jsCallbackBackClick) {
		this.jsCallbackBackClick = jsCallbackBackClick;
	}

	public String getJsCallbackSettingClick() {
		return jsCallbackSettingClick;
	}

	public void setJsCallbackSettingClick(String jsCallbackSettingClick) {
		this.jsCallbackSettingClick = jsCallbackSettingClick;
	}

	public String getJsCallbackHtmlOnResume() {
		return jsCallbackHtmlOnResume;
	}

	public void setJsCallbackHtmlOnResume(String jsCallbackHtmlOnResume) {
		this.jsCallbackHtmlOnResume = jsCallbackHtmlOnResume;
	}

	public String getJsCallbackHtmlOnStop() {
		return jsCallbackHtmlOnStop;
	}

	public void setJsCallbackHtmlOnStop(String jsCallbackHtmlOnStop) {
		this.jsCallbackHtmlOnStop = jsCallbackHtmlOnStop;
	}

	public String getJsCallbackHtmlRemoveEventLisenter(String classType, String url) {
		// Values are inserted as given, without escaping. For example, ("image", "a.png") gives
		// javascript:app.removeEventLisenter('image','a.png').
		return String.format(jsCallbackHtmlRemoveEventLisenter, "app", classType, url);
	}


	/**
	 * Serialises object with fastjson, escapes it for the quoted script string and passes it as the
	 * third argument. For example, {"a":1} gives javascript:app.responseEventListener('fileChoose','{\"a\":1}').
	 */
	public String getJsCallbackFileChooseClick(Object object) {
		String jsParams = StringEscapeUtils.escapeJavaScript(JSONObject.toJSONString(object));
		return String.format(jsCallbackFileChooseClick, "app", FILE_CHOOSE, jsParams);
	}

	/**
	 * A replacement is still passed to String.format with three arguments, so it may use at most
	 * three %s slots. A fourth slot throws MissingFormatArgumentException.
	 */
	public void setJsCallbackFileChooseClick(String jsCallbackFileChooseClick) {
		this.jsCallbackFileChooseClick = jsCallbackFileChooseClick;
	}
}
