/*
 * Hosts an XWebView from the ui_weview_activity layout, with a green status bar over its
 * DrawerLayout and a title bar set from the base title. forceUpdate does nothing.
 */
package com.library.android.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;

import com.jaeger.library.StatusBarUtil;
import com.library.android.ui.R;
import com.library.android.ui.activity.basic.JsActivity;
import com.library.android.widget.engine.XWebView;
import com.library.android.widget.engine.basic.XEngine;

/**
 * ClassName: JsLinearActivity <br/>
 * 
 */
public class JsLinearActivity extends JsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout must contain drawer_layout, because the next call casts it to a DrawerLayout
		// to tint the status bar green with alpha 0.
		setContentView(R.layout.ui_weview_activity);
		// 设置DrawerLayout的状态栏颜色
		StatusBarUtil.setColorForDrawerLayout(this,
				(DrawerLayout) findViewById(R.id.drawer_layout), Color.GREEN, 0);

		// 初始化引擎
		XEngine engine = (XWebView) super.findViewById(R.id.webview);
		mFrameLayout = (FrameLayout) findViewById(R.id.fl_video);
		// The engine is registered with JsActivity after mFrameLayout is bound to the fl_video
		// container.
		super.setXEngine(engine);

	}

	@Override
	public void afterView() {
		super.afterView();
		customTitleBar();
	}

	private void customTitleBar() {
		super.initNavigationBar();
		super.setWidgetActionBar(View.GONE, View.VISIBLE, super.title);
	}

	@Override
	public void forceUpdate(String jsCallbackString) {
	}

}
