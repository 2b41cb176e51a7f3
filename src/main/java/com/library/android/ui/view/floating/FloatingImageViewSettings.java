/*
 * Configures and shows a floating image view as a system overlay window. Callers set the context
 * and layout params, and optionally the drawable, corner and size. createView then builds the
 * view, fills in the shared params and adds the view to the window manager, and destory removes
 * it. The isOn flag ties the two together, so a second createView is ignored until destory has
 * run.
 */
package com.library.android.ui.view.floating;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.library.android.ui.R;

/**
 * 悬浮窗设置
 */

public class FloatingImageViewSettings {

    /**
     * 左上角
     */
    public static final int GRAVITY_TOP_LEFT_CORNER = 0;
    /**
     * 右上角
     */
    public static final int GRAVITY_TOP_RIGHT_CORNER = 1;
    /**
     * 左下角
     */
    public static final int GRAVITY_BOTTOM_LEFT_CORNER = 2;
    /**
     * 右下角
     */
    public static final int GRAVITY_BOTTOM_RIGHT_CORNER = 3;

    private int drawableId = R.drawable.ui_icon_float_view;
    private int gravity = GRAVITY_TOP_LEFT_CORNER;
    /**
     * True between a successful createView and destory, and guards both against running twice.
     */
    private boolean isOn = false;

    private Context appContext;
    private FloatingImageView myFV;
    private WindowManager windMng;
    private WindowManager.LayoutParams windMngParams;
    private FloatingImageView.Size fvSize;

    @SuppressLint("RtlHardcoded")
    public void createView() {
        // appContext and windMngParams must be set beforehand, because both are used here without
        // checks; the params object is changed in place and shared with the view.
        if (!isOn()) {
            isOn = true;
            windMng = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            myFV = new FloatingImageView(appContext);
            myFV.setImageResource(drawableId);
            myFV.setWm(windMng);
            myFV.setWmParams(windMngParams);
            windMngParams.type = LayoutParams.TYPE_PHONE;
            windMngParams.format = PixelFormat.RGBA_8888;
            windMngParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
            DisplayMetrics metric = new DisplayMetrics();
            windMng.getDefaultDisplay().getMetrics(metric);
            // Gravity is fixed at left/top, so x and y are offsets from the top-left corner; the
            // right and bottom cases move the origin to the full screen width or height, e.g. x
            // 1080 and y 1920 on a 1080x1920 display.
            windMngParams.gravity = Gravity.LEFT | Gravity.TOP;
            switch (gravity) {
                case GRAVITY_TOP_LEFT_CORNER:
                    windMngParams.x = 0;
                    windMngParams.y = 0;
                    break;
                case GRAVITY_TOP_RIGHT_CORNER:
                    windMngParams.x = metric.widthPixels;
                    windMngParams.y = 0;
                    break;
                case GRAVITY_BOTTOM_LEFT_CORNER:
                    windMngParams.x = 0;
                    windMngParams.y = metric.heightPixels;
                    break;
                case GRAVITY_BOTTOM_RIGHT_CORNER:
                    windMngParams.x = metric.widthPixels;
                    windMngParams.y = metric.heightPixels;
                    break;
            }
            // The status bar height is estimated as 25 scaled pixels, e.g. 50 px when
            // scaledDensity is 2.
            myFV.setStatusHeightPx(25 * metric.scaledDensity);
            // Without a size from setFvSize, the window defaults to 100 by 100 pixels.
            if (fvSize == null) {
                fvSize = myFV.new Size();
                fvSize.setWidthPixels(100);
                fvSize.setHeightPixels(100);
            }
            windMngParams.width = fvSize.getWidthPixels();
            windMngParams.height = fvSize.getHeightPixels();
            windMng.addView(myFV, windMngParams);
        }
    }

    /**
     * Only valid after createView, because myFV is created there.
     */
    public void setClickListener(FloatingImageView.OnClickListener clickListener) {
        myFV.setClickListener(clickListener);
    }

    /**
     * 悬浮视图销毁
     */
    public void destory() {
        // Resetting isOn lets a later createView build and add a fresh view.
        if (myFV != null && isOn) {
            windMng.removeView(myFV);
            isOn = false;
        }
    }

    /*********************************************
     * get set
     ****************************************************/
    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public void setDrawable(int drawable) {
        this.drawableId = drawable;
    }

    public void setWmParams(WindowManager.LayoutParams wmParams) {
        this.windMngParams = wmParams;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setFvSize(FloatingImageView.Size fvSize) {
        this.fvSize = fvSize;
    }

    public boolean isOn() {
        return isOn;
    }
}
