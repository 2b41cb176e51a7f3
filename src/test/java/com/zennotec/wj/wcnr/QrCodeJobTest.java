/*
 * Tests the QR bridge calls end to end. The bridge call starts CaptureActivity for a result. The
 * test builds that activity with a camera and feeds synthetic NV21 frames to its preview callback.
 * It then hands the finished activity's result code and intent back to the main screen, whose
 * callback script is checked. Frames are drawn from a ZXing QR matrix, so decoding runs on real
 * code images.
 */
package com.zennotec.wj.wcnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.library.android.ui.R;
import com.library.android.ui.browser.bridge.UIJsBridge;
import com.library.android.ui.zxing.portrait.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Job 22: qRCodeCapture and qRCodeScan through CaptureActivity, which decodes the camera's preview frames. */
public class QrCodeJobTest extends MediaTestBase {

    /** A 640x480 NV21 preview frame (Robolectric's camera preview size) showing a QR code of the text. */
    private static byte[] frame(String text) throws Exception {
        int width = 640, height = 480;
        // A 640x480 NV21 frame holds 640*480 = 307200 luma bytes plus half as many chroma bytes,
        // 460800 in all.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 0xFF makes every luma byte white, so only the dark modules written below form the image.
        Arrays.fill(nv21, (byte) 0xFF);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Only luma bytes are written, offset 170 across and 90 down, which centers
                    // the 300x300 code: (640-300)/2 = 170 and (480-300)/2 = 90.
                    nv21[(90 + y) * width + 170 + x] = 0;
                }
            }
        }
        return nv21;
    }

    /** Starts the CaptureActivity the page's call asked for, with its camera up. */
    private static CaptureActivity capture(IntentForResult request) {
        // Camera 0 gets its info and focus modes before the activity opens the camera during
        // setup.
        deviceCamera();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        // The test fires surfaceCreated itself, since the fake holder does not call it on its own.
        surfaceCreated((SurfaceView) capture.findViewById(R.id.captureSV));
        return capture;
    }

    private static void preview(CaptureActivity capture, byte[] frame) {
        // Reads the activity's private field named camera, so renaming that field breaks this
        // helper.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private static void returnResult(HappActivityOffScreen1 main, IntentForResult request, CaptureActivity capture) {
        // The result is delivered with the original request intent, as if the system were
        // returning from CaptureActivity.
        shadowOf(main).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void qRCodeCaptureGivesDecodedText() throws Exception {
        HappActivityOffScreen1 main = startMain(START_URL);
        UIJsBridge hostApp = bridge(main, "HostApp");
        hostApp.qRCodeCapture("onCode");
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UIJsBridge.REQ_QR_CODE, request.requestCode);

        CaptureActivity capture = capture(request);
        // One decoded frame is enough for qRCodeCapture: the activity finishes right away.
        preview(capture, frame("https://127.0.0.1/item/it's"));
        assertTrue(capture.isFinishing());
        returnResult(main, request, capture);
        // the text is a JavaScript string literal, quote and slashes escaped
        assertEquals("onCode('https:\\/\\/127.0.0.1\\/item\\/it\\'s')", lastJs(main));
    }

    @Test
    public void qRCodeScanGivesCodesUnderArrayNameAndCancelGoesToFileChoose() throws Exception {
        HappActivityOffScreen1 main = startMain(START_URL);
        UIJsBridge hostApp = bridge(main, "HostApp");
        String scan = "{\"jsCallback\":\"onScan\",\"scanType\":\"scanTypeMulti\",\"resultArray\":\"codes\"}";
        hostApp.qRCodeScan(scan);
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UIJsBridge.REQ_QR_CODE_SCAN, request.requestCode);

        CaptureActivity capture = capture(request);
        preview(capture, frame("A-1"));
        // The same code twice is reported once; the array holds A-1 and B-2 in order of first
        // sight.
        preview(capture, frame("A-1"));
        preview(capture, frame("B-2"));
        // The done button ends the multi scan and sets the result.
        capture.findViewById(R.id.captureDoneBtn).performClick();
        returnResult(main, request, capture);
        // The codes are found under the name that resultArray gave, codes.
        assertEquals("[\"A-1\",\"B-2\"]", callbackArg(main, "onScan", true).getJSONArray("codes").toJSONString());

        // Backing out before any code: the bridge sends every cancel of its range to the file chooser's event.
        hostApp.qRCodeScan(scan);
        request = shadowOf(main).getNextStartedActivityForResult();
        capture = capture(request);
        // Backing out before any frame decodes sets a cancel result with no code.
        capture.onBackPressed();
        returnResult(main, request, capture);
        assertEquals("app.responseEventListener('fileChoose','\\\"\\\"')", lastJs(main));
    }
}
