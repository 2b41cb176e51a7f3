package com.zennotec.wj.wcnr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.library.android.widget.engine.XWebView;

import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** Starts the app as Robolectric does (Application from the manifest, then the launcher) and plays the page. */
@RunWith(AppTestBase.ProcessPerTestRunner.class)
public abstract class AppTestBase {

    public static final String START_URL = "file:///android_asset/wcnr/index.html";

    protected HappActivityOffScreen1 startMain(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HappActivityOffScreen1.class).putExtra("url", url);
        HappActivityOffScreen1 activity = Robolectric.buildActivity(HappActivityOffScreen1.class, intent).setup().get();
        idle();
        return activity;
    }

    protected static XWebView webView(HappActivityOffScreen1 activity) {
        return activity.getXEngine();
    }

    @SuppressWarnings("unchecked")
    protected static <T> T bridge(HappActivityOffScreen1 activity, String name) {
        return (T) shadowOf(webView(activity)).getJavascriptInterface(name);
    }

    protected static String lastJs(HappActivityOffScreen1 activity) {
        idle();
        return shadowOf(webView(activity)).getLastEvaluatedJavascript();
    }

    /** The intent of the service the app asked to start, as Robolectric recorded it. */
    protected static Intent startedService(Class<?> service) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!service.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric runs every test in one process and ends each with Application.onTerminate; on a device the process
     * ends there. So after each test the process-wide state that a new process would not have goes too.
     */
    public static class ProcessPerTestRunner extends RobolectricTestRunner {

        public ProcessPerTestRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
            super.afterTest(method, bootstrappedMethod);
            ClassLoader loader = bootstrappedMethod.getDeclaringClass().getClassLoader();
            try {
                ((Map<?, ?>) field(loader, "com.library.android.widget.utils.properties.WidgetPropertiesUtils", "properties").get(null)).clear();
                ((Map<?, ?>) field(loader, "android.support.v4.content.FileProvider", "sCache").get(null)).clear();
                field(loader, "com.library.android.widget.plug.recorder.Recorder", "mManager").set(null, null);
                field(loader, "com.library.android.widget.plug.recorder.Recorder", "allInfoMap").set(null, new HashMap<>());
                field(loader, "com.library.android.widget.plug.recorder.Recorder", "uploadUrl").set(null, null);
                field(loader, "com.library.android.widget.cache.WidgetSharedPreferences", "otherInstance").set(null, null);
                field(loader, "com.library.android.ui.browser.cache.db.CacheDbHelper", "instance").set(null, null);
                field(loader, "com.library.android.ui.browser.cache.db.LocalCacheDbHelper", "instance").set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        private static Field field(ClassLoader loader, String className, String name) throws ReflectiveOperationException {
            Field field = Class.forName(className, true, loader).getDeclaredField(name);
            field.setAccessible(true);
            return field;
        }
    }
}
