package com.library.android.widget.http.asynchttp;

import com.alibaba.fastjson.JSONObject;

import org.apache.http.Header;

/** 
 * 描述：异步请求返回Json接口
 */
public interface AsyncHttpResponseTextInterface {
    
    /** 
     * 该方法，会重载到原TextHttpResponseHandler的onStart() 
     */
    public void onAsyncStart();
    
    /** 
     * 该方法，会重载到原TextHttpResponseHandler的onProgress(int bytesWritten, int totalSize) 
     */
    public void onAsyncProgress(int bytesWritten, int totalSize);
    
    /** 
     * 该方法，重载到原TextHttpResponseHandler的onSuccess(int statusCode, Header[] headers, String responseString) 
     */
    public void onAsyncSuccess(int statusCode, Header[] headers, JSONObject jsonObject);
    
    /** 
     * 该方法，重载到原TextHttpResponseHandler的onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) 
     */
    public void onAsyncFailure(int statusCode, Header[] headers, JSONObject errorJsonObject, Throwable throwable);
    
    /** 
     * 该方法，重载到原TextHttpResponseHandler的onCancel() 
     */
    public void onAsyncCancel();
    
    /** 
     * 该方法，重载到原TextHttpResponseHandler的onFinish() 
     */
    public void onAsyncFinish();
    
}
