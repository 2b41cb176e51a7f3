/*
 * Turns a Uri into a local file path by trying three shapes in order: a document URI from the
 * external-storage provider, a content URI whose provider exposes the DATA column, and a file URI.
 * Anything else yields null.
 */
package com.library.android.widget.utils.natives;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class WidgetAndroid44URIUtils {

    /**
     * file、外部存储文档、content 类型的 Uri 转本地路径，无法解析时返回 null
     */
    public static String getPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Document ids here have the form "primary:DCIM/a.jpg"; only the primary volume is
                // mapped, to the external storage root plus the part after the colon.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
            // Document URIs from any other provider, or on a non-primary volume, return null
            // without trying the content query below.
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // Only the first row is read; a provider without the DATA column gives index -1
                // and so null.
                return index >= 0 && cursor.moveToFirst() ? cursor.getString(index) : null;
            } finally {
                cursor.close();
            }
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }
}
