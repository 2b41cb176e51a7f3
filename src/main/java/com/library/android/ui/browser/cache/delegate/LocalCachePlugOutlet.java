/*
 * Plug-in hook that, when the app starts, starts ScanLocalCacheService only if the local.cache
 * property in widgets-config.properties reads true. terminalPlug does nothing.
 */
package com.library.android.ui.browser.cache.delegate;

import android.app.Application;
import android.content.Intent;

import com.library.android.ui.browser.cache.service.ScanLocalCacheService;
import com.library.android.widget.outlet.basic.PlugOutlet;
import com.library.android.widget.utils.properties.WidgetPropertiesUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 类说明：本地缓存模块插拔器
 * 
 */

public class LocalCachePlugOutlet implements PlugOutlet
{

	@Override
	public void initPlug(Application application, String namespace)
	{
		String needLocalCacheStr = WidgetPropertiesUtils.getProperty("widgets/widgets-config.properties", "local.cache");
		if (StringUtils.isBlank(needLocalCacheStr))
		{
			// Blank or missing means off, and any value other than "true", ignoring case, also
			// means off.
			needLocalCacheStr = "false";
		}
		boolean needLocalCache = Boolean.valueOf(needLocalCacheStr);

		if (needLocalCache)
		{
			Intent service = new Intent();
			service.setClass(application, ScanLocalCacheService.class);
			application.startService(service);
		}

	}

	@Override
	public void terminalPlug(Application application, String namespace)
	{
	}
}
