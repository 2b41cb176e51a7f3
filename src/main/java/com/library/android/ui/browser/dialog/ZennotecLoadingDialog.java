/*
 * Shows a loading dialog whose image plays a frame animation, sized either to the whole screen or
 * to a given view. onCreate builds the window and finds the image in initView, then initData
 * attaches the animation to that image and starts it. The order matters because initData uses the
 * image view that initView finds.
 */
package com.library.android.ui.browser.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.library.android.ui.R;

/**
 * 提示性弹出层
 *
 */
public class ZennotecLoadingDialog extends ProgressDialog {
	
	private FrameLayout layout;
	private Context mContext;
	
	private AnimationDrawable mAnimation;
	private ImageView mImageView;

	private View dialogBackground;
	
	public ZennotecLoadingDialog(Context context) {
		super(context, R.style.zennotec_loading_dialog);
		this.mContext = context;
	}
	
	/**
	 * The given view sets the dialog's size and offset, and marks the dialog as not fullscreen.
	 */
	public ZennotecLoadingDialog(Context context, View dialogBackground) {
		super(context, R.style.zennotec_loading_dialog);
		this.mContext = context;
		this.dialogBackground = dialogBackground;
	}
	
	public boolean isFullscreen() {
		return this.dialogBackground == null;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        initView();
        initData();
    }

    private void initData() {
		// 将帧动画加载到当前image中
		this.mImageView.setBackgroundResource(R.drawable.ui_zennotec_loading_anim);
		
		// 拿到动画对象
		this.mAnimation = (AnimationDrawable) mImageView.getBackground();
		
		// 启动动画
		this.mImageView.post(new Runnable() {

			// Started from a posted runnable so the animation begins once the image view is
			// attached to a window; a frame animation started during onCreate may not play.
			public void run() {
				mAnimation.start();
			}
		});
	}

	private void initView() {    	
        LayoutInflater inflater = LayoutInflater.from(this.mContext);
        this.layout = (FrameLayout) inflater.inflate(R.layout.ui_zennotec_loading_dialog, null);
        
        this.setCancelable(true);
        
        //获取当前Activity所在的窗体
        Window dialogWindow = this.getWindow();
        dialogWindow.setContentView(this.layout);

        //设置Dialog宽高
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        
        // Uses the view's current width and height, so a view not yet laid out gives a 0 by 0
        // window; the view's scroll offsets become the window's x and y.
        if (this.dialogBackground != null) {
        	lp.width = this.dialogBackground.getWidth();
        	lp.height = this.dialogBackground.getHeight();
        	lp.x = this.dialogBackground.getScrollX();
        	lp.y = this.dialogBackground.getScrollY();
        }
        
        dialogWindow.setAttributes(lp);
        
        //设置Dialog重心
        dialogWindow.setGravity(Gravity.CENTER);
        
        this.mImageView = (ImageView) this.layout.findViewById(R.id.loadingIv);
    }
}
