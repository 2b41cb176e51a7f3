/*
 * Keeps RemoteDateService running and bound while the plug is active, but only when the
 * server.sys.time.with.local entry of widgets/widgets-config.properties reads true. initPlug
 * starts the service if isWorked does not find it among the running services, then binds
 * RemoteDateManager's shared connection. terminalPlug releases that bind under the same setting
 * and then stops the service.
 */
package com.library.android.widget.plug.retimer.delegate;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.library.android.widget.outlet.basic.PlugOutlet;
import com.library.android.widget.plug.retimer.RemoteDateManager;
import com.library.android.widget.plug.retimer.RemoteDateService;
import com.library.android.widget.utils.properties.WidgetPropertiesUtils;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class RetimerPlugOutlet implements PlugOutlet {

	@Override
	public void initPlug(Application application, String namespace) {
		String needTimerStr = WidgetPropertiesUtils.getProperty("widgets/widgets-config.properties", "server.sys.time.with.local");
		
		// A missing or blank entry counts as false, so the timer stays off.
		if(StringUtils.isBlank(needTimerStr))
			needTimerStr = "false";
		
		boolean needTimer = Boolean.valueOf(needTimerStr);
		if (needTimer) {
			Intent intent = new Intent();
			intent.setClass(application, RemoteDateService.class);
			// A started service outlives its bindings, so it keeps running until terminalPlug
			// calls stopService.
			if (!isWorked(application, RemoteDateService.class.getName()))
				application.startService(intent);
			// BIND_AUTO_CREATE creates the service if it is not yet running.
			application.bindService(intent, RemoteDateManager.getInstance().getServiceConnection(), Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	public void terminalPlug(Application application, String namespace) {
		Intent intent = new Intent();
		intent.setClass(application, RemoteDateService.class);
		// Stopping a service that is not running has no effect. The bind that initPlug made, as the
		// setting turned the timer on, is released first, so the service can stop.
		if (Boolean.valueOf(WidgetPropertiesUtils.getProperty("widgets/widgets-config.properties", "server.sys.time.with.local")))
			application.unbindService(RemoteDateManager.getInstance().getServiceConnection());
		application.stopService(intent);
	}
	

	private boolean isWorked(Application application, String type) {
		ActivityManager myManager = (ActivityManager) application.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services are scanned; if the target lies beyond them, this
		// returns false and initPlug starts it again.
		java.util.List<RunningServiceInfo> runningService = myManager
				.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName()
					.equals(type)) {
				return true;
			}
		}
		return false;
	}

}
