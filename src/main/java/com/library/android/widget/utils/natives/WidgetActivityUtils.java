/*
 * Checks whether a service class is running by scanning ActivityManager's running services and, if
 * asked, starts it when it is not found.
 */
package com.library.android.widget.utils.natives;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

public class WidgetActivityUtils {

    /**
     * 服务是否在运行；startIfNot 为 true 且未运行时启动该服务
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass, boolean startIfNot) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; matching is by fully qualified class
        // name.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        if (startIfNot) {
            // Returns false even after starting, because startService only requests the start.
            context.startService(new Intent(context, serviceClass));
        }
        return false;
    }
}
