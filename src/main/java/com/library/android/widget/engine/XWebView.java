/*
 * A WebView that serves as an XEngine. It carries a thin progress bar, tags its user agent, routes
 * JavaScript interface registration through its container, and turns success, error, cancel and
 * log requests into JavaScript calls. Callback JSON carries a callback name and optional params,
 * which execJavascript turns into a call string and evaluates on the UI thread. The context must
 * be an Activity, since execJavascript casts it to reach the UI thread.
 */
package com.library.android.widget.engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.library.android.widget.R;
import com.library.android.widget.container.basic.XContainer;
import com.library.android.widget.engine.basic.XEngine;
import com.library.android.widget.utils.properties.WidgetPropertiesUtils;
import com.library.android.widget.utils.settings.WidgetDiptoPxUtils;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class XWebView extends WebView implements XEngine {

	public interface OnScrollChangedListener {
		public void onScroll(int dx, int dy);

		public void onScroll(int l, int t, int oldl, int oldt);
	}

	private OnScrollChangedListener onScrollChangedListener;
	protected ProgressBar progressbar;

	public XWebView(Context context) {
		this(context, null);
	}

	public XWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The horizontal bar is placed by absolute position so that onScrollChanged can move it
		// along with the scroll.
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		Drawable progressDrawable = context.getResources().getDrawable(
				R.drawable.widget_webview_progress_bar_horizontal);
		progressbar.setProgressDrawable(progressDrawable);
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, WidgetDiptoPxUtils.dip(
				context, 0), 0, 0);
		progressbar.setLayoutParams(lp);
		addView(progressbar);
		initHappInfo();
	}
	
	private void initHappInfo() {
		String userAgentstr = getSettings().getUserAgentString();
		// Appended to the existing user agent once per construction.
		userAgentstr += " HappAndroid2.1.0";
		getSettings().setUserAgentString(userAgentstr);
	}
	
	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// keep the progress bar pinned to the visible top edge
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		// The listener gets the delta first, then the absolute positions; for a scroll from t=100
		// to t=140 it sees dy=40, then t=140 with oldt=100.
		if (onScrollChangedListener != null) {
			onScrollChangedListener.onScroll(l - oldl, t - oldt);
			onScrollChangedListener.onScroll(l, t, oldl, oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public OnScrollChangedListener getOnScrollChangedCallback() {
		return onScrollChangedListener;
	}

	public void setOnScrollChangedCallback(final OnScrollChangedListener onScrollChangedListener) {
		this.onScrollChangedListener = onScrollChangedListener;
	}
	
	public ProgressBar getProgressBar() {
		return progressbar;
	}
	
	@SuppressLint("JavascriptInterface")
	@Override
	public void addComponentBridge(Object bridgeObj, String namespace) {
		// Calls super directly so the registration lands on this WebView instead of going back to
		// the container through the override below.
		super.addJavascriptInterface(bridgeObj, namespace);
	}
	
	@Override
	public void addJavascriptInterface(Object object, String name) {
		// When the context is an XContainer, registration is delegated to it; otherwise the
		// interface is added here.
		if(getContext() instanceof XContainer) {
			((XContainer)getContext()).addComponentBridge(object, name);
		} else {
			super.addJavascriptInterface(object, name);
		}
	}
	
	@Override
	public void logger(int level, String log) {
		// Negative levels and blank messages are ignored. The level picks the console method, and
		// the message is JSON-encoded so it becomes a quoted, escaped JavaScript string. The
		// javascript: prefix makes execJavascript evaluate the text as it is.
		if(level >= 0 && !StringUtils.isBlank(log)) {
			String loggerMethodName = "";
			switch(level) {
			case WidgetPropertiesUtils.Properties.LOGGER_TYPE_DEBUG:
				loggerMethodName = "debug";
				break;
			case WidgetPropertiesUtils.Properties.LOGGER_TYPE_WARN:
				loggerMethodName = "warn";
				break;
			case WidgetPropertiesUtils.Properties.LOGGER_TYPE_ERROR:
				loggerMethodName = "error";
				break;
			}
			StringBuffer sb = new StringBuffer();
			sb.append("javascript:");
			sb.append("console.");
			sb.append(loggerMethodName);
			sb.append("(");
			sb.append(JSONObject.toJSONString(log));
			sb.append(")");
			execJavascript(true, sb.toString(), null);
		}
	}

	@Override
	public void success(JSONObject json) {
		// Calls back with params only when they are non-blank, otherwise with no argument; success
		// and cancel pass true as the trailing flag and error passes false.
		if(null != json) {
			String jsCallback = json.getString("callback");
			if(!StringUtils.isBlank(jsCallback)) {
				if(json.containsKey("params")) {
					String arguments = json.getString("params");
					if(StringUtils.isNotBlank(arguments)) {
						execJavascript(true, jsCallback, null, arguments);
						return;
					}
				}
				execJavascript(true, jsCallback, null);
			}
		}
	}
	
	@Override
	public void error(JSONObject json) {
		if(null != json) {
			String jsCallback = json.getString("callback");
			if(!StringUtils.isBlank(jsCallback)) {
				if(json.containsKey("params")) {
					String arguments = json.getString("params");
					if(StringUtils.isNotBlank(arguments)) {
						execJavascript(false, jsCallback, null, arguments);
						return;
					}
				}
				execJavascript(false, jsCallback, null);
			}
		}
	}
	
	@Override
	public void cancel(JSONObject json) {
		if(null != json) {
			String jsCallback = json.getString("callback");
			if(!StringUtils.isBlank(jsCallback)) {
				if(json.containsKey("params")) {
					String arguments = json.getString("params");
					if(StringUtils.isNotBlank(arguments)) {
						execJavascript(true, jsCallback, null, arguments);
						return;
					}
				}
				execJavascript(true, jsCallback, null);
			}
		}
	}
	
	@SuppressLint("NewApi")
	public void execJavascript(boolean flag, String jsCallback, ValueCallback<String> resultCallback, String...arguments) {
		final StringBuffer evalJsSB = new StringBuffer();
		if(StringUtils.startsWith(jsCallback, "javascript:")) {
			evalJsSB.append(StringUtils.removeStartIgnoreCase(jsCallback, "javascript:"));
		} else {
			evalJsSB.append(jsCallback).append("(");
			for(String arg : arguments) {
				try {
					JSONObject.parseObject(arg);
					evalJsSB.append(arg).append(",");
				} catch(Exception e) {
					arg = StringEscapeUtils.escapeJavaScript(arg);
					evalJsSB.append("'").append(arg).append("',");
				}
			}
			evalJsSB.append(flag ? "true" : "false");
			evalJsSB.append(")");	
		}
		Activity activity = (Activity) getContext();
		// Posted to the UI thread. From KitKat on it uses evaluateJavascript with resultCallback,
		// while older versions load a javascript: URL and resultCallback is never called.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					evaluateJavascript(evalJsSB.toString(), resultCallback);
				} else {
					loadUrl("javascript:" + evalJsSB.toString());
				}
			}
		});
	}

}
