/*
 * Shows a full-window dialog with a title, a message and a sure button, plus a cancel button when
 * confirm mode is set. The view is built in onCreate, so confirm mode, callback names and the
 * listener must be set before the dialog is first shown. Either button first dismisses the dialog.
 * If that button's JS callback name is not blank, it then sends the name and a params string to
 * the container's engine through success. Last, it notifies the OnConfirmClickListener if one is
 * set.
 */
package com.library.android.ui.browser.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.library.android.ui.R;
import com.library.android.ui.container.basic.JsContainer;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 选择弹窗
 *
 */
public class ConfirmAlertDialog extends Dialog {
	
	/**
	 * Read only once, in initView, so changing it after the dialog is created does not show or
	 * hide the cancel button.
	 */
	private boolean isConfirmDialoag =false;
	/**
	 * Blank means that button sends no JS result and only the listener runs.
	 */
	private String sureCallback = "";
	private String cancelCallback = "";
	
	/**
	 * Set to the content by the five-argument constructor and sent back alongside args when a
	 * prompt is present.
	 */
	String vioceContext = "";
	String prompt = "";
	
	private String args = "";
	private String title;
	private String content;

	private TextView titleTV;
	private TextView contentTV;
	private Button sureBtn;
	private Button cancelBtn;
	private JsContainer mContainer;
	private FrameLayout layout;
	private OnConfirmClickListener onConfirmClickListener;
	
	/**
	 * This constructor sets no container, so the callback names must stay blank here, since
	 * sending a result goes through the container.
	 */
	public ConfirmAlertDialog(Activity mContext, String title, String content) {
		super(mContext, R.style.confirm_alert_dialog);
		this.title = title;
		this.content = content;
        this.setCanceledOnTouchOutside(false); //点击外部不可取消dialog显示
	};
	
	public ConfirmAlertDialog(JsContainer container, String title, String content,String args) {
		super(container.getCurrentActivity(), R.style.confirm_alert_dialog);
		this.title = title;
		this.content = content;
		this.args = args;
		this.mContainer=container;
        this.setCanceledOnTouchOutside(false); //点击外部不可取消dialog显示
	};
	
	/**
	 * The prompt is appended to the displayed content, and its presence switches the result params
	 * to the combined form.
	 */
	public ConfirmAlertDialog(JsContainer container, String title, String content, String prompt,String args) {
		super(container.getCurrentActivity(), R.style.confirm_alert_dialog);
		this.title = title;
		this.content = content;
		this.prompt = prompt;
		this.vioceContext = content;
		this.args = args;
		
		this.mContainer=container;
        this.setCanceledOnTouchOutside(false); //点击外部不可取消dialog显示
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        //去除标题栏
        initView();
        // Runs after initView because it writes into the text views found there.
        initData();
    }

    private void initData() {
		// A blank title or content falls back to fixed default text, so neither text view is left
		// empty.
		if(StringUtils.isBlank(title)){
			title = "系统提示";
		}
		if(StringUtils.isBlank(content)){
			content = "未知消息，请联系系统管理员！";
		}
		
    	this.titleTV.setText(title);
    	
    	// 更新语音提示
		if(StringUtils.isNotBlank(prompt)) {
			this.contentTV.setText(content+prompt);
		}
		else{
			this.contentTV.setText(content);
		}
	}

	private void initView() {    	
		// Android requires window features to be requested before content is set, so this must
		// precede setContentView below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        layout = (FrameLayout)inflater.inflate(R.layout.ui_confirm_alert_dialog, null);
        
        this.setCancelable(true);
        
        //获取当前Activity所在的窗体
        Window dialogWindow = this.getWindow();
        dialogWindow.setContentView(layout);

        //设置Dialog宽高
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        
        //设置Dialog重心
        dialogWindow.setGravity(Gravity.CENTER);
        
        this.titleTV = (TextView)layout.findViewById(R.id.confirm_alert_title);
        this.contentTV = (TextView)layout.findViewById(R.id.confirm_alert_content);
        this.sureBtn = (Button)layout.findViewById(R.id.confirm_alert_sure);
        this.cancelBtn = (Button)layout.findViewById(R.id.confirm_alert_cancel);
        
        if(this.isConfirmDialoag){
        	this.cancelBtn.setVisibility(View.VISIBLE);
        }else{
        	this.cancelBtn.setVisibility(View.GONE);
        }
        
        //设置确定监听器
		this.sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before sending, so the dialog is already closed when the engine and
				// the listener run.
				ConfirmAlertDialog.this.dismiss();
				if(StringUtils.isNotBlank(sureCallback)){
					JSONObject returnData = new JSONObject();
					returnData.put("callback", sureCallback);
					// With a prompt, params is a JSON string holding both args and vioceContext:
					// args "id=3" and content "Saved" give a string with keys args and
					// vioceContext. Without a prompt, params is args as given.
					if(StringUtils.isNotBlank(prompt)){
						Map<String,Object> result = new HashMap<String, Object>();
						result.put("args", args);
						result.put("vioceContext", vioceContext);
						returnData.put("params", JSONObject.toJSONString(result));
					}else{
						returnData.put("params", args);
					}
					
					mContainer.getXEngine().success(returnData);
				}
				if(onConfirmClickListener!=null){
					onConfirmClickListener.onSureClick();
				}
			}
		});
		//设置取消监听器
		this.cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as the sure button, but it uses the cancel callback name and calls
				// onCancelClick.
				ConfirmAlertDialog.this.dismiss();
				if(StringUtils.isNotBlank(cancelCallback)){
					JSONObject returnData = new JSONObject();
					returnData.put("callback", cancelCallback);
					if(StringUtils.isNotBlank(prompt)){
						Map<String,Object> result = new HashMap<String, Object>();
						result.put("args", args);
						result.put("vioceContext", vioceContext);
						returnData.put("params", JSONObject.toJSONString(result));
					}else{
						returnData.put("params", args);
					}
					mContainer.getXEngine().success(returnData);
				}
				if(onConfirmClickListener!=null){
					onConfirmClickListener.onCancelClick();
				}
			}
		});;
    }

	
	public boolean isConfirmDialoag() {
		return isConfirmDialoag;
	}

	public void setConfirmDialoag(boolean isConfirmDialoag) {
		this.isConfirmDialoag = isConfirmDialoag;
	}

	public String getSureCallback() {
		return sureCallback;
	}

	public void setSureCallback(String sureCallback) {
		this.sureCallback = sureCallback;
	}

	public String getCancelCallback() {
		return cancelCallback;
	}

	public void setCancelCallback(String cancelCallback) {
		this.cancelCallback = cancelCallback;
	}
	
	/**
	 * 设置对话框体内容
	 * @param content
	 */
	public void setContent(String content, String prompt){
		// contentTV exists only after onCreate, so call this once the dialog has been created. It
		// leaves the content and vioceContext fields unchanged, so a button callback still sends
		// the earlier text.
		this.contentTV.setText(content+prompt);
	}

	public OnConfirmClickListener getOnConfirmClickListener() {
		return onConfirmClickListener;
	}

	public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
		this.onConfirmClickListener = onConfirmClickListener;
	}
}
