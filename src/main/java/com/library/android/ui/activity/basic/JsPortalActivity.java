/*
 * Portal screen of the JS container. On creation it asks for every manifest permission and, once
 * they are granted, sets up the file and photo plug outlets one time, guarded by the
 * PermissionHelper flag. Results arrive both through the Grant PermissionsManager callback and
 * through onRequestPermissionsResult, and both paths can reach initPermissionPlug. A denial shows
 * a toast, then opens system settings and closes this screen. The back key never leaves the page,
 * and the home and menu hooks only show toasts.
 */
package com.library.android.ui.activity.basic;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.library.android.ui.photo.delegate.PhotoPlugOutlet;
import com.library.android.widget.outlet.basic.PlugOutlet;
import com.library.android.widget.permission.PermissionHelper;
import com.library.android.widget.plug.file.delegate.FilePlugOutlet;
import com.library.android.widget.utils.log.WidgetLogger;
import com.library.android.widget.utils.natives.WidgetDialogUtils;

public class JsPortalActivity extends JsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requests only the manifest permissions not yet held. onGranted sets up the plugs, while
		// onDenied is empty because a denial is handled in onRequestPermissionsResult through
		// permissionFinish.
		PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this,
				new PermissionsResultAction() {
					@Override
					public void onGranted() {
						initPermissionPlug();
					}

					@Override
					public void onDenied(String permission) {

					}
				});
	}

	@Override
	public void forceUpdate(String jsCallbackString) {
	}

	@Override
	public void customBackClick() {
		WidgetDialogUtils.showToastText(this, "自定义首页面HOME功能");
	}

	@Override
	public void customSettingsClick() {
		WidgetDialogUtils.showToastText(this, "自定义首页面MENU功能");
	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming KEYCODE_BACK here, together with the empty onBackPressed, keeps the back key
		// from closing the portal.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding the results lets PermissionsManager fire the pending PermissionsResultAction
		// registered in onCreate.
		PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
		int grantCount = 0;
		// Stops at the first denial, so grantCount stays below permissions.length and the plugs
		// are not set up. An empty array (an interrupted request) sets nothing up either.
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
				// 缺少相关权限
				permissionFinish();
				break;
			}
			grantCount++;
		}

		// With two permissions both granted, grantCount reaches 2, equals length, and the plugs
		// are set up.
		if (grantCount > 0 && grantCount == permissions.length) {
			// result 全是 0
			initPermissionPlug();
		}
	}

	/**
	 * Called on the main thread from the permission callback, so the Handler posts to the main
	 * looper. After 2000 ms it opens system settings and finishes this activity.
	 */
	private void permissionFinish() {
		WidgetDialogUtils.showToastText(this, "缺少系统相关权限，请到系统设置中设置 ");
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
				startActivity(intent);
				finish();
			}
		}, 2000);
	}

	/**
	 * 打开相关权限的Plug
	 */
	private void initPermissionPlug() {
		// The shared flag makes repeat calls from onGranted and onRequestPermissionsResult do
		// nothing after the first success.
		if (!PermissionHelper.isIsPermissionPlugOutletInited()) {
			try {
				PlugOutlet filePlugin = new FilePlugOutlet();
				filePlugin.initPlug(getApplication(), PermissionHelper.getNameSpace());
				PlugOutlet photoPlugin = new PhotoPlugOutlet();// 相机权限打开
				photoPlugin.initPlug(getApplication(), PermissionHelper.getNameSpace());
				// Set only after both plugs initialise. If either throws, the flag stays false and
				// the next call retries both.
				PermissionHelper.setIsPermissionPlugOutletInited(true);
			} catch (Exception e) {
				e.printStackTrace();
				WidgetLogger.d(TAG, "initPermissionPlug FAILED!");
			}
		}
	}
}
