/*
 * Base class for the app's Robolectric tests. Subclasses start the launcher activity on a page,
 * reach its web view and the JavaScript interfaces registered on it, read the last script it
 * evaluated, and pull the service intents recorded during the app start. Helpers that read results
 * drain the main looper first, because callbacks are posted there. ProcessPerTestRunner empties
 * the listed static caches and singletons after each test, so they do not carry over to the next
 * test in the same JVM.
 */
package com.zennotec.wj.wcnr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.library.android.widget.engine.XWebView;

import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import platformserver.PlatformServer;

/** Starts the app as Robolectric does (Application from the manifest, then the launcher) and plays the page. */
@RunWith(AppTestBase.ProcessPerTestRunner.class)
public abstract class AppTestBase {

    public static final String START_URL = "file:///android_asset/wcnr/index.html";

    protected HappActivityOffScreen1 startMain(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HappActivityOffScreen1.class).putExtra("url", url);
        // setup() takes the activity through create, start and resume, so the web view and its
        // bridges exist on return; idle() then runs the main-looper work those steps queued.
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
        // Only the most recent script is kept, so assert after each bridge call rather than after
        // several; the idle first runs any evaluation the call posted.
        idle();
        return shadowOf(webView(activity)).getLastEvaluatedJavascript();
    }

    /** The intent of the service the app asked to start, as Robolectric recorded it. */
    protected static Intent startedService(Class<?> service) {
        Intent intent;
        do {
            // Each call takes one recorded start off the queue and drops other services' starts on
            // the way, so a second call for the same service sees only a later start. The app must
            // already have asked for the service.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!service.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    protected static void idle() {
        // Runs the tasks that are due now on the main looper, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a width x height PNG to file and returns the file. */
    protected static File png(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Starts the platform-server stand-in with a width x height PNG at /files/name. */
    protected static PlatformServer pictureServer(File root, String name, int width, int height) throws IOException {
        // The picture sits at files/name under the same root the server is given, which makes its
        // URL path /files/name.
        png(new File(root, "files/" + name), width, height);
        return new PlatformServer(0, root);
    }

    /** Runs main-looper work for up to 10 s until the view shows a bitmap; returns it, or null. */
    protected static Bitmap awaitBitmap(ImageView view) throws InterruptedException {
        // Drains the main looper every 20 ms and stops at the first BitmapDrawable; any other
        // drawable keeps it waiting.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (view.getDrawable() instanceof BitmapDrawable) {
                return ((BitmapDrawable) view.getDrawable()).getBitmap();
            }
        }
        return null;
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
            // Robolectric runs app classes in its sandbox class loader, so their statics are
            // reached through the test method's loader; the runner's own loader would hold
            // separate copies.
            ClassLoader loader = bootstrappedMethod.getDeclaringClass().getClassLoader();
            // All these fields are static, hence the null receiver: maps are emptied in place and
            // singletons set to null, so the next test builds new ones.
            try {
                ((Map<?, ?>) field(loader, "com.library.android.widget.utils.properties.WidgetPropertiesUtils", "properties").get(null)).clear();
                ((Map<?, ?>) field(loader, "android.support.v4.content.FileProvider", "sCache").get(null)).clear();
                field(loader, "com.library.android.widget.cache.WidgetSharedPreferences", "otherInstance").set(null, null);
                field(loader, "com.library.android.ui.browser.cache.db.CacheDbHelper", "instance").set(null, null);
                field(loader, "com.library.android.ui.browser.cache.db.LocalCacheDbHelper", "instance").set(null, null);
                field(loader, "com.nostra13.universalimageloader.core.ImageLoader", "instance").set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        private static Field field(ClassLoader loader, String className, String name) throws ReflectiveOperationException {
            // Passing true runs the static initializer if it has not run yet; setAccessible allows
            // access to non-public fields.
            Field field = Class.forName(className, true, loader).getDeclaredField(name);
            field.setAccessible(true);
            return field;
        }
    }
}
