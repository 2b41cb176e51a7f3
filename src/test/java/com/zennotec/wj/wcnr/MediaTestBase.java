package com.zennotec.wj.wcnr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSONObject;
import com.library.android.widget.plug.recorder.Recorder;

import org.junit.Before;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/** Helpers for the media-side jobs: the host's part for surfaces and the camera, and reading callbacks. */
public abstract class MediaTestBase extends AppTestBase {

    /**
     * Robolectric keeps one process for all tests and ends each with onTerminate, which a device never
     * calls: the Recorder that an earlier test destroyed (its thread and record map are gone, while the
     * pages' calls still record) is made anew, as in a fresh process.
     */
    @Before
    public void freshProcessSingletons() {
        if (ReflectionHelpers.getStaticField(Recorder.class, "recordThread") == null) {
            ReflectionHelpers.setStaticField(Recorder.class, "allInfoMap", new HashMap<>());
            ReflectionHelpers.setStaticField(Recorder.class, "mManager", null);
            Recorder.getInstance();
        }
    }

    /** The host's part for a SurfaceView: its surface comes up. */
    static void surfaceCreated(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
    }

    /** Camera 0 as a device has it: facing back, with focus modes (Robolectric's default parameters list none). */
    static void deviceCamera() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera camera = Camera.open(0);
        shadowOf(camera.getParameters()).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.release();
    }

    /** The JSON argument of the callback {@code name(json,flag)} that the app evaluated last. */
    static JSONObject callbackArg(HappActivityOffScreen1 main, String name, boolean flag) {
        String js = lastJs(main);
        String tail = "," + flag + ")";
        assertTrue(js, js != null && js.startsWith(name + "(") && js.endsWith(tail));
        return JSONObject.parseObject(js.substring(name.length() + 1, js.length() - tail.length()));
    }
}
