/*
 * Follows the offline resource cache from end to end. Resources are recorded as OFFLINE_RES rows
 * in cache.db, keyed by URL path and holding a value and a type. Packaged assets found by
 * ScanLocalCacheService get the type packageRes, and resources fetched after a miss get
 * downloadRes. The tests run the scan or cause a miss, then poll the table with waitForRow. They
 * then call the web view client's shouldInterceptRequest through intercept, checking that a hit
 * returns the cached bytes and that a miss returns null, so the web view loads the URL itself.
 */
package com.zennotec.wj.wcnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.library.android.ui.browser.bridge.UIJsBridge;
import com.library.android.ui.browser.cache.service.ScanLocalCacheService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import platformserver.PlatformServer;

/** Job 10: the offline (CDR) cache, from the app start's scan to XWebViewClient.shouldInterceptRequest. */
public class CdrCacheTest extends AppTestBase {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void scansPackagedAssetsAndServesThem() throws Exception {
        // the app start asked for the scan; the host runs the service it asked for
        Intent scan = startedService(ScanLocalCacheService.class);
        // Robolectric records a startService call but never runs the service, so the test creates
        // it and delivers the recorded intent with start flags 0 and start id 1.
        Robolectric.buildService(ScanLocalCacheService.class, scan).create().startCommand(0, 1);
        String[] row = waitForRow("/wcnr/index.html");
        // The key is the URL path with its leading slash; the stored value is the asset path
        // without it.
        assertEquals("wcnr/index.html", row[0]);
        assertEquals("packageRes", row[1]);

        HappActivityOffScreen1 activity = startMain(START_URL);
        // The row key holds no host, so the path alone makes this request match.
        WebResourceResponse page = intercept(activity, "http://happ.example/wcnr/index.html");
        assertEquals("text/html", page.getMimeType());
        assertEquals(asset("wcnr/index.html"), read(page));
        // an asset the package lacks is left to the web view
        assertNull(intercept(activity, "http://happ.example/wcnr/missing.js"));
    }

    @Test
    public void downloadsServesAndClearsResources() throws Exception {
        File files = new File(temp.getRoot(), "files");
        files.mkdirs();
        Files.write(new File(files, "app.js").toPath(), "var v = 1;".getBytes(StandardCharsets.UTF_8));
        // The server serves temp's root, so the file written above is at /files/app.js.
        PlatformServer server = new PlatformServer(0, temp.getRoot());
        String url = server.getBaseUrl() + "/files/app.js";
        HappActivityOffScreen1 activity = startMain(START_URL);
        try {
            // first request: not cached, the web view loads it and the app downloads it in the background
            assertNull(intercept(activity, url));
            String[] row = waitForRow("/files/app.js");
            assertEquals("downloadRes", row[1]);
        } finally {
            // Stopping the server before the second request shows that the hit comes from the
            // downloaded copy, not from the network.
            server.stop();
        }
        // next request: served from the downloaded file, with the server gone
        WebResourceResponse cached = intercept(activity, url);
        assertEquals("text/javascript", cached.getMimeType());
        assertEquals("var v = 1;", read(cached));

        UIJsBridge hostApp = bridge(activity, "HostApp");
        hostApp.nativeDoDelCdrCacheDir("{\"jsCallback\":\"onCleared\"}");
        assertEquals("onCleared({\"isSuccess\":true},true)", lastJs(activity));
        // Clearing removes the cdr folder under the cache dir, and after it the same URL is a miss
        // again.
        assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cdr").exists());
        assertNull(intercept(activity, url));
    }

    private static WebResourceResponse intercept(HappActivityOffScreen1 activity, String url) {
        // A GET request for a subresource with no headers; the URL is the only input that varies
        // between calls.
        return activity.getxWebViewClient().shouldInterceptRequest(webView(activity), new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    /** Waits (up to 10 s) for the OFFLINE_RES row of a URL path in cache.db: {val, type}. */
    private static String[] waitForRow(String key) throws InterruptedException {
        String path = RuntimeEnvironment.getApplication().getDatabasePath("cache.db").getPath();
        // Runs up to 100 rounds of 100 ms. Each round drains the main looper, then opens cache.db
        // read-only for one query and closes it. The query is skipped while the database file does
        // not exist yet.
        for (int i = 0; i < 100; i++) {
            idle();
            if (new File(path).exists()) {
                SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
                try (Cursor rows = db.rawQuery("SELECT VAL, TYPE FROM OFFLINE_RES WHERE KEY = ?", new String[] {key})) {
                    if (rows.moveToFirst()) {
                        return new String[] {rows.getString(0), rows.getString(1)};
                    }
                } finally {
                    db.close();
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no OFFLINE_RES row for " + key);
    }

    private static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Asserting non-null first turns a cache miss into an assertion failure rather than a
     * NullPointerException.
     */
    private static String read(WebResourceResponse response) throws Exception {
        assertNotNull(response);
        try (InputStream in = response.getData()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
