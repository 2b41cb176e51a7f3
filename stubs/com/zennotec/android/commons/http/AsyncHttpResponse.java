// Stand-in for the maker's HTTP library class com.zennotec.android.commons.http.AsyncHttpResponse
// (not served by any registry): a loopj text response handler with success/failure callbacks.
package com.zennotec.android.commons.http;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public abstract class AsyncHttpResponse extends TextHttpResponseHandler {

    public abstract void success(String content);

    public abstract void failure(Throwable error);

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        success(responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        failure(throwable);
    }
}
