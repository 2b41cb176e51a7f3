/*
 * Extends the loopj AsyncHttpClient so that the PersistentCookieStore it is given stays reachable.
 * setCookieStore both installs the store on the client and keeps it in a field that
 * getPersistentCookieStore returns, while setPersistentCookieStore alone only updates that field.
 */
package com.library.android.widget.http.asynchttp;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

public class AsyncHttpClientX extends AsyncHttpClient {

    /** 持久化cookie */
    private PersistentCookieStore mPersistentCookieStore;

    /**
     * Passes the flag and ports straight to AsyncHttpClient; AsyncHttpHelper uses false for its
     * main client and true for per-app clients.
     */
    public AsyncHttpClientX(boolean fixNoHttpResponseException, int httpPort, int httpsPort) {
        super(fixNoHttpResponseException, httpPort, httpsPort);
    }

    public void setCookieStore(PersistentCookieStore cookieStore) {
        super.setCookieStore(cookieStore);
        setPersistentCookieStore(cookieStore);
    }

    public PersistentCookieStore getPersistentCookieStore() {
        return mPersistentCookieStore;
    }

    public void setPersistentCookieStore(PersistentCookieStore persistentCookieStore) {
        this.mPersistentCookieStore = persistentCookieStore;
    }

}
