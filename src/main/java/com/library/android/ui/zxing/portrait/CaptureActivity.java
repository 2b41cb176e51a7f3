/*
 * Portrait barcode scanner that opens the camera once its surface exists, decodes every preview
 * frame and returns the text in the RESULT_KEY extra. A scan type extra makes the result a JSON
 * object. The multi type keeps decoding into an ordered set of distinct codes until done or back
 * is pressed; otherwise the first decoded frame ends the scan. The camera is released in
 * surfaceDestroyed.
 */
package com.library.android.ui.zxing.portrait;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.library.android.ui.R;
import com.library.android.ui.browser.model.QrScanRequest;

import java.util.LinkedHashSet;

/**
 * 竖屏扫码<br>
 * 不带参数启动时返回码值本身；带scanType/resultArrayName启动时返回JSON：{resultArrayName: [码值...]}。
 * 多次扫描时持续收集不重复的码值，点完成或返回键时返回。结果放在"QRCodeResult"中。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String RESULT_KEY = "QRCodeResult";

    private Camera camera;
    private Camera.Size previewSize;
    private Button doneBtn;
    /**
     * Multi can only be true when this is true, and the done button shows only in multi mode. So
     * the plain-text branch of finishScan runs only in single mode, right after a code was added,
     * and always finds one element.
     */
    private boolean scanRequest;
    private boolean multi;
    private String resultArrayName;
    /**
     * Keeps insertion order and drops duplicates, so each code appears once, in the order first
     * seen.
     */
    private final LinkedHashSet<String> codes = new LinkedHashSet<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_capture);
        Intent intent = getIntent();
        scanRequest = intent.hasExtra(QrScanRequest.SCAN_TYPE);
        multi = QrScanRequest.SCAN_TYPE_MULTI.equals(intent.getStringExtra(QrScanRequest.SCAN_TYPE));
        resultArrayName = intent.getStringExtra(QrScanRequest.RESULT_ARRAY_NAME);
        ((SurfaceView) findViewById(R.id.captureSV)).getHolder().addCallback(this);
        doneBtn = (Button) findViewById(R.id.captureDoneBtn);
        doneBtn.setVisibility(multi ? View.VISIBLE : View.GONE);
        doneBtn.setText(getString(R.string.ui_capture_done, 0));
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishScan();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            Camera.Parameters params = camera.getParameters();
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(params);
            }
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
            previewSize = camera.getParameters().getPreviewSize();
        } catch (Exception e) {
            // 相机不可用（无权限或被占用）时按取消返回
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The frame callback is cleared before stopping and releasing. The field is then
            // nulled so a second call does nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        String code = decode(data, previewSize.width, previewSize.height);
        if (code == null) {
            return;
        }
        if (multi) {
            // add returns false for a code already seen, so the count on the button changes only
            // for new codes.
            if (codes.add(code)) {
                doneBtn.setText(getString(R.string.ui_capture_done, codes.size()));
            }
            return;
        }
        // Clearing the callback first keeps later frames from calling finishScan again while the
        // activity finishes.
        camera.setPreviewCallback(null);
        codes.add(code);
        finishScan();
    }

    /**
     * 解码一帧NV21预览数据。竖屏显示时画面顺时针转了90度，所以先把亮度平面同样旋转，条形码才能横着扫。
     *
     * @return 码值，帧里没有码时为null
     */
    public static String decode(byte[] data, int width, int height) {
        // Copies the Y plane, which is the first width*height bytes of NV21, turned clockwise.
        // Pixel (x, y) lands at row x, column height-1-y of a buffer height wide. With width 4 and
        // height 2, (0,0) goes to index 1 and (3,1) to index 6.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - 1 - y] = data[y * width + x];
            }
        }
        // Width and height are swapped because the rotated buffer is height pixels wide and width
        // pixels tall. The crop covers the whole frame.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private void finishScan() {
        String result;
        if (scanRequest) {
            JSONArray array = new JSONArray();
            array.addAll(codes);
            JSONObject json = new JSONObject();
            json.put(resultArrayName, array);
            result = json.toJSONString();
        } else {
            result = codes.iterator().next();
        }
        setResult(RESULT_OK, new Intent().putExtra(RESULT_KEY, result));
        finish();
    }

    @Override
    public void onBackPressed() {
        // 多次扫描时返回键即确认已扫到的码；一个都没有则按取消返回
        if (multi && !codes.isEmpty()) {
            finishScan();
        } else {
            super.onBackPressed();
        }
    }
}
