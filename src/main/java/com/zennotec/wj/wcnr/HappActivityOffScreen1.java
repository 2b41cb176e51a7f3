/*
 * Shows a web page in a JS frame activity. After the base setup it tints the status bar for the
 * drawer layout. It then loads the page named by the "url" intent extra, or a built-in default
 * address when that extra is blank, and hides the action bar and its home icon.
 */
package com.zennotec.wj.wcnr;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.jaeger.library.StatusBarUtil;
import com.library.android.ui.activity.JsFrameActivity;

import org.apache.commons.lang.StringUtils;

public class HappActivityOffScreen1 extends JsFrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setColorForDrawerLayout(this, (DrawerLayout) findViewById(R.id.drawer_layout), Color.GREEN, 2);
		afterViews();
	}

	@SuppressLint("HandlerLeak")
	public void afterViews() {
		super.afterView();
		AndroidBug5497Workaround.assistActivity(this);
		String url = getIntent().getStringExtra("url");
		// isBlank treats a null, empty or whitespace-only extra alike, so each of these loads the
		// default page.
		if (StringUtils.isBlank(url)) {
			loadUrl("https://203.0.113.1:20316/wcnr/index.html");
		} else {
			loadUrl(url);
		}
		customTitleBar();
	}

	@Override
	public void forceUpdate(String jsCallback) {

	}

	private void customTitleBar() {
		// 隐藏标题栏
		this.getWidgetActionBarView().getView().setVisibility(View.INVISIBLE);
		// 设置返回图标侧边返回图标
		this.getWidgetActionBarView().setCustomHomeIconDisplay(View.INVISIBLE);
	}

}
