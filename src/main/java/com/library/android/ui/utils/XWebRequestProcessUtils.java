/*
 * Chooses the response for a WebView resource request by checking cases in order, and the first
 * match wins. URLs with a blank or file scheme keep the given response, and requests to the happ
 * provider host are answered from app assets. URLs the ad filter flags get an empty response. On
 * KitKat and later with the offline cache on, a path listed in the cache map is served from assets
 * or a downloaded file, and an unlisted path starts a background download so a later request can
 * hit the cache.
 */
package com.library.android.ui.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.library.android.ui.browser.cache.DownloadCacheTask;
import com.library.android.ui.browser.cache.db.CacheDbHelper;
import com.library.android.ui.browser.cache.db.OfflineRes;
import com.library.android.widget.utils.log.WidgetLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang.StringUtils;

/**
 * 注意: 在处理拦截外部url请求中，不依赖任何Cordova必选项或者可选项。
 */
public class XWebRequestProcessUtils {

    public static final String TAG = "XWebRequestProcessUtils";

    public static final String ERROR_ILLEAGL_PATH = "WebResourceResponse的路径非法，所以设置WebResourceResponse预加载不成功";
    public static final String ERROR_HAPP_FILE = "CDR HAPP资源加载错误";

    /**
     * The passed response is returned unchanged whenever no branch replaces it.
     */
    public static WebResourceResponse ProcessRequest(WebView view, AssetManager assetManager, String oriUrl, WebResourceResponse response) {
        WebResourceResponse webResourceResponse = response;
        Uri uri = Uri.parse(oriUrl);
        String scheme = uri.getScheme();
        String path = uri.getPath();
        String host = uri.getHost();

        if (isSchemeIllegal(scheme) || isFilePath(scheme)) {
            // Scheme非法或文件类型的，这一不进行任何处理。
        } else if (isHappProtocol(host)) {
            // CDR开放协议
            try {
                // Dropping the first character removes the leading slash: a path of
                // "/www/index.html" opens the asset "www/index.html".
                InputStream inputStream = assetManager.open(StringUtils.substring(path, 1));
                String mimeType = XWebUtils.getMimeType(oriUrl);
                webResourceResponse = new WebResourceResponse(mimeType, "UTF-8", inputStream);
            } catch (IOException e) {
                // On a failed asset open, the original response stays in place.
                WidgetLogger.d(ERROR_HAPP_FILE);
            }
        } else if (isAdContent(view, oriUrl)) {
            // 广告过滤，有广告的请求返回空的WebResourceResponse。
            // The request gets a response with no data instead of going to the network.
            webResourceResponse = new WebResourceResponse(null, null, null);
        } else if ((!isLowerKitkat()) && isHappCacheOn(view)) {
            // 不低于Android4.4并且本地离线缓存功能开启的
            if (isInLocalCacheMap(view, path)) {
                // 如果文件在离线资源表中
                try {
                    InputStream inputStream = null;
                    String mimeType = XWebUtils.getMimeType(oriUrl);
                    // The cache map is keyed by URL path only, so the same path on different hosts
                    // shares one entry.
                    OfflineRes offlineRes = CacheDbHelper.getInstance(view.getContext()).getOfflineResMap().get(path);
                    // For "packageRes" the stored value is an asset name, and for "downloadRes" it
                    // is a filesystem path.
                    if (offlineRes.getType().equals("packageRes")) {
                        inputStream = assetManager.open(offlineRes.getVal());
                    } else if (offlineRes.getType().equals("downloadRes")) {
                        inputStream = new FileInputStream(new File(offlineRes.getVal()));
                    }
                    // The encoding is fixed at UTF-8 whatever the resource type.
                    webResourceResponse = new WebResourceResponse(mimeType, "UTF-8", inputStream);
                } catch (IOException e) {
                    // 读取过程打开文件可能会出现，文件路径可能出错或者不存在，清除无用缓存
                    deleteCache(view.getContext(), path);

                    // 下载，方便下次获取
                    new DownloadCacheTask(view.getContext(), true).execute(oriUrl);
                }
            } else {
                // 下载，方便下次获取
                new DownloadCacheTask(view.getContext(), true).execute(oriUrl);
            }
        }
        return webResourceResponse;
    }

    public static boolean isSchemeIllegal(String scheme) {
        boolean illegal = false;
        // A null, empty or whitespace scheme counts as illegal, as for a relative URL like
        // "/a.js", and logs a warning.
        if (StringUtils.isBlank(scheme)) {
            illegal = true;
            WidgetLogger.w(TAG, ERROR_ILLEAGL_PATH);
        }
        return illegal;
    }

    public static boolean isFilePath(String scheme) {
        // The comparison is exact and case-sensitive.
        return StringUtils.equals("file", scheme);
    }

    public static boolean isHappProtocol(String host) {
        return StringUtils.equals("happ.provider.example", host);
    }

    public static boolean isAdContent(WebView view, String oriUrl) {
        return XWebADFilterUtils.hasAd(view.getContext(), oriUrl.toLowerCase());
    }

    public static boolean isLowerKitkat() {
        // KITKAT is API level 19.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    public static boolean isHappCacheOn(WebView view) {
        return CacheDbHelper.getInstance(view.getContext()).isLocalCacheOn();
    }

    public static boolean isInLocalCacheMap(WebView view, String path) {
        return CacheDbHelper.getInstance(view.getContext()).getOfflineResMap().containsKey(path);
    }

    public static void deleteCache(Context context, String path) {
        // Removing the path from both the database and the in-memory map stops isInLocalCacheMap
        // from matching it, so the next request starts a download instead.
        CacheDbHelper.getInstance(context).delResFromDb(path);
        CacheDbHelper.getInstance(context).delResFromMap(path);
    }
}
