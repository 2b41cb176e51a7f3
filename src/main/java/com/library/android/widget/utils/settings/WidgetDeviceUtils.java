/*
 * Reports the bytes free for the app on the primary external storage volume, read through StatFs.
 */
package com.library.android.widget.utils.settings;

import android.os.Environment;
import android.os.StatFs;

public class WidgetDeviceUtils {

    /**
     * 外部存储可用空间（字节）
     */
    public static long getAvailableExternalMemorySize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }
}
