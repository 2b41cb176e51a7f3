/*
 * Runs three downloads through HostApp.openDownloadLine against the server of ServerTestBase and
 * reads the onDown callbacks the page gets. Each callback's JSON carries the callbackParams fields
 * plus a status, and the test counts callbacks by status value. A served file must end on status
 * 10 with its bytes at targetPath. A missing file must report status 9 once and never 10. A
 * toBeOpen download must offer to open the file.
 */
package com.zennotec.wj.wcnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.library.android.ui.browser.bridge.UIJsBridge;
import com.library.android.widget.plug.download.DownloadManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Job 14: HostApp.openDownloadLine → DownloadManager service → file at its target path, progress and status callbacks. */
public class DownloadJobTest extends ServerTestBase {

    private static String line(String downType, String url, String key) {
        return "{\"downType\":\"" + downType + "\",\"downUrl\":\"" + url + "\",\"jsCallback\":\"onDown\","
                + "\"callbackParams\":{\"id\":\"" + key + "\"},\"fileName\":\"report\",\"fileExt\":\"txt\",\"uniqueKey\":\"" + key + "\"}";
    }

    private static JSONObject params(String js) {
        // Strips the onDown( prefix and the last ,true) to leave the JSON argument; a script of
        // any other shape throws.
        return JSONObject.parseObject(js.substring("onDown(".length(), js.lastIndexOf(",true)")));
    }

    private static int count(List<String> scripts, int status) {
        int n = 0;
        for (String js : scripts) {
            n += params(js).getIntValue("status") == status ? 1 : 0;
        }
        return n;
    }

    @Test
    public void downloadsToTargetPathWithProgressAndStatus() throws Exception {
        File served = new File(server.getRoot(), "files/report.txt");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), "report body".getBytes(StandardCharsets.UTF_8));
        HappActivityOffScreen1 activity = startMain(START_URL);
        // Creates the download service in Robolectric so that it is in place before the first line
        // is opened.
        Robolectric.buildService(DownloadManager.class).create();
        UIJsBridge hostApp = bridge(activity, "HostApp");

        hostApp.openDownloadLine(line("onlyDownload", server.getBaseUrl() + "/files/report.txt", "k1"));
        List<String> scripts = awaitJs(10000, s -> count(s, 10) > 0);
        assertTrue(scripts.toString(), count(scripts, 5) > 0);
        JSONObject done = params(scripts.get(scripts.size() - 1));
        assertEquals(10, done.getIntValue("status"));
        // callbackParams come back merged into the answer, so id echoes the uniqueKey that was
        // given.
        assertEquals("k1", done.getString("id"));
        assertEquals("report body", new String(Files.readAllBytes(new File(done.getString("targetPath")).toPath()), StandardCharsets.UTF_8));

        hostApp.openDownloadLine(line("onlyDownload", server.getBaseUrl() + "/files/missing.txt", "k2"));
        scripts = awaitJs(10000, s -> count(s, 9) > 0);
        // A further 500 ms window, whose condition never holds, adds any late callbacks, so the
        // counts also show that status 9 is not repeated.
        scripts.addAll(awaitJs(500, s -> false));
        assertEquals(scripts.toString(), 1, count(scripts, 9));
        assertEquals(0, count(scripts, 10));

        hostApp.openDownloadLine(line("toBeOpen", server.getBaseUrl() + "/files/report.txt", "k3"));
        awaitJs(10000, s -> count(s, 10) > 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The opened path ends in /download/, then the uniqueKey, then fileName and fileExt joined
        // by a dot.
        assertTrue(view.getData().getPath().endsWith("/download/k3/report.txt"));
    }
}
