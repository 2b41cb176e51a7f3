/*
 * Wraps toast, progress and alert dialogs behind static helpers that return null for a null
 * context instead of throwing. Toasts share one lazily created Toast, so a new message replaces
 * the one on screen, and progress dialogs share the PROGRESS_DIALOG slot, so opening one first
 * dismisses the previous one.
 */
package com.library.android.widget.utils.natives;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.library.android.widget.R;

import org.apache.commons.lang.StringUtils;

/**
 * 对话框的相关操作的一些封装
 */
public class WidgetDialogUtils {

	/**
	 * Holds the most recently created progress dialog; hideProgress dismisses it but leaves the
	 * reference set, so it stays non-null after the first showProgress.
	 */
	public static ProgressDialog PROGRESS_DIALOG = null;

	private static Toast onlyToast = null;

	/**
	 * 获取单例Toast，首次调用时用传入的context创建
	 * 
	 * @param context
	 * @return 单例模式 单例Toast
	 */
	private static Toast createOnlyToast(Context context) {
		// Created only on the first call, with that call's context; later calls reuse this
		// instance and ignore their own context.
		if (onlyToast == null) {
			onlyToast = new Toast(context);
		}
		return onlyToast;
	}

	/**
	 * Toast显示提示信息方法，所有Toast共用同一个单例Toast，后显示的会覆盖先显示的
	 * 
	 * @param activity
	 *            上下文
	 * @param message
	 *            页面上显示的信息
	 * @param duration
	 *            显示类型，如：Toast.LENGTH_LONG
	 * @return toast对象
	 */
	public static Toast showToastText(Context activity, String message,
			int duration) {
		// A null context or a message that is empty or only whitespace shows nothing and returns
		// null.
		if (activity == null || StringUtils.isBlank(message)) {
			return null;
		}
		Toast toast = createOnlyToast(activity);
		LayoutInflater inflate = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh layout is inflated on every call and installed before setText, so the text goes
		// into that new view rather than into whatever view an earlier call, including
		// showToastView, left on the shared toast.
		View v = inflate.inflate(R.layout.widget_toast_view, null);
		toast.setView(v);
		toast.setDuration(duration);
		toast.setText(message);
		toast.show();
		return toast;
	}
	
	/**
	 * Toast显示提示信息方法，显示时长为Toast.LENGTH_SHORT
	 * 
	 * @param activity
	 *            上下文
	 * @param message
	 *            页面上显示的信息
	 * @return toast对象
	 */
	public static Toast showToastText(Context activity, String message) {
		return showToastText(activity, message, Toast.LENGTH_SHORT);
	}

	/**
	 * Toast显示提示信息方法_application传入 传入view进行显示
	 * 
	 * @param activity
	 *            上下文
	 * @param view
	 *            页面上显示的视图
	 * @param duration
	 *            显示类型，如：Toast.LENGTH_LONG
	 * @return toast对象
	 */
	@Deprecated
	public static Toast showToastView(Context activity, View view, int duration) {
		if (activity == null || view == null) {
			return null;
		}
		Toast toast = createOnlyToast(activity);
		toast.setView(view);
		toast.setDuration(duration);
		toast.show();
		return toast;
	}

	/**
	 * 显示加载中的进度条
	 * 
	 * @param activity
	 *            .
	 * @return ProgressDialog
	 */
	public static ProgressDialog showProgress(Context activity) {
		if (activity == null) {
			return null;
		}
		return showProgress(activity, "\u52a0\u8f7d\u4e2d...");
	}

	/**
	 * 显示进度条
	 * 
	 * @param activity
	 * @param message
	 * @return ProgressDialog
	 */
	public static ProgressDialog showProgress(Context activity, String message) {
		if (activity == null) {
			return null;
		}
		// Supplies an empty title to the three-argument overload, which does the actual work.
		return showProgress(activity, "", message);
	}

	/**
	 * 显示有标题的进度条
	 * 
	 * @param activity
	 * @param title
	 * @param message
	 *            .
	 * @return ProgressDialog
	 */
	public static ProgressDialog showProgress(Context activity, String title,
			String message) {
		// Runs before the null check, so even a call with a null context dismisses the dialog
		// currently shown.
		hideProgress();
		if (activity == null) {
			return null;
		}
		PROGRESS_DIALOG = new ProgressDialog(activity);
		PROGRESS_DIALOG.setTitle(title);
		PROGRESS_DIALOG.setMessage(message);
		// Touches outside the dialog do not close it.
		PROGRESS_DIALOG.setCanceledOnTouchOutside(false);
		PROGRESS_DIALOG.show();
		return PROGRESS_DIALOG;
	}

	/**
	 * 隐藏进度条，注意：在我们的平台上只能有一个进度条被显示。 故此，使用单例形式的PROGRESS_DIALOG，对显示和隐藏进行操作。
	 */
	public static void hideProgress() {
		hideProgress(PROGRESS_DIALOG);
	}

	/**
	 * 隐藏特定的进度条
	 * 
	 * @param progressDialog
	 */
	public static void hideProgress(ProgressDialog progressDialog) {
		// Checking isShowing makes repeated calls, or a call with a dialog never shown or already
		// dismissed, do nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 显示提示框
	 * 
	 * @param mContext
	 *            上下文
	 * @param title
	 *            标题
	 * @param message
	 *            提示信息
	 * @return alertDialog对象
	 */
	public static AlertDialog showAlert(Context mContext, String title,
			String message) {
		if (mContext == null) {
			return null;
		}
		AlertDialog alertDialog = null;
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(mContext);
		// The only button is a positive one that cancels the dialog; there is no negative button
		// and no caller-supplied click handler.
		alertDialog = localBuilder
				.setTitle(title).setMessage(message).setPositiveButton(
				"\u786e  \u5b9a", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface mDialogInterface,
							int mInt) {
						mDialogInterface.cancel();
					}
				}).create();
		alertDialog.show();
		return alertDialog;
	}

	/**
	 * 对话框-退出应用时候的提示，当前为空实现
	 * 
	 * @param mContext
	 */
	public static void exitDialog(Context mContext) {
	}

}
