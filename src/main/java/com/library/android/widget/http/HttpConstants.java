/*
 * Holds the error codes the HTTP layer reports, plus a lookup from each JsonHttpResponseKey to its
 * code. The static block fills CODE_MAP once at class load through codeMapPut, keyed by the enum
 * constant's name, and codeMapGet reads it back the same way. ERROR_INVALID_URL_CODE also serves
 * as the sentinel URL that AsyncHttpHelper.getAbsoluteUrl returns and AsyncHttpHelper.post checks
 * for.
 */
package com.library.android.widget.http;

import java.util.HashMap;
import java.util.Map;

public class HttpConstants {

    /**
     * 枚举，响应的Json key，再将其转化为String
     * 
     */
    public static enum JsonHttpResponseKey {

        /** http错误 */
        ON_FAILURE,

        /** 文件下载错误 */
        DOWNLOAD_ERROR,

        /** 无效的url */
        ERROR_INVALID_URL,

    }

    /** HTTP错误代码 */
    public static final String ON_FAILURE_CODE = "E1SP0001";

    /** 文件错误代码 **/
    public static final String FILE_DOWNLOAD_ERROR_CODE = "EX00003";

    /** 无效的URL代码 */
    public static final String ERROR_INVALID_URL_CODE = "http://error_invalid_url";

    /** 错误代码映射 */
    public static final Map<String, String> CODE_MAP = new HashMap<String, String>();

    static {

        /** 初始化CODE_MAP */
        codeMapPut(JsonHttpResponseKey.ON_FAILURE, ON_FAILURE_CODE);

        codeMapPut(JsonHttpResponseKey.DOWNLOAD_ERROR, FILE_DOWNLOAD_ERROR_CODE);

        codeMapPut(JsonHttpResponseKey.ERROR_INVALID_URL, ERROR_INVALID_URL_CODE);

    }

    /**
     * CODE_MAP添加方法
     * 
     * @param key
     * @param value
     */
    public static void codeMapPut(JsonHttpResponseKey key, String value) {

        // Keys by the constant's name, e.g. ON_FAILURE is stored as "ON_FAILURE", so putting the
        // same key again overwrites the earlier code.
        CODE_MAP.put(key.toString(), value);

    }

    /**
     * CODE_MAP获取方法
     * 
     * @param key
     * @return
     */
    public static String codeMapGet(JsonHttpResponseKey key) {

        // Returns null for a key that has never been put.
        return CODE_MAP.get(key.toString());

    }

}
