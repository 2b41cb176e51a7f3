/*
 * Starts a PlatformServer on a free port with its files in a fresh temp folder before each test,
 * and stops it after. It also installs a WebView shadow that records every evaluated script.
 * awaitJs clears that record, then alternates short sleeps with main-looper runs until the
 * caller's condition holds or the time runs out. That way scripts produced by background HTTP
 * threads are seen.
 */
package com.zennotec.wj.wcnr;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import platformserver.PlatformServer;

/** Starts the platform-server stand-in and collects every script the app evaluates while HTTP runs. */
@Config(shadows = ServerTestBase.RecordingWebView.class)
public abstract class ServerTestBase extends AppTestBase {

    /** ShadowWebView keeps only the last script; one main-looper task can evaluate several. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static and so shared by all web views and tests; awaitJs clears it at the start of each
         * wait.
         */
        static final List<String> SCRIPTS = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // The super call keeps ShadowWebView's own record of the last script.
            super.evaluateJavascript(script, callback);
            SCRIPTS.add(script);
        }
    }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    protected PlatformServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, which tests read back through getBaseUrl.
        server = new PlatformServer(0, temp.newFolder("server"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs main-looper work for up to millis, until done holds for the scripts evaluated from now on. */
    protected static List<String> awaitJs(long millis, Predicate<List<String>> done) throws InterruptedException {
        RecordingWebView.SCRIPTS.clear();
        long end = System.currentTimeMillis() + millis;
        // The condition is tested before each sleep, so one already true returns at once; on
        // timeout the scripts seen so far are returned and the caller's assertion fails.
        while (!done.test(RecordingWebView.SCRIPTS) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        // A copy is returned, so later evaluations do not change the list the caller checks.
        return new ArrayList<>(RecordingWebView.SCRIPTS);
    }
}
