/*
 * Implements the PlugOutlet init and terminal callbacks with empty bodies, so plugging this module
 * in runs no setup or teardown.
 */
package com.library.android.widget.utils.delegate;

import android.app.Application;

import com.library.android.widget.outlet.basic.PlugOutlet;

public class UtilsPlugOutlet implements PlugOutlet {

	@Override
	public void initPlug(Application context, String processName) {
	}

	@Override
	public void terminalPlug(Application context, String processName) {
	}

}
