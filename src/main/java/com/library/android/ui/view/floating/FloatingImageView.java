/*
 * Image view placed straight into a window through WindowManager, which the user can drag around
 * the screen or tap. A touch-down records the finger's point in the view and on screen. Moves past
 * the touch slop turn the gesture into a drag that repositions the window under the finger, and a
 * release without a drag fires the click listener. The WindowManager, its params and the status
 * bar height must be set before the first drag.
 */
package com.library.android.ui.view.floating;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 可拖动的悬浮图片，拖动时通过WindowManager移动自身，轻点时回调点击监听
 */
public class FloatingImageView extends ImageView {

    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    private float statusHeightPx;
    private OnClickListener clickListener;

    /**
     * Distance in pixels the finger must travel on either axis from the down point before the
     * gesture counts as a drag.
     */
    private final int touchSlop;
    // 按下时手指在视图内的位置和在屏幕上的位置
    private float touchX, touchY;
    private float downRawX, downRawY;
    /**
     * Reset on each down and never cleared mid-gesture. Once a drag starts, the release is not a
     * tap, even if the finger comes back to where it began.
     */
    private boolean dragging;

    public FloatingImageView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getRawX() - downRawX) > touchSlop || Math.abs(event.getRawY() - downRawY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // 窗口坐标从状态栏下方算起
                    wmParams.x = (int) (event.getRawX() - touchX);
                    // Keeps the touched point under the finger. A raw point (300, 500), a touch
                    // offset of (40, 20) and a 60 px status bar move the window to (260, 420).
                    wmParams.y = (int) (event.getRawY() - touchY - statusHeightPx);
                    wm.updateViewLayout(this, wmParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging && clickListener != null) {
                    clickListener.onClick(this);
                }
                break;
        }
        return true;
    }

    public void setWm(WindowManager wm) {
        this.wm = wm;
    }

    public void setWmParams(WindowManager.LayoutParams wmParams) {
        this.wmParams = wmParams;
    }

    public void setStatusHeightPx(float statusHeightPx) {
        this.statusHeightPx = statusHeightPx;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 悬浮图片的点击监听
     */
    public interface OnClickListener {
        void onClick(FloatingImageView view);
    }

    /**
     * 悬浮图片的大小(px)
     */
    public class Size {

        private int widthPixels;
        private int heightPixels;

        public int getWidthPixels() {
            return widthPixels;
        }

        public void setWidthPixels(int widthPixels) {
            this.widthPixels = widthPixels;
        }

        public int getHeightPixels() {
            return heightPixels;
        }

        public void setHeightPixels(int heightPixels) {
            this.heightPixels = heightPixels;
        }
    }
}
