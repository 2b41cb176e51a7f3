/*
 * Downloads one URL on a background thread into the cache directory, mirroring the URL's path
 * under CacheDbHelper.getCachePath(), then optionally registers the saved file as an offline
 * resource. The body is streamed from the connection into the file in 8 KB chunks. Registration
 * writes the same OfflineRes to both the database and the in-memory map, so later lookups by path
 * find it without a database query.
 */
package com.library.android.ui.browser.cache;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.library.android.ui.browser.cache.db.CacheDbHelper;
import com.library.android.ui.browser.cache.db.OfflineRes;
import com.library.android.widget.utils.log.WidgetLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载资源到CDR缓存目录（cdr + URL路径）。
 * isCache为true时登记为"downloadRes"离线资源（数据库和内存表），下次请求由CDRDistribution读取；
 * 为false时只保存文件（RESPONSE_CODE_ONLYSAVE）。
 */
public class DownloadCacheTask extends AsyncTask<String, Void, Void> {

    private static final String TAG = "DownloadCacheTask";

    private Context context;
    private boolean isCache;

    public DownloadCacheTask(Context context, boolean isCache) {
        this.context = context;
        this.isCache = isCache;
    }

    @Override
    protected Void doInBackground(String... urls) {
        // Only the first argument is used; any further URLs passed to execute are ignored.
        String url = urls[0];
        String path = Uri.parse(url).getPath();
        CacheDbHelper cacheDbHelper = CacheDbHelper.getInstance(context);
        File file = new File(CacheDbHelper.getCachePath() + path);
        // Creates the nested folders taken from the URL path first, because FileOutputStream
        // cannot open a file whose directory is missing.
        file.getParentFile().mkdirs();

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            WidgetLogger.e(TAG, e);
            // A failed download registers nothing, so the resource is never listed as cached.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        if (isCache) {
            OfflineRes res = new OfflineRes();
            res.setKey(path);
            res.setVal(file.getAbsolutePath());
            res.setType("downloadRes");
            cacheDbHelper.insertResToDb(res);
            cacheDbHelper.insertResToMap(res);
        }
        return null;
    }
}
