/*
 * Implements the plug start and stop hooks with empty bodies, so neither call has any effect.
 */
package com.library.android.ui.browser.delegate;

import android.app.Application;

import com.library.android.widget.outlet.basic.PlugOutlet;

public class BrowserPlugOutlet implements PlugOutlet {

	@Override
	public void initPlug(Application application, String applicationId) {

	}

	@Override
	public void terminalPlug(Application application, String applicationId) {

	}

}
