/*
 * Ties the memcache manager to plug startup and shutdown. On shutdown, getInstance first creates
 * an instance if none exists, and terminal then clears it.
 */
package com.library.android.ui.browser.memcache.delegate;

import android.app.Application;

import com.library.android.ui.browser.memcache.WebViewMemcacheManager;
import com.library.android.widget.outlet.basic.PlugOutlet;

/**
 * web 缓存模块启动和销毁绑定类
 *
 */
public class BrowserMemcachePlugOutlet implements PlugOutlet {

	@Override
	public void initPlug(Application application, String applicationId) {
		WebViewMemcacheManager.getInstance().init();
	}

	@Override
	public void terminalPlug(Application application, String applicationId) {
		WebViewMemcacheManager.getInstance().terminal();
	}

}
