/*
 * Sends one form-encoded POST to the stored URL on a background thread and logs the response
 * status code and body. The body always carries the same two fixed parameters. Each call makes its
 * own DefaultHttpClient, whose connection manager is shut down in the finally block whether or not
 * the request throws.
 */
package com.library.android.widget.http.httpClient;

import android.util.Log;

import com.library.android.widget.annotation.WidgetMark;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 在新线程中向服务器发送带固定参数的POST请求，并打印返回结果
 */
@WidgetMark(gid = Long.class,name =
"type")
@Deprecated
public class sendRequestToServer {
    private String url;
    private String userId;
    private String channelId;

    /**
     * @param url       服务器地址
     * @param userId    用户ID
     * @param channelId 渠道ID
     */
    public sendRequestToServer(String url, String userId, String channelId) {
        this.url = url;
        this.userId = userId;
        this.channelId = channelId;
    }

    public void send() {
        // send returns at once; the network work runs on a new thread, as Android throws
        // NetworkOnMainThreadException for network calls on the main thread.
        new Thread(new Runnable() {
            public void run() {
                List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();

                params.add(new BasicNameValuePair("param1", "Post方法"));
                params.add(new BasicNameValuePair("param2", "第二个参数"));

                // 建立HttpClient物件
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    // 建立HttpPost物件
                    HttpPost httpPost = new HttpPost(url);
                    // 设定Post参数
                    httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    // 取得http状态码
                    Log.i("Show Message 1", "resCode = "
                            + httpResponse.getStatusLine().getStatusCode());
                    // 取得Server回传的内容
                    Log.i("Show Message 2", "result = "
                            + EntityUtils.toString(httpResponse.getEntity(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    // Errors are printed and not passed on; the thread then ends, with no result
                    // reported to the caller.
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Releases the client's connections even when execute or reading the body
                    // failed.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }).start();
    }
}
