package com.zennotec.wj.wcnr;

import android.content.Intent;
import android.view.View;

import com.library.android.ui.activity.basic.JsActivity;
import com.library.android.widget.plug.recorder.Recorder;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;

/** AppTestBase plus what the page-side tests share. */
public abstract class PageTestBase extends AppTestBase {

    public static final String PAGE = "http://127.0.0.1:9/page.html";

    /**
     * Robolectric's onTerminate after the previous test destroyed the Recorder, which a device process
     * keeps for its whole life; the next app start in the same process needs a new one.
     */
    @Before
    public void newRecorder() throws Exception {
        setStatic("mManager", null);
        setStatic("allInfoMap", new HashMap<String, Object>());
        Recorder.getInstance();
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = Recorder.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static <T extends JsActivity> T open(Class<T> cls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("url", PAGE).putExtra("title", "T");
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    protected static View bar(JsActivity activity, int id) {
        return activity.getWidgetActionBarView().getView().findViewById(id);
    }
}
