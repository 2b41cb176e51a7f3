/*
 * Portal page on the ui_weview_activity layout, extending JsPortalActivity. Its title bar shows
 * the home icon in the custom back slot and a settings button with the "more" icon; unlike the
 * frame variant, the bar keeps its background.
 */
package com.library.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.library.android.ui.R;
import com.library.android.ui.activity.basic.JsPortalActivity;
import com.library.android.widget.engine.XWebView;
import com.library.android.widget.engine.basic.XEngine;

/**
 * ClassName: JsPortalLinearActivity <br/>
 * 
 */
public class JsPortalLinearActivity extends JsPortalActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_weview_activity);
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

	/**
	 * 定制标题栏
	 * 
	 */
	private void customTitleBar() {
		super.initNavigationBar();// 状态栏高度
		super.setWidgetActionBar(View.GONE, View.GONE, super.title);// 有框架提供的标题
		// The custom back image view is reused to show the home drawable and is made visible
		// explicitly.
		ImageView backIV = (ImageView) super.getWidgetActionBarView().getView()
				.findViewById(R.id.customBackCustomIV);
		backIV.setImageResource(R.drawable.ui_nav_home);
		backIV.setVisibility(View.VISIBLE);
		super.getWidgetActionBarView().setCustomHomeClick();// 首页点击
		// The settings button is turned on before its background and click handling are set.
		super.getWidgetActionBarView().setCustomSetting(true);
		super.getWidgetActionBarView().setCustomSettingBG(R.drawable.ui_nav_more);
		super.getWidgetActionBarView().setCustomSettingClick();
	}


}
