/*
 * Customizes WebView callbacks for a JsContainer: as each page starts it injects a window.happ
 * identity object and arms a timeout, which onPageFinished disarms. On Lollipop and later,
 * resource requests go through CDRRouter, and responses the router tags are handed back to default
 * loading. Load errors, whether reported by the WebView or raised by the timeout, record the
 * failing URL on the container and open ErrorActivity for a result only when the widgets config
 * enables it. SSL errors cancel the request. The timeout runnable and the page callbacks share one
 * Handler, so each start and stop acts on the same posted task.
 */
package com.library.android.ui.browser.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.library.android.ui.activity.basic.JsActivity;
import com.library.android.ui.browser.cache.CDRDistribution;
import com.library.android.ui.browser.cache.CDRRouter;
import com.library.android.ui.container.basic.JsContainer;
import com.library.android.ui.error.activity.ErrorActivity;
import com.library.android.widget.utils.log.WidgetLogger;
import com.library.android.widget.utils.properties.WidgetPropertiesUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;

public class XWebViewClient extends WebViewClient {

    protected JsContainer jsContainer;

    /**
     * Milliseconds between page start and the simulated timeout error; 15000 is 15 seconds.
     */
    private int coreTimeoutLimit = 15000;

    private Handler uiHandler = null;
    private TimeoutThread timeoutThread = null;

    /**
     * Set once per class load from widgets-config.properties; a missing value, any text
     * BooleanUtils does not read as true, or a failed read leaves it false, so error pages are not
     * shown by default.
     */
    private static boolean forwardErrorPage = false;

    static {
        try {
            String errorpageconfig = WidgetPropertiesUtils.getProperty("widgets/widgets-config.properties", "webview.forward.errorpage");
            forwardErrorPage = BooleanUtils.toBoolean(errorpageconfig);
        } catch (Exception e) {
            forwardErrorPage = false;
            WidgetLogger.e(e.getMessage());
        }
    }

    /**
     * Creating the timeout runnable here binds its Handler to the calling thread's Looper, so the
     * client must be built on a thread that has one, normally the main thread.
     */
    public XWebViewClient(JsContainer jsContainer) {
        this.jsContainer = jsContainer;
        timeoutThread = new TimeoutThread();
    }

    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    public void onTooManyRedirects(WebView view, Message cancelMsg,
                                   Message continueMsg) {
        super.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @SuppressWarnings("deprecation")
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Arms the timeout before the page loads; if onPageFinished does not arrive within
        // coreTimeoutLimit, the runnable reports an error.
        timeoutThread.startTimeoutThread();

        // The javascript: URL defines window.happ in the page so its scripts can detect this host
        // and its version.
        StringBuffer script = new StringBuffer("javascript:");
        script.append("var happ = {agent:'HappAndroid',name:'Happ',version:'2.1.0'};");
        script.append("window.happ = happ;");
        view.loadUrl(script.toString());

        super.onPageStarted(view, url, favicon);
    }

    public void onPageFinished(WebView view, String url) {
        // Removes the pending timeout so a page that finished in time raises no error.
        timeoutThread.stopTimeoutThread();

        super.onPageFinished(view, url);
    }

    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        // The failing URL is stored on the container before any error page opens; the intent
        // points ErrorActivity at a bundled error page, and its result returns under
        // ERROR_ACTIVITY_REQUSET_CODE.
        jsContainer.setFailingUrl(failingUrl);
        Intent intent = new Intent();
        intent.setClass(jsContainer.getCurrentActivity(), ErrorActivity.class);
        intent.putExtra("url", "file:///android_asset/happ/views/error/error.html");
        if (forwardErrorPage) {
            jsContainer.getCurrentActivity().startActivityForResult(intent, JsActivity.ERROR_ACTIVITY_REQUSET_CODE);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @SuppressWarnings("deprecation")
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The router may return null, which lets the WebView load normally, or a response of its
        // own.
        String url = request.getUrl().toString();
        AssetManager asset = jsContainer.getCurrentActivity().getAssets();
        WebResourceResponse response = CDRRouter.route(view, asset, request);

        // responses tagged by the router fall back to the default handling; their code decides the download
        if (response != null && response.getReasonPhrase() != null && StringUtils.equals(response.getReasonPhrase(), "HappCdrResponseTag")) {
            // The default response is passed with the router's tagged one to CDRDistribution, then
            // returned so the WebView uses it.
            WebResourceResponse superResponse = super.shouldInterceptRequest(view, request);
            CDRDistribution.afterDistributeSuperResponse(view, url, response, superResponse);
            return superResponse;
        }
        else {
            return response;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();

        // Web schemes return false so the WebView loads them in place; "ftp" has no colon, so any
        // scheme starting with those letters matches too, while other schemes go to the default
        // handling.
        if (StringUtils.startsWithIgnoreCase(url, "http:")
                || StringUtils.startsWithIgnoreCase(url, "https:")
                || StringUtils.startsWithIgnoreCase(url, "ftp")) {
            return false;
        }
        else {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    private WebResourceResponse getCssWebResourceResponseFromString() {
        return getUtf8EncodedCssWebResourceResponse(
                new StringBufferInputStream("body { background-color: #F781F3; }"));
    }

    /**
     * Returns null when style.css cannot be opened from the assets, because the IOException is
     * swallowed.
     */
    private WebResourceResponse getCssWebResourceResponseFromAsset() {
        WebResourceResponse response = null;
        try {
            response = getUtf8EncodedCssWebResourceResponse(jsContainer.getCurrentActivity()
                    .getAssets().open("style.css"));
        } catch (IOException e) {
        }
        return response;
    }

    private WebResourceResponse getUtf8EncodedCssWebResourceResponse(InputStream data) {
        return new WebResourceResponse("text/css", "UTF-8", data);
    }

    @SuppressLint("NewApi")
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Mixed-content mode exists from API 21 on and affects later loads in this WebView: secure
        // pages keep refusing insecure content. The request that raised this SSL error is cancelled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        handler.cancel();
    }

    public void setTimeoutLimit(int timeoutlimit) {
        this.coreTimeoutLimit = timeoutlimit;
    }

    /**
     * A Runnable posted with a delay rather than a real thread; removeCallbacks drops every
     * pending post of this instance, so a stop also clears extra posts left by repeated starts.
     */
    private class TimeoutThread implements Runnable {
        private Handler handler = null;

        public TimeoutThread() {
            handler = (uiHandler == null) ? new Handler() : uiHandler;
        }

        @Override
        public void run() {
            try {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                // Simulates a load failure through the legacy callback, using the engine's current
                // URL as failingUrl, then clears any other pending posts; exceptions are logged
                // rather than thrown on the Handler's thread.
                onReceivedError(jsContainer.getXEngine(), -6,
                        "超时", jsContainer.getXEngine().getUrl());
                stopTimeoutThread();
            } catch (Exception e) {
                WidgetLogger.e("XWebViewClient", e);
            }
        }

        public void startTimeoutThread() {
            WidgetLogger.i("startTOT", "最大超时时间是：" + coreTimeoutLimit);
            // coreTimeoutLimit is read when the task is posted, so setTimeoutLimit affects the
            // next page start, not a timeout already counting.
            handler.postDelayed(this, coreTimeoutLimit);
        }

        public void stopTimeoutThread() {
            WidgetLogger.i("stopTOT", "stopTimeoutThread，停止");
            handler.removeCallbacks(this);
        }
    }

}
