/*
 * Reads the logger switches once, when the interface is initialized, from
 * widgets/widgets-config.properties, and defines suffix strings for log tags.
 */
package com.library.android.widget.config.basic;

import com.library.android.widget.utils.properties.WidgetPropertiesUtils;

import org.apache.commons.lang.StringUtils;

public interface WidgetLogInterface {
	
	/** 是否关闭loger */
	public static final String LOGER_CLOSED_STR = WidgetPropertiesUtils.getProperty("widgets/widgets-config.properties", "loger.closed");
	/**
	 * A missing or blank property becomes false; Boolean.valueOf is true only for true in any
	 * case, so a value such as yes also gives false.
	 */
	public static final boolean LOGER_CLOSED = Boolean.valueOf(StringUtils.isBlank(LOGER_CLOSED_STR) ? "false" : LOGER_CLOSED_STR);
	/** 是否关闭loger在debug模式下 */
	public static final String LOGER_DEBUG_CLOSED_STR = WidgetPropertiesUtils.getProperty("widgets/widgets-config.properties", "loger.debug.closed");
	public static final boolean LOGER_DEBUG_CLOSED = Boolean.valueOf(StringUtils.isBlank(LOGER_DEBUG_CLOSED_STR) ? "false" : LOGER_DEBUG_CLOSED_STR);
	/** 填写在后 */
	public static final String LOG_TAG_SUBSTRING_FILLING_SUFFIX = "...";
	public static final String LOG_TAG_EXTENDS_SUFFIX = ":";
	
}
