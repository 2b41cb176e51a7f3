/*
 * Keeps a static registry of AsyncHttpClientX instances, keyed by an app key, and sends GET and
 * POST requests through them. Loading the class builds the main client (10 s timeout,
 * Application-ID "widget", persistent cookie store) and registers it under MAIN_HTTP_CLIENT.
 * createNewAsyncHttpClient adds further clients, each starting with the cookies accumulated by
 * persistCookies. Relative request URLs are resolved against BASE_URL by getAbsoluteUrl, which
 * yields HttpConstants.ERROR_INVALID_URL_CODE when BASE_URL is blank, and post then skips sending.
 * After sending, the RequestHandle is handed to JSON and file handlers so they can cancel their
 * own request, and all of this state is static and shared by every caller.
 */
package com.library.android.widget.http.asynchttp;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.library.android.widget.http.HttpConstants;
import com.library.android.widget.outlet.OutletCenter;
import com.library.android.widget.utils.log.WidgetLogger;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;

/**
 * 类描述： Http请求封装
 * 
 */
public class AsyncHttpHelper {

    /** 调试*/
    public static final String TAG = "AsyncHttpHelper";

    /** 主HttpClient */
    public static final String MAIN_HTTP_CLIENT = "mainHttpClient";

    /** 新建HttpClient的请求头Application-ID key */
    public static final String AppIDHeaderKey = "Application-ID";
    
    /** 公用HttpClient的请求头Authorization key */
    public static final String SCCoreAuthHeader = "Authorization";
    
    /** 公用HttpClient请求的BASE URL */
    public static String BASE_URL = null;
    
    /** 公用的http端口，默认为80 */
    public static int HTTP_PORT = 80;
    
    /** 公用的https端口，默认为443 */
    public static int HTTPS_PORT = 443;

    /** cookies拼接字符串容器 */
    private static final StringBuffer cookiesSB = new StringBuffer();

    /** http请求方法*/
    public enum HttpMethod {
        Post,//提交表单 
        Get,//查询 
        Put,//创建实体，更新实体
        Delete,//删除实体
    }

    /** httpClient容器 */
    private static Map<String, AsyncHttpClientX> httpClientMap = new HashMap<String, AsyncHttpClientX>();

    /** 主httpClient */
    private static AsyncHttpClientX mainHttpClient = new AsyncHttpClientX(false, HTTP_PORT, HTTPS_PORT);

    /**
     * 设置 SSLSocketFactory，解决不信任服务器证书问题
     * 
     * @param httpClient
     */
    private static void setSSLSocketFactory(AsyncHttpClientX httpClient) {

        SSLSocketFactory sslSF = MySSLSocketFactory.getFixedSocketFactory();

        mainHttpClient.setSSLSocketFactory(sslSF);
    }

    /**
     * 静态代码块，设置默认的请求超时时间为10S，设置默认请求头 Application-ID: widget
     */
    static {
        // The field initializers have already run in textual order, so httpClientMap exists and
        // mainHttpClient was built with HTTP_PORT 80 and HTTPS_PORT 443; changing those fields
        // later does not alter the main client.
        mainHttpClient.setTimeout(10 * 1000);// 10s

        // Sets the default Application-ID value to widget; setAppIDHeaderKey sets this header
        // again with another value.
        mainHttpClient.addHeader(AppIDHeaderKey, "widget");

        /** 持久化cookie*/
        PersistentCookieStore myCookieStore = new PersistentCookieStore(OutletCenter.getHappOutlet()
                .getApplication());

        // Goes through AsyncHttpClientX.setCookieStore, so the store is installed on the client
        // and also kept for getPersistentCookieStore; building it needs the application from
        // OutletCenter at the moment this class first loads.
        mainHttpClient.setCookieStore(myCookieStore);

        // Registering the main client is what lets the keyless get and post, and persistCookies
        // with sync, reach it.
        httpClientMap.put(MAIN_HTTP_CLIENT, mainHttpClient);

    }

    /**
     * 新建指定http client
     * 
     * @param appKey
     * @return
     */
    public static AsyncHttpClientX createNewAsyncHttpClient(String appKey, int httpPort, int httpsPort) {

        // Per-app clients, unlike the main client, ask for the NoHttpResponseException fix and use
        // the ports given; they do not get the 10 s timeout that the static block sets on the main
        // client.
        AsyncHttpClientX newHttpClient = new AsyncHttpClientX(true,httpPort,httpsPort);// 修复NoHttpResponseException

        newHttpClient.addHeader(AppIDHeaderKey, appKey);

        // The accumulated string is split on ';', e.g. "a=1;b=2" gives "a=1" and "b=2", each added
        // as its own Cookie header; with nothing persisted yet the array is empty and no header is
        // added.
        String[] cookiesStrArr = TextUtils.split(getCookiesStr(), ";");
       
        //添加cookies
        for (String cookiesStr : cookiesStrArr) {
            
            newHttpClient.addHeader("Cookie", cookiesStr);
            
        }

        /** 持久化cookie*/
        PersistentCookieStore myCookieStore = new PersistentCookieStore(OutletCenter.getHappOutlet()
                .getApplication());

        // Each client gets its own PersistentCookieStore instance over the same application
        // context.
        newHttpClient.setCookieStore(myCookieStore);

        // Reusing an app key replaces the earlier client in the registry; passing MAIN_HTTP_CLIENT
        // would replace the client used by keyless get and post, while the mainHttpClient field
        // used by setTimeout, reset and cancelAllRequests keeps the original.
        httpClientMap.put(appKey, newHttpClient);

        return newHttpClient;
    }

    /**
     * 移除指定http client
     * 
     * @param appKey
     */
    public static void removeNewAsyncHttpClient(String appKey) {

        // After removal, get and post with this key have no client to call.
        if (httpClientMap.get(appKey) != null) {

            httpClientMap.remove(appKey);

        }

    }

    /**
     * 取得指定http client
     * 
     * @param appKey
     * @return
     */
    public static AsyncHttpClientX getNewAsyncHttpClient(String appKey) {

        // Returns null for a key that was never registered or has been removed.
        return httpClientMap.get(appKey);
    }

    /**
     * 获取httpClientMap的所有AsyncHttpClientX
     * 
     * @return List<AsyncHttpClientX>
     */
    public static List<AsyncHttpClientX> getAllHttpClient() {

        List<AsyncHttpClientX> list = new ArrayList<AsyncHttpClientX>();

        // Copies the values into a new list, so changing the list does not change the registry.
        list.addAll(httpClientMap.values());

        return list;

    }
    
    /**
     * 获取BASE_URL
     * 
     * @return
     */
    public static String getBASE_URL() {
        
        return BASE_URL;
        
    }

    /**
     * 设置BASE_URL
     * 
     * @param bASE_URL
     */
    public static void setBASE_URL(String bASE_URL) {
        // Read on every getAbsoluteUrl call, so a change applies from the next request on.
        BASE_URL = bASE_URL;
    }

    /**
     * 重设mainHttpClient
     */
    public static void reset() {

        // Restores only the main client's timeout to 10 s, undoing setTimeout and leaving headers
        // and cookies as they are; the file handler calls this on failure and on cancel.
        mainHttpClient.setTimeout(10 * 1000);// 10s
    }

    /**
     * 设置超时
     * 
     * @param timeout
     */
    public static void setTimeout(int timeout) {

        // Affects the main client only, in milliseconds as the 10 * 1000 used for 10 s elsewhere
        // shows; per-app clients keep their own timeout.
        mainHttpClient.setTimeout(timeout);

    }

    public static void setAppIDHeaderKey(String appIDHeaderKey) {
        
        // The argument is the header value, stored under the Application-ID header of the main
        // client only.
        mainHttpClient.addHeader(AppIDHeaderKey, appIDHeaderKey);
        
    }

    public static void cancelAllRequests() {

        // Cancels only requests sent through the main client; true lets running requests be
        // interrupted.
        mainHttpClient.cancelAllRequests(true);

    }

    /**
     * http get 请求封装（使用主客户端Http Client）
     * 
     * @param url
     * @param params
     * @param responseHandler
     */
    public static RequestHandle get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {

        // Delegates with MAIN_HTTP_CLIENT, so it works only while the main client is still
        // registered.
        return get(MAIN_HTTP_CLIENT, url, params, responseHandler);

    }

    public static RequestHandle get(String appKey, String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {

        String realUrl = getAbsoluteUrl(url);

            // The key must be registered, since getNewAsyncHttpClient returns null otherwise.
            RequestHandle requestHandle = getNewAsyncHttpClient(appKey).get(realUrl, params, responseHandler);
            
            //将requestHandle赋予responseHandler
            if (responseHandler instanceof AsyncHttpResponseJsonHandler) {
                
                ((AsyncHttpResponseJsonHandler) responseHandler).setRequestHandle(requestHandle);
                
            } else if (responseHandler instanceof AsyncHttpResponseFileHandler) {
                
                ((AsyncHttpResponseFileHandler) responseHandler).setRequestHandle(requestHandle);
                
            }
            
            // Handler types other than the two above are not given the handle; the caller gets it
            // only from this return value.
            return requestHandle;

    }

    /**
     * http post 请求封装（使用主客户端Http Client）
     * 
     * @param url
     * @param params
     * @param responseHandler
     */
    public static RequestHandle post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {

        return post(MAIN_HTTP_CLIENT, url, params, responseHandler);

    }

    public static RequestHandle post(String appKey, String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {

        String realUrl = getAbsoluteUrl(url);

        RequestHandle requestHandle = null;
        
        // Case-insensitive match against the sentinel that getAbsoluteUrl returns when BASE_URL is
        // blank; in that case nothing is sent, the handler gets no callback and null is returned.
        if (StringUtils.equalsIgnoreCase(realUrl, HttpConstants.ERROR_INVALID_URL_CODE)) {

            // 无效的url，不发送请求

        } else {

            // 一次查询期间记录日志
            WidgetLogger.v("Http Post: " + realUrl);

            // The URL is logged for every post that is sent, the params only when present.
            if (params != null) {

                WidgetLogger.v("Params: " + params.toString());
                

            }

            requestHandle = getNewAsyncHttpClient(appKey).post(realUrl, params, responseHandler);
            
            //将requestHandle赋予responseHandler
            if (responseHandler instanceof AsyncHttpResponseJsonHandler) {
                
                ((AsyncHttpResponseJsonHandler) responseHandler).setRequestHandle(requestHandle);
                
            } else if (responseHandler instanceof AsyncHttpResponseFileHandler) {
                
                ((AsyncHttpResponseFileHandler) responseHandler).setRequestHandle(requestHandle);
                
            }

        }
        
        // Null when the URL was the invalid sentinel, otherwise the client's handle for this
        // request.
        return requestHandle;

    }

    /**
     * 获取cookies
     * 
     * @return
     */
    public static CookieStore getCookieStore() {

        // Reads the store that setCookieStore in the static block placed in the main client's
        // HttpContext; null if that attribute is absent.
        CookieStore cookieStore = (CookieStore) mainHttpClient.getHttpContext().getAttribute(
                ClientContext.COOKIE_STORE);

        return cookieStore;

    }

    /**
     * 取得当前请求的Cookie
     * 
     * @return
     */
    @Deprecated
    private static Cookie getCookie() {

        CookieStore store = getCookieStore();

        Cookie cookieSession = null;

        // With no store or no cookie list, null is returned.
        if (store != null && store.getCookies() != null) {

            for (int i = 0; i < store.getCookies().size(); i++) {

                cookieSession = store.getCookies().get(i);

                // The first cookie named jsessionid, in any letter case, wins, e.g. cookies [a,
                // JSESSIONID, b] give JSESSIONID.
                if (cookieSession.getName().equalsIgnoreCase("jsessionid")) {
                    return cookieSession;
                }

            }

            // When no session cookie is found, the last cookie scanned is returned, e.g. [a, b]
            // gives b, or null for an empty list.
            return cookieSession;

        } else {

            return cookieSession;
        }

    }

    /**
     * 同步cookie至浏览器的webView
     * 
     * @param domain
     */
    @Deprecated
    public static void setCookieForWebView(String domain) {

        // createInstance has to run before CookieSyncManager.getInstance is used below.
        CookieSyncManager.createInstance(OutletCenter.getHappOutlet().getApplication());

        CookieManager cookieManager = CookieManager.getInstance();

        Cookie cookie = getCookie();

        if (cookie != null) {

            // Session cookies already in the WebView are cleared, so only this one cookie comes
            // from the client.
            cookieManager.removeSessionCookie();

            // Built as name=value; domain=..., e.g. a cookie JSESSIONID with value abc gives
            // "JSESSIONID=abc; domain=" followed by the cookie's own domain.
            String cookieValue = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();

            cookieManager.setCookie(domain, cookieValue);

            // Flushes the change to the WebView's persistent cookie storage.
            CookieSyncManager.getInstance().sync();

        }

    }
    
    /**
     * 持久化cookies
     * @param cookiesStr cookies字符串 
     * @param sync 是否同步到所有httpClient 
     * 
     */
    public static void persistCookies(String cookiesStr, boolean sync) {

        // The separator goes in only between entries, e.g. "a=1" and then "b=2" gives "a=1;b=2";
        // the first call adds none.
        if (cookiesSB.length() != 0) {

            cookiesSB.append(";");

        }

        cookiesSB.append(cookiesStr);

        // Without sync, only clients created later by createNewAsyncHttpClient see the new
        // cookies.
        if (sync) { // 同步 

            Set<String> keySet = httpClientMap.keySet();

            Iterator<String> iterator = keySet.iterator();

            while (iterator.hasNext()) {

                String client = iterator.next();

                AsyncHttpClientX asyncHttpClientX = httpClientMap.get(client);

                // Each registered client, the main one included, is given every cookie in the
                // whole accumulated string, not only cookiesStr.
                String[] cookiesStrArr = TextUtils.split(getCookiesStr(), ";");
                
                //添加cookies
                for (String cookiesStrTemp : cookiesStrArr) {
                    
                    asyncHttpClientX.addHeader("Cookie", cookiesStrTemp);
                    
                }

            }

        }

    }
    
    /**
     * 持久化cookies
     * @param cookiesStr cookies字符串
     * 
     */
    public static void persistCookies(String cookiesStr) {

        // Defaults to syncing to every registered client.
        persistCookies(cookiesStr, true);

    }

    /**
     * getCookies的字符串形式
     * 
     * @return
     */
    public static String getCookiesStr() {

        // The ';'-separated cookies appended by persistCookies; the string is empty until the
        // first call.
        return cookiesSB.toString();

    }

    /**
     * 获取完整url
     * 
     * @param relativeUrl
     * @return
     */
    public static String getAbsoluteUrl(String relativeUrl) {

        if (!relativeUrl.startsWith("http://") && !relativeUrl.startsWith("https://")) {
            
            if (StringUtils.isBlank(BASE_URL)) {
                
                // This sentinel is what post checks to skip sending.
                relativeUrl = HttpConstants.ERROR_INVALID_URL_CODE;
                
            } else {
                
                StringBuffer sbTemp = new StringBuffer(BASE_URL);
                
                // BASE_URL的存在，请求url是否存在/处理
                if (BASE_URL.endsWith("/") && relativeUrl.startsWith("/")) {
                    
                    // Drops the duplicate slash, e.g. BASE_URL ending in "/api/" with "/users"
                    // gives ".../api/users".
                    relativeUrl = sbTemp.append(relativeUrl.substring(1)).toString(); // 保留一个/
                    
                } else if (BASE_URL.endsWith("/") && !relativeUrl.startsWith("/")) {
                    
                    relativeUrl = sbTemp.append(relativeUrl).toString();
                    
                } else if (!BASE_URL.endsWith("/") && relativeUrl.startsWith("/")) {
                    
                    // e.g. BASE_URL ending in "/api" with "/users" gives ".../api/users".
                    relativeUrl = sbTemp.append(relativeUrl).toString();
                    
                } else {
                    
                    // e.g. BASE_URL ending in "/api" with "users" gives ".../api/users", so every
                    // branch leaves exactly one slash at the join.
                    relativeUrl = sbTemp.append("/").append(relativeUrl).toString(); // 补一个/
                    
                }
                
            }
            
        } 
        
        return relativeUrl;
        
    }

}
