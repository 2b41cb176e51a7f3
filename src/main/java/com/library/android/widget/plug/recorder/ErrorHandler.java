/*
 * Process-wide crash hook. The first init makes this singleton the default uncaught-exception
 * handler and keeps the handler it replaced. On a crash it records the stack trace as an ErrorInfo
 * through Recorder, waits one second, then passes the exception to the kept handler.
 */
package com.library.android.widget.plug.recorder;

import android.app.Application;
import android.os.SystemClock;
import android.util.Log;

import com.library.android.widget.plug.recorder.model.ErrorInfo;

/**
 * 错误日志捕获：未捕获异常先记录为ErrorInfo，再交给原有的处理器
 */
public final class ErrorHandler implements Thread.UncaughtExceptionHandler {

    private static ErrorHandler mHandler;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private ErrorHandler() {
    }

    public static synchronized ErrorHandler getInstance() {
        if (mHandler == null) {
            mHandler = new ErrorHandler();
        }
        return mHandler;
    }

    /**
     * Recorder.init() runs on every return to the foreground, so the handler is installed only once.
     */
    public void init(Application application) {
        // Without this check a second init would store this object as defaultHandler, and
        // uncaughtException would then call itself endlessly.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveErrorInfoFile(ex);
        // 给记录线程写文件的时间，之后进程会被结束
        SystemClock.sleep(1000);
        defaultHandler.uncaughtException(thread, ex);
    }

    /**
     * 保存错误信息到记录文件
     */
    public void saveErrorInfoFile(Throwable ex) {
        Recorder.r(new ErrorInfo(Log.getStackTraceString(ex)));
    }
}
