/*
 * Watches every global layout of the activity's content child and, whenever the visible window
 * bottom changes, sets that child's height to the visible bottom or back to MATCH_PARENT.
 * assistActivity must run after setContentView, since the constructor reads the content's first
 * child.
 */
package com.zennotec.wj.wcnr;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Android issue 5497: adjustResize has no effect with a full-screen or translucent status bar
 * window. The content child is resized to the visible frame while the soft keyboard shows.
 */
public class AndroidBug5497Workaround {

	private View childOfContent;
	/**
	 * Last visible bottom that was handled; starting at 0 means the first layout pass always sets
	 * a height.
	 */
	private int usableHeightPrevious;

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		childOfContent = content.getChildAt(0);
		childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resizeChildOfContent();
			}
		});
	}

	private void resizeChildOfContent() {
		Rect r = new Rect();
		childOfContent.getWindowVisibleDisplayFrame(r);
		int usableHeightNow = r.bottom;
		// Skipping unchanged values stops a loop, because requestLayout causes another global
		// layout and another call here.
		if (usableHeightNow != usableHeightPrevious) {
			int fullHeight = childOfContent.getRootView().getHeight();
			// 可见区域比整屏少四分之一以上时认为软键盘弹出
			childOfContent.getLayoutParams().height = fullHeight - usableHeightNow > fullHeight / 4
					? usableHeightNow : ViewGroup.LayoutParams.MATCH_PARENT;
			childOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
