/*
 * Shows an error page in an XWebView, exposes ErrorWebJsBridge to the page as HostApp, and closes
 * with RESULT_OK when the user goes back or the page asks to refresh the failing URL.
 */
package com.library.android.ui.error.activity;

import android.content.Intent;
import android.os.Bundle;

import com.library.android.ui.R;
import com.library.android.ui.activity.JsLinearActivity;
import com.library.android.ui.browser.chrome.XWebChromeClient;
import com.library.android.ui.browser.webview.XWebViewClient;
import com.library.android.ui.error.browser.ErrorWebJsBridge;
import com.library.android.widget.engine.XWebView;

import org.apache.commons.lang.StringUtils;

public class ErrorActivity extends JsLinearActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_error);
		XWebView xWebView = (XWebView) findViewById(R.id.webview);
		// The layout must be set first, since the web view is looked up from it.
		setXEngine(xWebView);
	}

	@Override
	public void afterView() {
		// 设置新的xWebViewClient
		xWebViewClient = new XWebViewClient(this);
		xWebChromeClient = new XWebChromeClient(this);
		super.onHappCreate(true);

		// 注册统一接口
		getXEngine().addComponentBridge(new ErrorWebJsBridge(this), "HostApp");
		// 加载地址
		String url = getIntent().getStringExtra("url");
		// A missing or blank url extra falls back to the bundled error page.
		if (StringUtils.isBlank(url)) {
			url = "file:///android_asset/happ/views/error/error.html";
		}
		loadUrl(url);
	}

	@Override
	public void customBackClick() {
		// 后退刷新
		Intent data = new Intent();
		// The result carries no extras; the caller only learns the screen closed with OK.
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void refreshFailingUrl() {
		// Posts the back action so it runs on the UI thread whichever thread calls this.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 标题返回
				customBackClick();
			}
		});
	}

	@Override
	public void viewDidAppear() {
		super.viewDidAppear();
	}

	/**
	 * Does nothing on this screen.
	 */
	@Override
	public void forceUpdate(String message) {

	}
}
