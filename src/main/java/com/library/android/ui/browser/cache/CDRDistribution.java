/*
 * Turns one intercepted WebView request into a WebResourceResponse for CDRRouter. It serves HAPP
 * files from the APK assets, and cached copies from assets or downloaded files. Otherwise it gives
 * "super" responses: empty responses stamped with a status code and the HappCdrResponseTag reason.
 * afterDistributeSuperResponse later reads that code: 100 does nothing, 101 starts
 * DownloadCacheTask with false, and 102 starts it with true for the URL. URL, path, view and
 * assets are fixed in the constructor, so each instance serves one request.
 */
package com.library.android.ui.browser.cache;

import android.annotation.TargetApi;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.library.android.ui.browser.cache.db.CacheDbHelper;
import com.library.android.ui.browser.cache.db.OfflineRes;
import com.library.android.ui.utils.XWebRequestProcessUtils;
import com.library.android.ui.utils.XWebUtils;
import com.library.android.widget.utils.log.WidgetLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CDRDistribution {

    public static final String TAG = "CDRDistribution";
    public static final String RESPONSE_REASON_TAG = "HappCdrResponseTag";
    public static final String ERROR_HAPP_FILE = "CDR HAPP资源加载错误";


    // 请求HTML文件失败 用于下载保存HTML文件
    public static final int RESPONSE_CODE_ONLYSAVE = 101;
    // 加载Html或图片失败使用本地包 缓存过
    public static final int RESPONSE_CODE_CACHE = 102;
    //默认加载方式
    public static final int RESPONSE_CODE_DEFAUTL = 100;

    private WebView view;
    private String path;
    private String url;
    private WebResourceRequest request;
    private AssetManager assetManager;


    /**
     * 根据条件 分发资源
     *
     * @param view
     * @param assetManager
     * @param request
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CDRDistribution(WebView view, AssetManager assetManager, WebResourceRequest request) {
        this.view = view;
        url = request.getUrl().toString();
        this.assetManager = assetManager;
        Uri uri = Uri.parse(url);
        path = uri.getPath();
        this.request = request;
    }

    /**
     * 加载Webkitresponse
     * 所有请求失败的 都是用超级加载方式
     *
     * @param reson
     * @return
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse distributeSuperResponse(int reson) {
        WebResourceResponse response = distributeEmptryResponse();
        // The status code is the only signal afterDistributeSuperResponse uses to choose what to
        // do next.
        response.setStatusCodeAndReasonPhrase(reson, RESPONSE_REASON_TAG);
        return response;
    }

    /**
     * 加载空资源
     *
     * @return
     */
    public WebResourceResponse distributeEmptryResponse() {
        // Carries no MIME type, encoding or data.
        return new WebResourceResponse(null, null, null);
    }

    /**
     * 不加载资源
     *
     * @return
     */
    public WebResourceResponse distributeAdResponse() {
        return distributeEmptryResponse();
    }


    /**
     * 加载CDR协议中HAPP包里的资源
     *
     * @return
     */
    public WebResourceResponse distributeHappResponse() {
        WebResourceResponse response;
        try {
            // Drops the leading slash so the path is relative to the assets: /js/app.js opens
            // js/app.js.
            InputStream is = assetManager.open(StringUtils.substring(path,1));
            // The MIME type is derived from the URL, so it follows the file extension in the
            // request.
            String mimeType = XWebUtils.getMimeType(url);
            response = new WebResourceResponse(mimeType, "UTF-8", is);
        } catch (IOException e) {
            WidgetLogger.d(ERROR_HAPP_FILE);
            // A missing asset falls back with code 100, so no download is started for HAPP
            // resources.
            response = distributeSuperResponse(RESPONSE_CODE_DEFAUTL);
        }
        return response;
    }


    /**
     * 加载CDR协议都整个URL请求
     *
     * @return
     */
    public WebResourceResponse distributeHtmlResponse() {
        // HTML is never served from cache here. Code 101 causes a later download with the cache
        // flag set to false.
        return distributeSuperResponse(RESPONSE_CODE_ONLYSAVE);
    }

    /**
     * 加载CDR协议中整个URL 的资源缓存
     *
     * @return
     */
    public WebResourceResponse distributeCacheResponse() {
        // The cache key is the URL path alone, so the same path on two hosts maps to one entry.
        if (isInLocalCacheMap(view, path)) {
            WebResourceResponse response;
            InputStream is = null;
            try {
                String mimeType = XWebUtils.getMimeType(url);
                OfflineRes res = CacheDbHelper.getInstance(view.getContext()).getOfflineResMap().get(path);
                // packageRes values are asset names and downloadRes values are file paths. Any
                // other type leaves the stream null, and the response is built with no data.
                if (res.getType().equals("packageRes")) {
                    is = assetManager.open(res.getVal());
                } else if (res.getType().equals("downloadRes")) {
                    is = new FileInputStream(new File(res.getVal()));
                }
                response = new WebResourceResponse(mimeType, "UTF-8", is);
            } catch (IOException e) {
                // A cache entry that fails to open is deleted, and code 102 makes the resource
                // download and cache again.
                XWebRequestProcessUtils.deleteCache(view.getContext(), path);
                response = distributeSuperResponse(RESPONSE_CODE_CACHE);
            }
            return response;
        } else {
            // DEFAULT
            return distributeSuperResponse(RESPONSE_CODE_CACHE);
        }
    }


    /**
     * 判断此路径是否在本地缓存中
     *
     * @param view
     * @param url
     * @return
     */
    public static boolean isInLocalCacheMap(WebView view, String url) {
        // Reads the offline map from the CacheDbHelper singleton on every call.
        Map<?, ?> offlineMap = CacheDbHelper.getInstance(view.getContext()).getOfflineResMap();
        return offlineMap.containsKey(url);
    }


    /**
     * 判断是否是异步请求
     *
     * @param request
     * @return
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isAjaxRequest(WebResourceRequest request) {
        String uri = request.getUrl().toString();
        // Matches "userpager" anywhere in the URL, including the query.
        return uri.contains("userpager");
    }


    /**
     * 对URL进行请求后 判断 对于超级加载的资源 是否需要后续下载处理
     *
     * @param view
     * @param url
     * @param returnResponse
     * @param superResponse
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void afterDistributeSuperResponse(WebView view, String url, WebResourceResponse returnResponse, WebResourceResponse superResponse) {
        // Only returnResponse's code is read. Codes other than 101 and 102, including 100, start
        // nothing.
        switch (returnResponse.getStatusCode()) {
            case RESPONSE_CODE_DEFAUTL:
                // 不进行操作
                break;
            case RESPONSE_CODE_ONLYSAVE:
                new DownloadCacheTask(view.getContext(), false).execute(url);
                break;
            case RESPONSE_CODE_CACHE:
                new DownloadCacheTask(view.getContext(), true).execute(url);
                break;
            default:
                break;
        }
    }

}
