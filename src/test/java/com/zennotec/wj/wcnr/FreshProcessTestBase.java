package com.zennotec.wj.wcnr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.library.android.ui.browser.cache.db.CacheDbHelper;
import com.library.android.ui.browser.cache.db.LocalCacheDbHelper;
import com.library.android.widget.plug.recorder.Recorder;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric runs every test in one process, each on a new Application with a new data folder, and
 * ends each with onTerminate, which a device never calls. The process singletons these jobs use are
 * rebuilt here, so each test starts as a fresh process would: the cache.db helpers, the FileProvider
 * roots (they name the data folder of the test that first asked), and the Recorder
 * that an earlier test's onTerminate destroyed (its thread and record map are gone, while the
 * pages' calls still record).
 */
public abstract class FreshProcessTestBase extends AppTestBase {

    @Before
    public void rebuildProcessSingletons() throws Exception {
        set(LocalCacheDbHelper.class, "instance", null);
        set(CacheDbHelper.class, "instance", null);
        ((Map<?, ?>) get(FileProvider.class, "sCache")).clear();
        if (get(Recorder.class, "recordThread") == null) {
            set(Recorder.class, "allInfoMap", new HashMap<>());
            set(Recorder.class, "mManager", null);
            Recorder.getInstance();
        }
    }

    /** The intent of the service the app asked to start, as Robolectric recorded it. */
    protected static Intent startedService(Class<?> service) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        do {
            intent = app.getNextStartedService();
        } while (!service.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    private static Object get(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
