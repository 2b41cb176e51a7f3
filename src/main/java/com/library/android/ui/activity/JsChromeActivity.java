/*
 * Hosts an XWebView from the ui_weview_activity layout in a title bar that shows a close control.
 * File downloads started in the page are handed to an external app once the user confirms.
 * onCreate registers the engine with JsActivity and then reads it back to attach the download
 * listener. addComponentBridge and forceUpdate do nothing here.
 */
package com.library.android.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.FrameLayout;

import com.library.android.ui.R;
import com.library.android.ui.activity.basic.JsActivity;
import com.library.android.ui.browser.dialog.ConfirmAlertDialog;
import com.library.android.ui.browser.dialog.OnConfirmClickListener;
import com.library.android.widget.engine.XWebView;
import com.library.android.widget.engine.basic.XEngine;
import com.library.android.widget.utils.natives.WidgetDialogUtils;

/**
 * ClassName: JsChromeActivity <br>
 * 
 */
public class JsChromeActivity extends JsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_weview_activity);
		// 初始化引擎
		XEngine engine = (XWebView) super.findViewById(R.id.webview);
		// mFrameLayout is the base class's field, bound here to the fl_video container of this
		// layout.
		mFrameLayout = (FrameLayout) findViewById(R.id.fl_video);
		super.setXEngine(engine);
		// The engine is read back after setXEngine, so the download listener goes on the engine
		// just registered.
		XWebView webView = super.getXEngine();
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(final String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				final String downloadUrl = url;
				String title = "";
				String content = "是否下载文件？";
				// The dialog's title is empty, and only the confirm button starts anything.
				ConfirmAlertDialog dialog = new ConfirmAlertDialog(
						JsChromeActivity.this, title, content);
				dialog.setConfirmDialoag(true);
				dialog.setOnConfirmClickListener(new OnConfirmClickListener() {
					@Override
					public void onSureClick() {
						// 交给浏览器打开下载地址
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// An ACTION_VIEW intent in the BROWSABLE category hands the URL to a
						// browser or another app; if no app can take it, startActivity throws and
						// a toast shows instead.
						intent.addCategory("android.intent.category.BROWSABLE");
						Uri uri = Uri.parse(downloadUrl);
						intent.setData(uri);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							WidgetDialogUtils.showToastText(JsChromeActivity.this, "没有可以打开该文件的应用");
						}
					}

					@Override
					public void onCancelClick() {

					}
				});
				dialog.show();
			}

		});
	}

	@Override
	public void afterView() {
		super.afterView();
		customTitleBar();
	}

	@Override
	public void addComponentBridge(Object component, String componentName) {

	}

	private void customTitleBar() {
		super.initNavigationBar();
		super.setWidgetActionBar(View.GONE, View.VISIBLE, super.title);
		// The close control is shown on top of the settings applied by setWidgetActionBar.
		super.getWidgetActionBarView().setCustomCloseDisplay(View.VISIBLE);
	}

	@Override
	public void forceUpdate(String jsCallbackString) {
	}
}
