/*
 * Supplies static helpers for tests that drive the app's media screens under Robolectric. They
 * fire surfaceCreated on a SurfaceView's fake holder and fetch the player registered on it. They
 * give camera 0 focus modes, and they parse the JSON argument out of the last evaluated callback
 * script. deviceCamera is called before the screen that opens the camera is built.
 */
package com.zennotec.wj.wcnr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/** Helpers for the media-side jobs: the host's part for surfaces and the camera, and reading callbacks. */
public abstract class MediaTestBase extends AppTestBase {

    /** The host's part for a SurfaceView: its surface comes up. */
    static void surfaceCreated(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // The callbacks are copied into an array first, so a callback that adds or removes holder
        // callbacks inside surfaceCreated cannot disturb the loop.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
    }

    /** The player that listens to a SurfaceView's holder. */
    @SuppressWarnings("unchecked")
    static <T> T surfacePlayer(SurfaceView view) {
        // Takes the first callback registered on the holder; with none registered, next() throws
        // NoSuchElementException.
        return (T) shadowOf(view).getFakeSurfaceHolder().getCallbacks().iterator().next();
    }

    /** Camera 0 as a device has it: facing back, with focus modes (Robolectric's default parameters list none). */
    static void deviceCamera() {
        // Registers camera 0 so that Camera.open(0), here and later in the app, finds it.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera camera = Camera.open(0);
        shadowOf(camera.getParameters()).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.release();
    }

    /** The JSON argument of the callback {@code name(json,flag)} that the app evaluated last. */
    static JSONObject callbackArg(HappActivityOffScreen1 main, String name, boolean flag) {
        String js = lastJs(main);
        String tail = "," + flag + ")";
        // For name onScan and flag true, js must look like onScan({...},true); the substring then
        // starts after the 7 characters of onScan( and drops the 6 of ,true).
        assertTrue(js, js != null && js.startsWith(name + "(") && js.endsWith(tail));
        return JSONObject.parseObject(js.substring(name.length() + 1, js.length() - tail.length()));
    }
}
