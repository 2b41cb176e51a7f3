/*
 * Reads this app's own package metadata through the application context held by OutletCenter, so
 * every method needs OutletCenter to be initialized first. The three package methods each ask
 * PackageManager for the app's own PackageInfo, log the field they want and return it. When the
 * lookup throws NameNotFoundException they fall back to an empty string or 0. getDeviceID asks the
 * telephony service instead.
 */
package com.library.android.widget.utils.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.library.android.widget.outlet.OutletCenter;
import com.library.android.widget.utils.log.WidgetLogger;

public class WidgetPackageUtils {

	public static String getPackageName() {
		Context context = OutletCenter.getHappOutlet().getApplication();
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		String ret = "";
		try {
			// Flags 0 requests only the basic PackageInfo, which already carries the package name
			// and version fields.
			packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			WidgetLogger.d(packInfo.packageName);
			ret = packInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			WidgetLogger.e("CoreThreadUtils", e);
			ret = "";
		}
		return ret;
	}

	public static String getVersionName() {
		Context context = OutletCenter.getHappOutlet().getApplication();
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		String ret = "";
		try {
			packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			WidgetLogger.d(packInfo.versionName);
			ret = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			WidgetLogger.e("CoreThreadUtils", e);
			ret = "";
		}
		return ret;
	}

	public static int getVersionCode() {
		Context context = OutletCenter.getHappOutlet().getApplication();
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		// When the lookup fails, the version code comes back as 0.
		int ret = 0;
		try {
			packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			WidgetLogger.d("versionCode = " + packInfo.versionCode);
			ret = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			WidgetLogger.e("CoreThreadUtils", e);
		}
		return ret;
	}
	
	
	public static String getDeviceID(){
		TelephonyManager mTm = (TelephonyManager)OutletCenter.getHappOutlet().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		String imei ="";
		try{
			// Any exception here is logged and swallowed, so the empty string is returned; a null
			// from the service is passed through unchanged.
			imei = mTm.getDeviceId();
		} catch(Exception e) {
			WidgetLogger.e("WidgetPackageUtils", "获取deviceid失败");
		}
		return imei;
	}
}
