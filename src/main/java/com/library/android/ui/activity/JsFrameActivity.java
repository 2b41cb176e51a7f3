/*
 * Hosts an XWebView from the ui_activity_offscreen layout under a title bar whose root is
 * transparent and whose home icon is hidden. forceUpdate does nothing.
 */
package com.library.android.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.library.android.ui.R;
import com.library.android.ui.activity.basic.JsActivity;
import com.library.android.widget.engine.XWebView;
import com.library.android.widget.engine.basic.XEngine;

/**
 * ClassName: JsFrameActivity <br/>
 * 
 */
public class JsFrameActivity extends JsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_offscreen);
		// 初始化引擎
		XEngine engine = (XWebView) super.findViewById(R.id.webview);
		// mFrameLayout is the base class's field, bound here to this layout's fl_video container.
		mFrameLayout = (FrameLayout) findViewById(R.id.fl_video);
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
		// The customRootFL background is cleared only after setWidgetActionBar has configured the
		// bar.
		super.getWidgetActionBarView().getView()
				.findViewById(R.id.customRootFL)
				.setBackgroundColor(Color.TRANSPARENT);
		super.getWidgetActionBarView().setCustomHomeIconDisplay(View.GONE);
	}

	@Override
	public void forceUpdate(String jsCallbackString) {
	}


}
