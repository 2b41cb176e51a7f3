/*
 * Counts started activities across the app and tells every listener when the count leaves zero
 * (foreground) or returns to zero (background). init must run once with the Application to create
 * and register the shared instance, and get returns null before that.
 */
package com.library.android.widget.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听程序前后台切换：第一个Activity启动时切到前台，最后一个Activity停止时切到后台
 */
public class ApplicationLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static ApplicationLifecycleCallback instance;

    private List<Listener> listeners = new ArrayList<Listener>();

    /** 已启动（未停止）的Activity数 */
    private int startedCount = 0;

    public static void init(Application application) {
        instance = new ApplicationLifecycleCallback();
        application.registerActivityLifecycleCallbacks(instance);
    }

    public static ApplicationLifecycleCallback get() {
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old count. A starts (0 to 1, foreground), B starts over it
        // (1 to 2), A stops (2 to 1, nothing), B stops (1 to 0, background).
        if (startedCount++ == 0) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
