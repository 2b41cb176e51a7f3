/*
 * Reads the debug flag and the XWebViewActivity optimizer switch once from
 * widgets/widgets-config.properties when the interface is initialized.
 */
package com.library.android.widget.config.basic;

import com.library.android.widget.utils.properties.WidgetPropertiesUtils;

import org.apache.commons.lang.StringUtils;

public interface WidgetSettingInterface {

	public static final String DEBUG_OPENED_STR = WidgetPropertiesUtils.getProperty("widgets/widgets-config.properties", "widget.debug.opened");
	/**
	 * A blank or absent value means false, and any text other than true, ignoring case, is also
	 * false.
	 */
	public static final boolean DEBUG_OPENED = Boolean.valueOf(StringUtils.isBlank(DEBUG_OPENED_STR) ? "false" : DEBUG_OPENED_STR);
	
	//XWebViewActivity的优化是否关闭
	public static final String XWEBVIEWACTIVITY_OPTIMIZER_CLOSED_STR = WidgetPropertiesUtils.getProperty("widgets/widgets-config.properties", "widget.xwebviewactivity.optimizer.closed");
	public static final boolean XWEBVIEWACTIVITY_OPTIMIZER_CLOSED = Boolean.valueOf(StringUtils.isBlank(XWEBVIEWACTIVITY_OPTIMIZER_CLOSED_STR) ? "false" : XWEBVIEWACTIVITY_OPTIMIZER_CLOSED_STR);
	
}
