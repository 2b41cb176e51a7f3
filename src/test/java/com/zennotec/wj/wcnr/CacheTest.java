/*
 * Checks the HostApp bridge's two caches. Disk puts land as one row per key in the DISK_CACHE
 * table of cache.db and come back through the callback getter and the direct getter. A
 * memory-cache value put from one activity is read back from another activity in the same test.
 */
package com.zennotec.wj.wcnr;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.library.android.ui.browser.bridge.UIJsBridge;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 8 and 9: the disk cache (cache.db) and the memory cache, put and read back through HostApp. */
public class CacheTest extends AppTestBase {

    @Test
    public void diskCacheStoresInCacheDbAndReadsBack() {
        HappActivityOffScreen1 activity = startMain(START_URL);
        UIJsBridge hostApp = bridge(activity, "HostApp");
        hostApp.diskcachePut("{\"key\":\"user\",\"value\":\"old\"}");
        // The value is the string {"name":"Li"} with its quotes escaped inside the JSON, so the
        // read-back checks that nested JSON survives as text.
        hostApp.diskcachePut("{\"key\":\"user\",\"value\":\"{\\\"name\\\":\\\"Li\\\"}\"}");

        // a second put of the same key replaces the value: one row in cache.db
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("cache.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor rows = db.rawQuery("SELECT CVALUE FROM DISK_CACHE WHERE CKEY = ?", new String[] {"user"})) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("{\"name\":\"Li\"}", rows.getString(0));
        } finally {
            db.close();
        }

        hostApp.diskcacheGet("{\"key\":\"user\",\"jsCallback\":\"onUser\"}");
        // The disk callback inlines the stored text bare, so a JSON value arrives as an object
        // literal.
        assertEquals("onUser({\"name\":\"Li\"},true)", lastJs(activity));
        assertEquals("{\"name\":\"Li\"}", hostApp.diskcacheDirectGet("user"));
        assertEquals("", hostApp.diskcacheDirectGet("nobody"));
    }

    @Test
    public void memCacheKeepsValueForOtherScreens() {
        HappActivityOffScreen1 first = startMain(START_URL);
        ((UIJsBridge) bridge(first, "HostApp")).memcachePut("{\"key\":\"token\",\"value\":\"abc 1\"}");

        HappActivityOffScreen1 second = startMain(START_URL);
        UIJsBridge hostApp = bridge(second, "HostApp");
        hostApp.memcacheGet("{\"key\":\"token\",\"jsCallback\":\"onToken\"}");
        // The memory callback quotes the value as a string literal, so the space in abc 1 stays
        // inside the quotes.
        assertEquals("onToken('abc 1',true)", lastJs(second));
        assertEquals("abc 1", hostApp.memcacheDirectGet("token"));
        assertEquals("", hostApp.memcacheDirectGet("none"));
    }
}
