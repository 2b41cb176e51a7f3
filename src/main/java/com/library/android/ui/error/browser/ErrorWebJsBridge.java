/*
 * Exposes two JavaScript calls to the error page's WebView. One retries through the container's
 * refreshFailingUrl, which requires the container to be a JsContainer; the other finishes the
 * current activity.
 */
package com.library.android.ui.error.browser;

import android.webkit.JavascriptInterface;

import com.library.android.ui.container.basic.JsContainer;
import com.library.android.widget.bridge.basic.XBridge;

/**
 * 错误页（happ/views/error/error.html）的HostApp接口
 */
public class ErrorWebJsBridge extends XBridge {

	public ErrorWebJsBridge(JsContainer container) {
		super(container);
	}

	/**
	 * 重试：错误页以RESULT_OK关闭，打开它的页面重新加载出错地址
	 */
	@JavascriptInterface
	public void refreshFailingUrl() {
		((JsContainer) mContainer).refreshFailingUrl();
	}

	/**
	 * 返回：错误页不带结果关闭，打开它的页面随之关闭
	 */
	@JavascriptInterface
	public void goBack() {
		mContainer.getCurrentActivity().finish();
	}
}
