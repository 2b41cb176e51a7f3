/*
 * Drives uploads through the HostApp bridge: each test builds a request page as JSON, hands it to
 * nativeDoUpload while an UploadManager service exists, and waits for onUp callbacks until one
 * reports the task with status 10. The callbacks are parsed back into JSON and counted by type and
 * status. The files found under the server's root and the rows in the upload database show what
 * arrived and what was recorded. The second test swaps in a server that answers every upload as
 * unsuccessful.
 */
package com.zennotec.wj.wcnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.android.ui.browser.bridge.UIJsBridge;
import com.library.android.widget.plug.upload.db.GreenDaoUtils;
import com.library.android.widget.plug.upload.service.UploadManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 15: HostApp.nativeDoUpload → upload.db + UploadManager service → multipart POST of each file, status callbacks. */
public class UploadJobTest extends ServerTestBase {

    /**
     * The varargs paths go through a JSON string and back to become a JSONArray. The /upload path
     * is where the checks later look under the server root. uploadParams holds one object per file
     * as a JSON string, and callbackParams comes back in the callbacks as "page".
     */
    private JSONObject page(String... paths) {
        JSONObject page = new JSONObject();
        page.put("filePaths", JSONArray.parseArray(JSONArray.toJSONString(paths)));
        page.put("fileParamsKey", "file");
        page.put("uploadUrl", server.getBaseUrl() + "/upload");
        page.put("uploadParams", "[{\"kind\":\"first\"},{\"kind\":\"second\"}]");
        page.put("callback", "onUp");
        page.put("callbackParams", "{\"page\":\"p1\"}");
        return page;
    }

    /** The page callbacks as {type, status, taskId, ...} objects. */
    private static List<JSONObject> calls(List<String> scripts) {
        List<JSONObject> calls = new ArrayList<>();
        for (String js : scripts) {
            // Each script is taken to look like onUp(<json>,true). For
            // onUp({"type":"file","status":10},true), cutting from after "onUp(" to the last
            // ",true)" leaves {"type":"file","status":10}. A script without ",true)" makes
            // lastIndexOf give -1 and substring throw.
            calls.add(JSONObject.parseObject(js.substring("onUp(".length(), js.lastIndexOf(",true)"))));
        }
        return calls;
    }

    private static int count(List<String> scripts, String type, int status) {
        int n = 0;
        for (JSONObject call : calls(scripts)) {
            // Type and status must both match. A callback with no status reads as 0 through
            // getIntValue, so it never counts for status 9 or 10.
            n += type.equals(call.getString("type")) && call.getIntValue("status") == status ? 1 : 0;
        }
        return n;
    }

    private static int rows(String sql, String taskId) {
        // The task id is the only bound argument. Only the first column of the first row is read,
        // which suits COUNT(*) queries, since they always return one row.
        try (Cursor cursor = GreenDaoUtils.getUploadDaoSession().getDatabase().rawQuery(sql, new String[] {taskId})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    private File local(String name) throws Exception {
        File file = new File(temp.getRoot(), name);
        Files.write(file.toPath(), ("content of " + name).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void uploadsEachFileAndReportsStatus() throws Exception {
        HappActivityOffScreen1 activity = startMain(START_URL);
        ServiceController<UploadManager> manager = Robolectric.buildService(UploadManager.class).create();
        UIJsBridge hostApp = bridge(activity, "HostApp");

        hostApp.nativeDoUpload(page(local("a.txt").getPath(), local("b.txt").getPath()).toJSONString());
        // The wait ends once any collected script is a task callback with status 10; the checks
        // below then run on everything collected.
        List<String> scripts = awaitJs(10000, s -> count(s, "task", 10) > 0);
        assertEquals(scripts.toString(), 2, count(scripts, "file", 10));
        assertEquals("content of a.txt", new String(Files.readAllBytes(new File(server.getRoot(), "upload/a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("content of b.txt", new String(Files.readAllBytes(new File(server.getRoot(), "upload/b.txt").toPath()), StandardCharsets.UTF_8));
        // calls returns one object per script in the same order, so the last script's index is
        // also the last callback's; the next check shows callbackParams reached it.
        JSONObject last = calls(scripts).get(scripts.size() - 1);
        assertEquals("p1", last.getString("page"));
        String taskId = last.getString("taskId");
        assertEquals(1, rows("SELECT COUNT(*) FROM UPLOAD_TASK WHERE TASK_ID=? AND STATUS=10", taskId));
        assertEquals(2, rows("SELECT COUNT(*) FROM UPLOAD_FILE WHERE TASK_ID=? AND STATUS=10", taskId));

        // a local file that is gone: reported as a failed file, the rest of the task still goes
        hostApp.nativeDoUpload(page(new File(temp.getRoot(), "gone.txt").getPath(), local("c.txt").getPath()).toJSONString());
        scripts = awaitJs(10000, s -> count(s, "task", 10) > 0);
        // These counts of 1 show that the list now holds only this task's callbacks. Had the first
        // task's two successful file callbacks stayed in it, files with status 10 would count 3.
        assertEquals(scripts.toString(), 1, count(scripts, "file", 9));
        assertEquals(1, count(scripts, "file", 10));
        assertTrue(new File(server.getRoot(), "upload/c.txt").isFile());

        // a page that gives no per-file params: the file still goes
        JSONObject page = page(local("d.txt").getPath());
        page.remove("uploadParams");
        hostApp.nativeDoUpload(page.toJSONString());
        assertEquals(1, count(awaitJs(10000, s -> count(s, "task", 10) > 0), "file", 10));
        assertTrue(new File(server.getRoot(), "upload/d.txt").isFile());
        // its broadcast receiver goes with it, so a later test's manager alone gets the tasks
        manager.destroy();
    }

    @Test
    public void filesTheServerKeepsRejectingEndTheTask() throws Exception {
        // Port 0 takes a free port. Every request gets HTTP 200 with a body saying it was not
        // successful, so the rejection comes from the answer's content, not the status code.
        HttpServer rejecting = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        rejecting.createContext("/", exchange -> {
            byte[] answer = "{\"successful\":false}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        rejecting.start();
        try {
            HappActivityOffScreen1 activity = startMain(START_URL);
            ServiceController<UploadManager> manager = Robolectric.buildService(UploadManager.class).create();
            JSONObject page = page(local("e.txt").getPath(), local("f.txt").getPath());
            page.put("uploadUrl", "http://127.0.0.1:" + rejecting.getAddress().getPort() + "/upload");
            ((UIJsBridge) bridge(activity, "HostApp")).nativeDoUpload(page.toJSONString());
            // three tries a file, taken in turn, then one more
            List<String> scripts = awaitJs(10000, s -> count(s, "task", 10) > 0);
            // Two files tried three times each give 6 failed-file callbacks, and the one further
            // try makes 7.
            assertEquals(7, count(scripts, "file", 9));
            manager.destroy();
        } finally {
            rejecting.stop(0);
        }
    }
}
