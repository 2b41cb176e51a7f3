package com.zennotec.wj.wcnr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.library.android.widget.engine.XWebView;
import com.library.android.widget.utils.properties.WidgetPropertiesUtils;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/** Starts the app as Robolectric does (Application from the manifest, then the launcher) and plays the page. */
@RunWith(RobolectricTestRunner.class)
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

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric ends each test with Application.onTerminate; the property files a device process loads once go too. */
    @After
    public void forgetProperties() throws Exception {
        Field properties = WidgetPropertiesUtils.class.getDeclaredField("properties");
        properties.setAccessible(true);
        ((Map<?, ?>) properties.get(null)).clear();
    }
}
