/*
 * Welcome screen that builds an XWebView in code and hands it to JsActivity through setXWebView.
 * It adds the view at 200×200 in the top-left of the content area and loads about:blank once
 * afterView runs.
 */
package com.library.android.ui.activity.basic;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.library.android.widget.engine.XWebView;

public class WelcomeActivity extends JsActivity {

	XWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new XWebView(this);
		this.setXWebView(webView);
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(200, 200, 0, 0);
		webView.setLayoutParams(params);
		ViewGroup vg=(ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
		vg.addView(webView);
	}

	@Override
	public void afterView() {
		super.afterView();
		loadUrl("about:blank");
	}

	@Override
	public void forceUpdate(String jsCallbackString) {
	}

}
