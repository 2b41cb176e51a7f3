/*
 * Static file helpers for the widget code: choosing and creating a cache directory, copying,
 * writing, appending and deleting files, deriving file names and suffixes, formatting sizes,
 * opening a file in another app through a FileProvider content URI, and reading a serialized
 * object from assets. Most failures are logged through WidgetLogger and reported as false, null or
 * nothing, not thrown. WidgetImageUtils uses getFileSuffix to choose a compression format and
 * getOwnCacheDirectory for thumbnails.
 */
package com.library.android.widget.utils.basic;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.library.android.widget.outlet.OutletCenter;
import com.library.android.widget.utils.IntentActionUtils;
import com.library.android.widget.utils.log.WidgetLogger;
import com.library.android.widget.utils.natives.WidgetDialogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;

public class WidgetFileUtils {

    private static final String TAG = "WidgetFileUtils";

    /**
     * 取得并创建缓存目录：外部存储可写时在其下，否则在应用缓存目录下
     */
    public static File getOwnCacheDirectory(Context context, String relDir) {
        File dir = null;
        // External storage is tried only when it reports MEDIA_MOUNTED; otherwise dir stays null
        // and the app cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(Environment.getExternalStorageDirectory(), relDir);
        }
        // Falls back to the app cache when the external path is neither an existing directory nor
        // creatable, for example when write access is missing.
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            dir = new File(context.getCacheDir(), relDir);
            dir.mkdirs();
        }
        return dir;
    }

    public static String getTakePicPath(Context context, String ext) {
        return IntentActionUtils.getTakePicPath(context, ext);
    }

    /**
     * 文件字节数，不存在或路径为空时为 0
     */
    public static long getFileLengthB(String path) {
        return path == null ? 0 : new File(path).length();
    }

    public static boolean copyFileTo(String src, String dst) {
        // Both streams are closed by try-with-resources even on failure. dst is created or
        // truncated, never appended to, so a failed copy can leave a partial dst behind.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            // Copies in 8 KB chunks, writing only len bytes of each read because the last read is
            // usually short.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            WidgetLogger.e(TAG, e);
            return false;
        }
    }

    /**
     * 删除文件或整个目录
     */
    public static boolean deleteDir(File file) {
        // listFiles returns null for a plain file, so recursion stops there and only delete runs.
        // Children go first because File.delete fails on a non-empty directory; the result reports
        // only the top-level delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * 用其他应用查看文件
     */
    public static void openFile(Context context, File file) {
        // Another app needs a content URI; FileProvider maps only files under the paths declared
        // for this authority and throws for any other file.
        Uri uri = FileProvider.getUriForFile(context, WidgetConstantUtils.getFileProviderAuthority(context), file);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileSuffix(file.getName()).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // The read grant lets the receiving app open the content URI without its own storage
        // permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            WidgetDialogUtils.showToastText(context, "没有可以打开该文件的应用");
        }
    }

    public static void writeAppendFile(String path, String text) {
        // An n of 0 overwrites nothing, so this is a plain append.
        writeAppendFile(0L, path, text);
    }

    /**
     * 用 text 覆盖文件末尾 n 个字节（n 为 0 即追加）
     */
    public static void writeAppendFile(long n, String path, String text) {
        try (RandomAccessFile raf = new RandomAccessFile(path, "rw")) {
            // Clamping at 0 keeps pos valid when n exceeds the file length: with a 10-byte file
            // and n = 15, writing starts at 0 and replaces the whole content.
            long pos = Math.max(0, raf.length() - n);
            // The length written is counted in UTF-8 bytes, not characters, so n is a byte count
            // too.
            byte[] bytes = text.getBytes("UTF-8");
            raf.seek(pos);
            raf.write(bytes);
            // Truncating right after the new text removes leftover bytes of the replaced tail: a
            // 10-byte file with n = 4 and 2 bytes of text gives pos 6 and a final length of 8.
            raf.setLength(pos + bytes.length);
        } catch (IOException e) {
            WidgetLogger.e(TAG, e);
        }
    }

    public static boolean writeFileTo(byte[] data, String path) {
        // Any existing file at path is overwritten.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            WidgetLogger.e(TAG, e);
            return false;
        }
    }

    /**
     * 扩展名（不含点），没有则为 ""
     */
    public static String getFileSuffix(String path) {
        // The last dot anywhere in the string counts, including one in a directory name: "/a.b/c"
        // gives "b/c".
        int index = path.lastIndexOf('.');
        return index < 0 ? "" : path.substring(index + 1);
    }

    /**
     * 在扩展名前插入 suffix："/a/p.jpg" + "compress" 得 "/a/pcompress.jpg"
     */
    public static String setFileEndWith(String path, String suffix) {
        int index = path.lastIndexOf('.');
        // With no dot the suffix is simply appended: "/a/p" plus "x" gives "/a/px".
        return index < 0 ? path + suffix : path.substring(0, index) + suffix + path.substring(index);
    }

    public static String sizeFormatFileSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int i = 0;
        // Divides by 1024 until the value is below 1024 or the units run out, so GB is the largest
        // unit: 1536 gives 1.5KB, and 5000 GB stays in GB.
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        // The pattern "#.##" drops trailing zeros and keeps at most two decimals: 1024 prints
        // "1KB" and 1100 prints "1.07KB".
        return new DecimalFormat("#.##").format(value) + units[i];
    }

    /**
     * 从 assets 读取序列化对象，失败返回 null
     */
    public static Object readObjectFromAssetsFile(String fileName) {
        // The assets come from the application that OutletCenter's outlet returns, not from a
        // passed Context. Any exception, including a class that cannot be found, gives null.
        try (ObjectInputStream in = new ObjectInputStream(
                OutletCenter.getHappOutlet().getApplication().getAssets().open(fileName))) {
            return in.readObject();
        } catch (Exception e) {
            WidgetLogger.e(TAG, e);
            return null;
        }
    }
}
