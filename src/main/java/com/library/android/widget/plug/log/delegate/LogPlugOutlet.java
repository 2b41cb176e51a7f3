/*
 * Plugs into the same outlet interface as the other plugs, but its initialization and termination
 * hooks are both empty.
 */
package com.library.android.widget.plug.log.delegate;

import android.app.Application;

import com.library.android.widget.outlet.basic.PlugOutlet;

/**
 * 抽象的日志记录事件接入口
 */
public class LogPlugOutlet implements PlugOutlet{

	@Override
	public void initPlug(Application application, String namespace) {
	}

	@Override
	public void terminalPlug(Application application, String namespace) {
	}

}
