/*
 * Sets up the shared library state when the process starts. OutletCenter is initialized with the
 * "happ" namespace before super.onCreate, so code reached from there can already use it. A router
 * mapped to JsLinearActivity is then registered, and onTerminate shuts OutletCenter down after the
 * base call.
 */
package com.zennotec.wj.wcnr;

import android.app.Application;

import com.library.android.happlibrary.outlet.HappOutletImpl;
import com.library.android.ui.activity.JsLinearActivity;
import com.library.android.ui.router.Router;
import com.library.android.ui.router.RouterTable;
import com.library.android.widget.outlet.OutletCenter;

public class HappApplication extends Application {

	private static String NAMESPACE;
	public static final String ROUTER_PROJECT_SAPMLE = "commonActivity";


	@Override
	public void onCreate() {
		NAMESPACE = "happ";
		OutletCenter.init(new HappOutletImpl(), this, NAMESPACE);
		super.onCreate();
		initServerUrlFromAppPlatform();
		initProjectRouter();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		OutletCenter.terminal();
	}
	
	private void initProjectRouter() {
		// The same constant both names the router and keys it in RouterTable.
		Router router = new Router(ROUTER_PROJECT_SAPMLE, JsLinearActivity.class);
		RouterTable.putRouter(ROUTER_PROJECT_SAPMLE, router);
	}

	protected void initServerUrlFromAppPlatform() {
		new Thread() {

			@Override
			public void run() {

			}
		}.start();

	}
}
