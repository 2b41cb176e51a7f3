package com.library.android.ui.browser.dialog;

/**
 * Either method runs after the dialog is dismissed and after any JS callback has been sent.
 */
public interface OnConfirmClickListener {

	public void onSureClick();
	
	public void onCancelClick();
}
