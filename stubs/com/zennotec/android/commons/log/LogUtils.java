// Stand-in for the maker's logging library class com.zennotec.android.commons.log.LogUtils
// (not served by any registry): logs through android.util.Log, splitting long messages.
package com.zennotec.android.commons.log;

import android.app.Application;
import android.util.Log;

public class LogUtils {

    // android.util.Log cuts a line at about 4000 characters
    private static final int MAX_LENGTH = 4000;

    public static void init(Application application) {
        // nothing to set up: android.util.Log needs no context
    }

    public static void v(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void i(String tag, Throwable tr) {
        print(Log.INFO, tag, Log.getStackTraceString(tr));
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        print(Log.ERROR, tag, Log.getStackTraceString(tr));
    }

    // trace: the message in pieces, then the throwable if given
    public static void t(String tag, String msg, Throwable tr) {
        print(Log.DEBUG, tag, msg);
        if (tr != null) {
            print(Log.DEBUG, tag, Log.getStackTraceString(tr));
        }
    }

    private static void print(int priority, String tag, String msg) {
        for (int i = 0; i < msg.length(); i += MAX_LENGTH) {
            Log.println(priority, tag, msg.substring(i, Math.min(msg.length(), i + MAX_LENGTH)));
        }
    }
}
