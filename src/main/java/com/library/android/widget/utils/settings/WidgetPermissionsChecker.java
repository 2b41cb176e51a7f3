/*
 * Tells whether the app still lacks permissions by comparing PackageManager.checkPermission for
 * its own package name against PERMISSION_GRANTED. The instance methods use a context captured at
 * construction, while the static versions take a context on each call and otherwise behave the
 * same.
 */
package com.library.android.widget.utils.settings;

import android.content.Context;
import android.content.pm.PackageManager;

import com.library.android.widget.annotation.HappDeprecated;

public class WidgetPermissionsChecker {

	@HappDeprecated("修改为静态")
	private final Context mContext;

	@HappDeprecated("修改为静态")
	public WidgetPermissionsChecker(Context context) {
		// Keeping only the application context means a passed-in Activity is not held by this
		// object.
		mContext = context.getApplicationContext();
	}

	// 判断权限集合
	@HappDeprecated("修改为静态")
	public boolean lacksPermissions(String... permissions) {
		for (String permission : permissions) {
			if (lacksPermission(permission)) {
				return true;
			}
		}
		return false;
	}

	// 判断是否缺少权限
	@HappDeprecated("修改为静态")
	private boolean lacksPermission(String permission) {
		String pkgName = mContext.getPackageName();
		int reslut = mContext.getPackageManager().checkPermission(permission, pkgName);
		return reslut != PackageManager.PERMISSION_GRANTED;
	}

	// 判断权限集合
	public static boolean lacksPermissions(Context context, String... permissions) {
		// Returns true at the first permission not granted; an empty or all-granted list returns
		// false.
		for (String permission : permissions) {
			if (lacksPermission(context, permission)) {
				return true;
			}
		}
		return false;
	}

	// 判断是否缺少权限
	private static boolean lacksPermission(Context context, String permission) {
		String pkgName = context.getPackageName();
		int reslut = context.getPackageManager().checkPermission(permission, pkgName);
		return reslut != PackageManager.PERMISSION_GRANTED;
	}
}
