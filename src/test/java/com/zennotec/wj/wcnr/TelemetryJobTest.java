/*
 * Checks that records the page sends through HostApp reach the platform server. The record server
 * URL is stored in shared preferences, the records are written to .data files under the cache dir,
 * and the recorder plug is torn down and set up again. A stop and resume of the screen then makes
 * the app upload them. The test polls the server's record folder, mapping record names to contents
 * from each zip, until the custom record appears or 10 s pass.
 */
package com.zennotec.wj.wcnr;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.library.android.ui.browser.bridge.UIJsBridge;
import com.library.android.widget.cache.WidgetSharedPreferences;
import com.library.android.widget.plug.recorder.delegate.RecorderPlugOutlet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Job 17: the page's records are written, and zipped and posted to record.server.url when the app returns to the foreground. */
public class TelemetryJobTest extends ServerTestBase {

    private static long recordFiles(File dir) throws IOException {
        try (Stream<Path> files = Files.walk(dir.toPath())) {
            // Only non-empty .data files count, so a file created but not yet written is not taken
            // as a record.
            return files.filter(p -> p.toString().endsWith(".data") && p.toFile().length() > 0).count();
        }
    }

    /** The records in the zips the stand-in stored, by record name; a zip still being written is skipped. */
    private static Map<String, String> received(File dir) throws IOException {
        Map<String, String> records = new HashMap<>();
        // A record folder that does not exist yet yields an empty array instead of a listing.
        for (File zip : dir.isDirectory() ? dir.listFiles() : new File[0]) {
            try (ZipFile zipFile = new ZipFile(zip)) {
                for (ZipEntry entry : Collections.list(zipFile.entries())) {
                    // The record name is the entry name up to its first underscore; a later zip
                    // with the same name overwrites the earlier entry.
                    records.put(entry.getName().substring(0, entry.getName().indexOf('_')),
                            new String(zipFile.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                // A zip that cannot be opened or read, such as one still being written, is skipped
                // and read again on the next poll.
                continue;
            }
        }
        return records;
    }

    @Test
    public void recordsAreZippedAndPostedOnReturnToForeground() throws Exception {
        // The upload target is the server's /record path.
        WidgetSharedPreferences.getOtherInstance().setString("record.server.url", server.getBaseUrl() + "/record");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HappActivityOffScreen1.class).putExtra("url", START_URL);
        ActivityController<HappActivityOffScreen1> controller = Robolectric.buildActivity(HappActivityOffScreen1.class, intent).setup();
        UIJsBridge hostApp = bridge(controller.get(), "HostApp");

        hostApp.recordFrontInfo("{\"dataType\":0,\"url\":\"page/a\",\"pageMessage\":\"opened A\"}");
        hostApp.recordCustomInfo("{\"code\":7,\"url\":\"page/a\",\"dataMessage\":\"paid\"}");
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // Waits up to 5 s for at least three non-empty .data files, so the records are on disk
        // before the recorder is torn down.
        for (long end = System.currentTimeMillis() + 5000; recordFiles(cache) < 3 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // torn down, the recorder drops records; set up again, it starts anew on the return to the foreground
        new RecorderPlugOutlet().terminalPlug(RuntimeEnvironment.getApplication(), "happ");
        // The final checks look only at FrontInfo and the paid CustomizeInfo.
        hostApp.recordCustomInfo("{\"code\":8,\"url\":\"page/a\",\"dataMessage\":\"dropped\"}");
        new RecorderPlugOutlet().initPlug(RuntimeEnvironment.getApplication(), "happ");
        // Stopping and then resuming the screen is the return to the foreground that starts the
        // upload.
        controller.pause().stop();
        controller.restart().resume();

        Map<String, String> records = new HashMap<>();
        for (long end = System.currentTimeMillis() + 10000; !records.containsKey("CustomizeInfo") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
            records = received(new File(server.getRoot(), "record"));
        }
        // String.valueOf turns a missing record into the text null, so the assertion fails with
        // the whole map shown rather than a NullPointerException.
        assertTrue(records.toString(), String.valueOf(records.get("FrontInfo")).contains("\"pageMessage\":\"opened A\""));
        assertTrue(records.toString(), String.valueOf(records.get("CustomizeInfo")).contains("\"dataMessage\":\"paid\""));
    }
}
