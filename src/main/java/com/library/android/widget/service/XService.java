/*
 * Base Android service that logs each lifecycle callback and forwards it to an abstract onBasic
 * hook that subclasses implement. For start, bind and unbind, the hook's result is returned to the
 * system. For rebind, low memory, trim and destroy, the hook runs before the super call. onCreate
 * first builds the log tag from the concrete class name.
 */
package com.library.android.widget.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.library.android.widget.utils.log.WidgetLogger;

/**
 * 基础XService
 */
public abstract class XService extends Service {

    protected String TAG = "XService";

    @Override
    public void onCreate() {
        // Names longer than 15 characters are cut: a 20-character name keeps its first 15
        // characters followed by "...:CS", while a short name such as MyService becomes
        // "MyService:CS".
        TAG = this.getClass().getSimpleName();
        if (TAG.length() > 15) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(TAG.substring(0, 15));
            buffer.append("...");
            buffer.append(":");
            buffer.append("CS");
            TAG = buffer.toString();
        } else {
            StringBuffer buffer = new StringBuffer();
            buffer.append(TAG);
            buffer.append(":");
            buffer.append("CS");
            TAG = buffer.toString();
        }
        // super.onCreate runs only when the subclass hook reports success; a false result is only
        // logged.
        if (this.onBasicCreate()) {
            WidgetLogger.w(TAG, "创建了Service！");
            super.onCreate();
        } else {
            WidgetLogger.w(TAG, "未能Service！");
        }
    }

    public abstract boolean onBasicCreate();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WidgetLogger.w(TAG, "StartCommand方式启动Service！");
        // The subclass chooses the restart behaviour through the start mode it returns.
        return this.onBasicStart(intent, flags, startId);
    }

    public abstract int onBasicStart(Intent intent, int flags, int startId);

    @Override
    public IBinder onBind(Intent intent) {
        WidgetLogger.w(TAG, "bind方式启动Service！");
        return this.onBasicBind(intent);
    }

    public abstract IBinder onBasicBind(Intent intent);

    @Override
    public void onRebind(Intent intent) {
        WidgetLogger.w(TAG, "rebind方式启动Service！");
        this.onBasicRebind(intent);
        super.onRebind(intent);
    }

    public abstract void onBasicRebind(Intent intent);

    @Override
    public boolean onUnbind(Intent intent) {
        WidgetLogger.w(TAG, "unbind方式结束Service！");
        return this.onBasicUnbind(intent);
    }

    public abstract boolean onBasicUnbind(Intent intent);

    @Override
    public void onLowMemory() {
        this.onBasicLowMemory();
        WidgetLogger.w(TAG, "low memory关闭Service！");
        super.onLowMemory();
    }

    public abstract void onBasicLowMemory();

    @Override
    public void onTrimMemory(int level) {
        this.onBasicTrimMemory(level);
        WidgetLogger.w(TAG, "trim memory关闭Service！");
        super.onTrimMemory(level);
    }

    public abstract void onBasicTrimMemory(int level);

    @Override
    public void onDestroy() {
        this.onBasicDestroy();
        WidgetLogger.w(TAG, "销毁了Service！");
        super.onDestroy();
    }

    public abstract void onBasicDestroy();
}
