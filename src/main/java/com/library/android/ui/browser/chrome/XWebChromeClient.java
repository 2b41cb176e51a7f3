/*
 * Adapts WebView chrome events for a JsContainer: it drives the container's progress bar,
 * suppresses JavaScript prompt dialogs, routes file-chooser requests and switches video in and out
 * of full screen. File choosing keeps the WebView's callback in a public field, mUploadMessage for
 * the openFileChooser overloads and mUploadCallbackAboveL for onShowFileChooser, then asks the
 * container to open a picker chosen from the accept type. The Android 5 and pre-5 result handlers
 * later read these fields through their getters to deliver the chosen file, so a chooser must be
 * opened before its result arrives. The custom-view fields hold at most one full-screen view at a
 * time.
 */
package com.library.android.ui.browser.chrome;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.library.android.ui.container.basic.JsContainer;
import com.library.android.ui.utils.XWebUtils;

/**
 * 只支持web页面弹框提示，不支持js弹框提示
 */
public class XWebChromeClient extends WebChromeClient {

	/**
	 * Supplies the progress bar, the pickers and the full-screen handling; set once in the
	 * constructor.
	 */
	protected JsContainer jsContainer;
	
	public XWebChromeClient(JsContainer xContainer) {
		this.jsContainer = xContainer;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
	    super.onProgressChanged(view, newProgress);
		// At 100 the bar is filled and then hidden 500 ms later on the UI thread, while
		// viewDidAppear runs right away without waiting for the hide.
		if(newProgress == 100) {
			jsContainer.getXEngine().getProgressBar().setProgress(newProgress);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					jsContainer.getCurrentActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							jsContainer.getXEngine().getProgressBar().setVisibility(View.GONE);
						}
					});
				}
			}, 500);
			jsContainer.viewDidAppear();
		} else {
			// Any lower value shows the bar again and is raised to at least 25, so 10 shows as 25
			// and 60 as 60.
			if (jsContainer.getXEngine().getProgressBar().getVisibility() == View.GONE) {
				jsContainer.getXEngine().getProgressBar().setVisibility(View.VISIBLE);
			}
			jsContainer.getXEngine().getProgressBar().setProgress(newProgress <= 25 ? 25 : newProgress); // 最小25
		}
	}

	@Override
	public boolean onJsAlert(WebView view, String url,
			String message, JsResult result) {
		result.cancel();
		return super.onJsAlert(view, url, message, result);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		// Every prompt is cancelled, and returning true reports it as handled, so no prompt dialog
		// appears and the page's prompt call receives no input.
		result.cancel();
		return true;
	}
	
	/** 根据文件类型打开处理 */
	public ValueCallback<Uri> mUploadMessage;
	/**
	 * The one-argument form passes an empty accept type and the three-argument form drops capture.
	 * All three store uploadMsg in mUploadMessage before a picker opens.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "");
    }
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		mUploadMessage = uploadMsg;
		fileChooserByAcceptType(acceptType);
	}
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    	openFileChooser(uploadMsg, acceptType);
    }
	
	
    @SuppressLint("NewApi")
    @Override  
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
    	mUploadCallbackAboveL = filePathCallback;
    	if(fileChooserParams.getAcceptTypes().length > 0) fileChooserByAcceptType(fileChooserParams.getAcceptTypes()[0]);
    	else fileChooserByAcceptType("*/*");
        return true;  
    }

	protected void fileChooserByAcceptType(String acceptType) {
		// A null from matchAcceptType falls back to ACCEPT_TYPE_ALL, the general file picker; a
		// value that matches no case cancels the chooser.
		Integer acceptIntegerType = XWebUtils.matchAcceptType(acceptType);
		int matchType = acceptIntegerType == null ? XWebUtils.ACCEPT_TYPE_ALL : acceptIntegerType;
		switch(matchType) {
			case XWebUtils.ACCEPT_TYPE_SHOOT : jsContainer.openCamera(); break;
			case XWebUtils.ACCEPT_TYPE_PIC : jsContainer.fileChooserPicture(); break;
			case XWebUtils.ACCEPT_TYPE_ALL : jsContainer.choseFile(); break;
			case XWebUtils.ACCEPT_TYPE_CROP : jsContainer.chooseImageForCrop(); break;
			case XWebUtils.ACCEPT_TYPE_SHOOT_FILE : jsContainer.fileChooserFile(); break;
			default : jsContainer.fileChooserCancel(); break;
		}
	}
	
	public ValueCallback<Uri> getUploadMessage(){
		return mUploadMessage;
	}
	
	public void setUploadMessage(ValueCallback<Uri> uploadMessage){
		mUploadMessage = uploadMessage;
	}
	
	/**
	 * Filled by onShowFileChooser and read by XWebChromeAboveAndroid5 to deliver the chosen Uris.
	 */
	public ValueCallback<Uri[]> mUploadCallbackAboveL;
	public ValueCallback<Uri[]> getUploadCallbackAboveL(){
		return mUploadCallbackAboveL;
	}
	
	public void setUploadCallbackAboveL(ValueCallback<Uri[]> uploadCallbackAboveL){
		mUploadCallbackAboveL = uploadCallbackAboveL;
	}
	
	/**
	 * A non-null value means a full-screen view is already shown.
	 */
	private View mCustomView;
	private CustomViewCallback mCustomViewCallback;
	@Override
	public void onShowCustomView(android.view.View view, CustomViewCallback callback) {
	    super.onShowCustomView(view, callback);
		// A second view arriving while one is shown is refused by telling its own callback that it
		// is hidden.
		if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
		
        mCustomView = view;
        mCustomView.setVisibility(View.VISIBLE);
        mCustomViewCallback = callback;
        jsContainer.enterVideoFullScreen(mCustomView);
	}
	
	@Override
	public void onHideCustomView() {
	    super.onHideCustomView();
		if (mCustomView == null) {
            return;
        }

        // The view is hidden and the field cleared before the callback runs, and an exception from
        // the callback is ignored so the container still leaves full screen.
        mCustomView.setVisibility(View.GONE);
        mCustomView = null;
        try {
        	mCustomViewCallback.onCustomViewHidden();
		} catch (Exception e) {
		}
        jsContainer.exitVideoFullScreen(mCustomView);
	}
	
}
