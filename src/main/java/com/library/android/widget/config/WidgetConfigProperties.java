/*
 * Holds library-wide constants: cache size limits, relative cache directory paths and a WebView
 * debug switch. It also inherits the logging, HTTP and setting values through the interfaces it
 * implements.
 */
package com.library.android.widget.config;

import com.library.android.widget.config.basic.WidgetHttpInterface;
import com.library.android.widget.config.basic.WidgetLogInterface;
import com.library.android.widget.config.basic.WidgetSettingInterface;

public class WidgetConfigProperties implements WidgetLogInterface, WidgetHttpInterface, WidgetSettingInterface {
	
	//自动校正时间的时间间隔
	public static final int CALIBRATE_TIME_INTERVAL = 15 * 60;
	
	public static final long PICS_MAX_BYTES = 104857600L;
	public static final long RESOURCE_MAX_BYTES = 209715200L;
	/**
	 * These paths are not final, so their values can be replaced at runtime before they are used.
	 */
	public static String PICS_DIR = "zennotec/cache/pics/";
	public static String FILE_DIR = "zennotec/cache/files/";
	public static String MEDIAS_DIR = "zennotec/cache/medias/";
	public static String THUMB_DIR = "zennotec/cache/thumbs/";
	public static String TEMP_DIR = "zennotec/cache/temps/";

	public static final String RESOURCE_RESOUCE_DIR = "fitfix/resouce/";
	
	public static boolean WEBVIEW_DEBUG_ENABLED = false;
	
}
