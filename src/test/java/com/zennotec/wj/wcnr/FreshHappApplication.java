package com.zennotec.wj.wcnr;

import android.support.v4.content.FileProvider;

import com.library.android.widget.application.ApplicationLifecycleCallback;
import com.library.android.widget.cache.WidgetSharedPreferences;
import com.library.android.widget.plug.recorder.Recorder;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * HappApplication as a new process starts it. Robolectric runs every test in one JVM, so statics that a
 * device process has fresh still hold the last test's app (Recorder destroyed by onTerminate, lifecycle
 * callback registered on the old Application, preferences and FileProvider roots of the old Application's
 * data folder): these are reset first.
 */
public class FreshHappApplication extends HappApplication {

    @Override
    public void onCreate() {
        reset(Recorder.class, "mManager", null);
        reset(Recorder.class, "uploadUrl", null);
        reset(Recorder.class, "allInfoMap", new HashMap<>());
        reset(ApplicationLifecycleCallback.class, "instance", null);
        reset(WidgetSharedPreferences.class, "otherInstance", null);
        reset(FileProvider.class, "sCache", new HashMap<>());
        super.onCreate();
    }

    private static void reset(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
