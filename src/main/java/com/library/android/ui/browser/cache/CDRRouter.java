/*
 * Decides, in a fixed order of checks, how each intercepted WebView request is answered, and hands
 * the work to a CDRDistribution built for that request. Ad URLs get an empty response. Devices
 * below KitKat, blank schemes and file URLs get a code-100 fall-through. The happ.example host is
 * served from assets. After that, if local caching is off, the request falls through with code
 * 100. Otherwise HTML requests get code 101 and all other requests go to the cache lookup. Because
 * the order is fixed, ad filtering applies even to HAPP URLs, and HAPP assets are served whether
 * or not caching is on.
 */
package com.library.android.ui.browser.cache;

import android.annotation.TargetApi;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.library.android.ui.browser.cache.db.CacheDbHelper;
import com.library.android.ui.utils.XWebADFilterUtils;
import com.library.android.widget.utils.log.WidgetLogger;

import org.apache.commons.lang.StringUtils;

/**
 * CDR路由：
 * 1>广告拦截过滤 ＝>　2>模式判断处理 　=> HAPP资源／网络请求
 *
 * 1> 拦截广告，如果直接使用，会有不必要的Loading效果，使效果不好。
 * 2> 处理选择加载 HAPP资源|| 网络请求
 */
public class CDRRouter {

    private static final String TAG = "CDRRouter";
    private static final String ERROR_ILLEAGL_PATH = "WebResourceResponse路径非法，所以设置WebResourceResponse预加载不成功";

    /**
     * 进行路由，分析处理CDR协议
     *
     * @param view
     * @param assetManager
     * @param request
     * @return
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static WebResourceResponse route(WebView view, AssetManager assetManager, WebResourceRequest request) {
        // The distribution is built before any check, so even ad requests construct it.
        String url = request.getUrl().toString();
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        CDRDistribution distribution = new CDRDistribution(view, assetManager, request);
        if (isAdContent(view, url)) {
            // 针对特定纯广告页面不进行任何加载
            return distribution.distributeAdResponse();
        } else if (isLowerKitkat()) {
            // Kitcat 版本
            return distribution.distributeSuperResponse(CDRDistribution.RESPONSE_CODE_DEFAUTL);
        } else if (isSchemeIllegal(scheme)) {
            return distribution.distributeSuperResponse(CDRDistribution.RESPONSE_CODE_DEFAUTL);
        } else if (isFilePath(scheme)) {
            return distribution.distributeSuperResponse(CDRDistribution.RESPONSE_CODE_DEFAUTL);
        } else if (isHappProtocol(host)) {
            return distribution.distributeHappResponse();
        } else if (!isHappCacheOn(view)) {
            //HAPP未打开缓存功能
            return distribution.distributeSuperResponse(CDRDistribution.RESPONSE_CODE_DEFAUTL);
        } else if (isHtmlRequest(url)) {
            //HTML资源
            return distribution.distributeHtmlResponse();
        } else {
            //CACHE资源
            return distribution.distributeCacheResponse();
        }
    }

    /**
     * 检测是否合法
     *
     * @param scheme
     * @return
     */
    public static boolean isSchemeIllegal(String scheme) {
        // isBlank is true for null, empty or whitespace-only schemes, such as a URL with no
        // scheme.
        if (StringUtils.isBlank(scheme)) {
            WidgetLogger.w(TAG, ERROR_ILLEAGL_PATH);
            return true;
        }
        return false;
    }

    /**
     * 判断这个scheme是否file方式
     *
     * @param scheme
     * @return
     */
    public static boolean isFilePath(String scheme) {
        // Exact, case-sensitive match: only the scheme "file" counts.
        return StringUtils.equals("file", scheme);
    }

    /**
     * 判断是否是CDR协议
     *
     * @return
     */
    public static boolean isHappProtocol(String host) {
        // Exact host match: subdomains of happ.example do not count.
        return StringUtils.equals("happ.example", host);
    }

    /**
     * 过滤广告页面 不做任何加载
     *
     * @param view
     * @param url
     */
    public static boolean isAdContent(WebView view, String url) {
        // The URL is lowercased before lookup, so ad matching ignores case in the URL.
        return XWebADFilterUtils.hasAd(view.getContext(), url.toLowerCase());
    }


    /**
     * 低版本处理
     *
     * @return
     */
    public static boolean isLowerKitkat() {
        // Below API 19, every request that is not an ad falls through with code 100.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    /**
     * 判定是否是html文件
     *
     * @param mUrl
     * @return
     */
    public static boolean isHtmlRequest(String mUrl) {
        String extensionName = MimeTypeMap.getFileExtensionFromUrl(mUrl);
        return extensionName != null && extensionName.equalsIgnoreCase("html");
    }

    /**
     * 是否打开了本地缓存
     *
     * @param view
     * @return
     */
    public static boolean isHappCacheOn(WebView view) {
        // The cache switch is read from the CacheDbHelper singleton on every routed request.
        return CacheDbHelper.getInstance(view.getContext()).isLocalCacheOn();
    }
}
