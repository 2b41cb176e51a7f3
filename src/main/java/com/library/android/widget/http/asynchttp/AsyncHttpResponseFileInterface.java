package com.library.android.widget.http.asynchttp;

import android.os.Bundle;

import java.io.File;

import org.apache.http.Header;

/**
 * On success the Bundle holds CORE_DOWNLOAD_FILE and, after a copy, CORE_DOWNLOAD_FILE_PATH.
 */
public interface AsyncHttpResponseFileInterface extends AsyncHttpResponseTextInterface {
    
    /**
     * 远程接口访问成功消息
     * 
     * @param bundle
     */
    void onAsyncSuccess(Bundle bundle);

    /**
     * 远程接口访问失败消息
     * 
     * @param statusCode
     * @param headers
     * @param throwable
     * @param response
     */
    void onAsyncFailure(int statusCode, Header[] headers, Throwable throwable, File response);
    
}
