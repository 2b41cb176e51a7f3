/*
 * Declares what a web-view screen must offer its JS bridge and host: the XWebView engine with its
 * view and chrome clients, a project name, failing-URL handling, registration of native-to-JS
 * events, hooks that restyle the title, home and setting areas, fullscreen video entry and exit,
 * history navigation and the file chooser data.
 */
package com.library.android.ui.container.basic;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.library.android.ui.browser.basic.JsCallBack;
import com.library.android.ui.browser.chrome.XWebChromeClient;
import com.library.android.ui.browser.webview.XWebViewClient;
import com.library.android.widget.container.basic.XContainer;
import com.library.android.widget.engine.XWebView;

import java.util.Map;

/**
 * Extends XContainer, so an implementation must also supply everything that interface declares.
 */
public interface JsContainer extends XContainer {

	/**
	 * 返回XWebViewClient对象
	 * 
	 * @return xWebViewClient 返回XWebViewClient对象
	 */
	public XWebViewClient getxWebViewClient();

	/**
	 * 返回XWebChromeClient对象
	 * 
	 * @return xWebChromeClient 返回XWebChromeClient对象
	 */
	public XWebChromeClient getxWebChromeClient();

	/**
	 * 返回项目名称
	 * 
	 * @return projectName
	 */
	public String getProjectName();

	/**
	 * 设置项目名称
	 * 
	 * @param projectName
	 *            项目名称
	 */
	public void setProjectName(String projectName);

	/**
	 * 系统View显示
	 */
	public void viewDidAppear();

	/**
	 * 刷新失败地址
	 */
	public void refreshFailingUrl();

	/**
	 * Pairs with refreshFailingUrl: this records the URL that failed to load, the other is
	 * documented to refresh it.
	 */
	public void setFailingUrl(String failingUrl);

	/**
	 * 返回xWebView对象
	 * 
	 * @return 返回xWebView对象
	 */
	public XWebView getXEngine();

	/**
	 * 注册设置接收对象block
	 * 
	 * @param jsCallBack
	 *            设置接收对象
	 */
	public void registNativeDoEventReceiver(JSONObject jsCallBack);

	/**
	 * native主动调用hybrid指定的方法，js侧需要通过jsCallBack参数来注册事件
	 * 
	 * @param jsCallBack
	 *            设置接收对象
	 */
	public void nativeDoEventListener(String jsCallBack);

	/**
	 * 自定义设置状态
	 * 
	 * @param customSetting
	 */
	public void setCustomSetting(boolean customSetting);

	/**
	 * 返回设置到HOST的CallBCallBack
	 * 
	 * @return jsCallBack 返回js回调地址的JSONObject对象
	 */
	public JsCallBack getJsCallBack();

	/**
	 * 设置标题栏样式
	 * 
	 * @param styleId
	 *            样式标示
	 * @param btnText
	 *            标题文本
	 * @param callback
	 *            点击回调
	 */
	public void titleSetText(String styleId, String btnText, int callback);

	/**
	 * 设置标题栏是否显示
	 * 
	 * @param isShow
	 *            是否显示
	 */
	public void titleSetShow(int isShow);

	/**
	 * 设置首页（消息列表）按钮样式
	 * 
	 * @param styleId
	 *            样式标示
	 * @param btnText
	 *            标题文本
	 * @param callback
	 *            点击回调
	 */
	public void homeSetText(String styleId, String btnText, int callback);

	/**
	 * 设置首页（消息列表）Logo
	 * 
	 * @param callback
	 *            logo图标
	 */
	public void homeSetLogo(int callback);

	/**
	 * 设置首页（消息列表）上部图标
	 * 
	 * @param callback
	 *            图标
	 */
	public void homeSetIcon(int callback);

	/**
	 * 设置设置背景色
	 * 
	 * @param callback
	 *            背景色
	 */
	public void settingSetBG(String callback);

	/**
	 * 设置设置列表的文本、按钮
	 * 
	 * @param settingText
	 *            text
	 * @param btnText
	 *            text
	 * @param callback
	 *            function
	 */
	public void settingSetText(String settingText, String btnText, int callback);

	/**
	 * 视频全屏播放
	 * 
	 * @param view
	 *            全屏显示的视频共享View
	 */
	public void enterVideoFullScreen(View view);

	/**
	 * 视频全屏退出
	 * 
	 * @param view
	 *            全屏显示的视频共享View
	 */
	public void exitVideoFullScreen(View view);

	/**
	 * 从历史中返回，且刷新页面
	 * 
	 * @param string
	 */
	public void historyBack(String string);

	/**
	 * 从历史中返回
	 * 
	 * @param index
	 *            跳转的历史记录
	 */
	public void historyBack(int index);

	/**
	 * 获取文件对象
	 * 
	 * @return 获取文件对象
	 */
	public Map<String, Object> getFileChooseMap();
}
