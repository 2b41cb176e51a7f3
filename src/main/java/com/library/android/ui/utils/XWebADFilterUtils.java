/*
 * Reports whether a URL contains any fragment from AD_URLS. With the array empty, the loop never
 * runs and hasAd returns false for every URL.
 */
package com.library.android.ui.utils;

import android.content.Context;

/**
 * 广告过滤：地址含有列表中的片段即拦截（列表为空时不拦截）
 */
public class XWebADFilterUtils {

    private static final String[] AD_URLS = {};

    public static boolean hasAd(Context context, String url) {
        for (String ad : AD_URLS) {
            if (url.contains(ad)) {
                return true;
            }
        }
        return false;
    }
}
