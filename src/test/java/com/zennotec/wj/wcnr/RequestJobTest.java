/*
 * Sends page requests through RequestApp.doRequest to the local platform server, which echoes
 * method, query, body, headers and cookies as JSON. The echo is read back from the success
 * callback's script. The test also checks the error callback for a port with nothing listening and
 * the cancel path of a core timeout on AsyncHttpHelper. Scripts are gathered with awaitJs, which
 * runs looper work until one arrives.
 */
package com.zennotec.wj.wcnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.CookieManager;

import com.alibaba.fastjson.JSONObject;
import com.library.android.ui.browser.bridge.UIJsBridge;
import com.library.android.widget.browser.bridge.RequestJsBridge;
import com.library.android.widget.http.asynchttp.AsyncHttpHelper;
import com.library.android.widget.http.asynchttp.AsyncHttpResponseJsonHandler;

import org.apache.http.Header;
import org.junit.Test;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

/** Job 16: RequestApp.doRequest GET/POST against the stand-in's echo; errors; HostApp.setCookieForNative. */
public class RequestJobTest extends ServerTestBase {

    /** The echo the stand-in sent back, as the page's success callback got it. */
    private static JSONObject echo(List<String> scripts) {
        // Only the first collected script is read; for ok({...},true), the JSON is what lies
        // between ok( and the last ,true).
        String js = scripts.get(0);
        assertTrue(js, js.startsWith("ok(") && js.endsWith(",true)"));
        return JSONObject.parseObject(js.substring("ok(".length(), js.lastIndexOf(",true)")));
    }

    @Test
    public void requestsReachTheServerAndAnswerThePage() throws Exception {
        HappActivityOffScreen1 activity = startMain(START_URL);
        RequestJsBridge requestApp = bridge(activity, "RequestApp");
        String base = server.getBaseUrl();

        // With no method given, the request goes as GET and data becomes the query string q=one.
        requestApp.doRequest("{\"url\":\"" + base + "/api/get\",\"data\":{\"q\":\"one\"},\"success\":\"ok\",\"error\":\"fail\"}");
        JSONObject get = echo(awaitJs(10000, s -> !s.isEmpty()));
        assertEquals("GET", get.getString("method"));
        assertEquals("q=one", get.getString("query"));

        // With method post, data goes as the form body name=two and the header map as request
        // headers; the echo gives header names in lower case.
        requestApp.doRequest("{\"url\":\"" + base + "/api/post\",\"method\":\"post\",\"data\":{\"name\":\"two\"},"
                + "\"header\":{\"X-Page\":\"p1\"},\"success\":\"ok\",\"error\":\"fail\"}");
        JSONObject post = echo(awaitJs(10000, s -> !s.isEmpty()));
        assertEquals("POST", post.getString("method"));
        assertEquals("name=two", post.getString("body"));
        assertEquals("p1", post.getJSONObject("headers").getString("x-page"));

        // the page's cookies, handed over by setCookieForNative, go with later requests
        CookieManager.getInstance().setCookie(base, "sid=s123");
        ((UIJsBridge) bridge(activity, "HostApp")).setCookieForNative(base);
        requestApp.doRequest("{\"url\":\"" + base + "/api/me\",\"success\":\"ok\"}");
        assertTrue(echo(awaitJs(10000, s -> !s.isEmpty())).getString("cookie").contains("sid=s123"));

        int closed;
        // Binding port 0 gets a free port; closing the socket at the end of the try leaves nothing
        // listening there, so the request below fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        requestApp.doRequest("{\"url\":\"http://127.0.0.1:" + closed + "/api\",\"success\":\"ok\",\"error\":\"fail\"}");
        // The error callback gets only false, and the wait is longer for the failed connection.
        assertEquals("[fail(false)]", awaitJs(20000, s -> !s.isEmpty()).toString());

        // a core timeout of half a second cancels a request that the server leaves unanswered
        try (ServerSocket silent = new ServerSocket(0)) {
            boolean[] cancelled = new boolean[1];
            AsyncHttpResponseJsonHandler handler = new AsyncHttpResponseJsonHandler() {
                @Override
                public void onAsyncSuccess(int statusCode, Header[] headers, JSONObject json) {
                }

                @Override
                public void onAsyncFailure(int statusCode, Header[] headers, JSONObject json, Throwable throwable) {
                }

                @Override
                public void onAsyncCancel() {
                    cancelled[0] = true;
                }
            };
            // A core timeout of 500 ms makes the hung request end in onAsyncCancel.
            handler.setCoreTimeout(true);
            handler.setCoreTimeoutLimit(500);
            AsyncHttpHelper.get("http://127.0.0.1:" + silent.getLocalPort() + "/api", null, handler);
            // Up to 20 rounds of 50 ms real sleep plus 100 ms of looper time give the 500 ms
            // timeout room to fire.
            for (int i = 0; i < 20 && !cancelled[0]; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertTrue(cancelled[0]);
        }
    }
}
