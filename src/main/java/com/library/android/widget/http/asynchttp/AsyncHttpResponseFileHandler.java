/*
 * Adapts loopj's FileAsyncHttpResponseHandler, which downloads a response into a File, to the
 * app's callback interface. Each loopj callback first does shared work and then calls the matching
 * onAsync hook. onStart can show a progress dialog that onFinish dismisses, onProgress tracks
 * speed and drives an optional ProgressBar, onSuccess can copy the file to targetPath and reports
 * through a Bundle, and onFailure and onCancel reset the main client's timeout via
 * AsyncHttpHelper.reset. AsyncHttpHelper.get and post hand it its RequestHandle, which
 * cancelRequest uses. Subclasses must supply the Bundle-based onAsyncSuccess and the File-based
 * onAsyncFailure, while the other hooks default to doing nothing.
 */
package com.library.android.widget.http.asynchttp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.library.android.widget.activity.ActivityStackManager;
import com.library.android.widget.utils.basic.WidgetFileUtils;
import com.library.android.widget.utils.log.WidgetLogger;
import com.library.android.widget.utils.natives.WidgetDialogUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.io.File;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;

/**
 * 类描述：文件类型响应信息处理
 * 
 */
public abstract class AsyncHttpResponseFileHandler extends FileAsyncHttpResponseHandler implements
        AsyncHttpResponseFileInterface {

    /** 成功下载之后的文件存储key */
    public static final String CORE_DOWNLOAD_FILE = "download_file";

    /** 成功下载之后的文件路径key */
    public static final String CORE_DOWNLOAD_FILE_PATH = "download_file_path";

    /** 调试 */
    protected String TAG = "BaseHandler";

    /** 上下文 */
    protected Context context;

    /** 处理过程中是否显示进度对话框 */
    protected boolean alert;

    /** 进度对话框 */
    protected ProgressDialog dialog;

    /** 进度条 */
    protected ProgressBar progressBar;

    /** 目标存放文件地址 */
    private String targetPath = null;

    /** 实际下载文件路径 */
    private String downloadFilePath = null;

    /** 描述 */
    protected String description = "Send http request.";

    /** 请求处理对象（用于取消正在发送的http请求）*/
    private RequestHandle requestHandle;

    /** 互联网速度（单位：字节） */
    private float internetSpeed = 0;

    /** 上次记录时间 */
    protected long lastTime = 0;

    /** 已经传输字节数 */
    private int bytesWritten = 0;

    /** 总字节数 */
    private int totalSize = 0;

    /**
     * 构造函数
     */
    public AsyncHttpResponseFileHandler(Context context) {

        super(context);

        this.context = context;

        // TAG becomes the subclass's simple name plus ":FHRH", cut after 15 characters with "..."
        // when longer, e.g. a 20-character name gives its first 15 characters then "...:FHRH"; an
        // anonymous subclass has an empty simple name and gets just ":FHRH".
        TAG = this.getClass().getSimpleName();

        if (TAG.length() > 15) {

            StringBuffer stringBuffer = new StringBuffer();

            stringBuffer.append(TAG.substring(0, 15));

            stringBuffer.append("...");

            stringBuffer.append(":");

            stringBuffer.append("FHRH");

            TAG = stringBuffer.toString();

        } else {

            StringBuffer stringBuffer = new StringBuffer();

            stringBuffer.append(TAG);

            stringBuffer.append(":");

            stringBuffer.append("FHRH");

            TAG = stringBuffer.toString();

        }
        
        WidgetLogger.i(TAG, description);

    }

    /**
     * 构造函数，增加进度条监控
     */
    public AsyncHttpResponseFileHandler(Context context, ProgressBar progressBar) {

        super(context);

        this.context = context;

        // This constructor and the next keep the default TAG "BaseHandler" instead of deriving one
        // from the class name.
        this.progressBar = progressBar;
        
        WidgetLogger.i(TAG, description);
        
    }

    /**
     * 构造函数
     */
    public AsyncHttpResponseFileHandler(Context context, boolean alert) {

        super(context);

        this.context = context;

        // When true, onStart shows a progress dialog over the current activity and onFinish
        // dismisses it.
        this.alert = alert;
        
        WidgetLogger.i(TAG, description);

    }

    @Override
    public void onStart() {

        super.onStart();

        if (alert) {

            // Needs a current activity in ActivityStackManager's current container at the moment
            // the request starts.
            dialog = WidgetDialogUtils.showProgress(ActivityStackManager.getCurrentContainer().getCurrentActivity());

        }

        // The subclass hook runs after the dialog is shown.
        onAsyncStart();

    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {

        super.onProgress(bytesWritten, totalSize);

        // Stored on every call, so getTotalSize reflects whatever loopj reported last.
        this.totalSize = totalSize;

        Date now = new Date();

        // Whole seconds, so speed is only sampled once at least one second has passed.
        long nowLong = now.getTime() / 1000;

        if (nowLong - lastTime > 0) {
            
            // Bytes per second since the last sample, e.g. 1000 bytes and then 5000 bytes two
            // seconds apart give 2000.
            this.setInternetSpeed((bytesWritten - this.bytesWritten) * 1.0f / (nowLong - lastTime));
            this.bytesWritten = bytesWritten;
            this.lastTime = nowLong;
            
        } else {
            
            // Within the same second only the byte count moves on; speed and lastTime stay as they
            // were.
            this.bytesWritten = bytesWritten;
            
        }
        
        // Rounded percentage, e.g. 512 of 2048 bytes gives 25; with no known total the bar stays.
        if (progressBar != null && totalSize > 0) {
            
            // 百分比进度
            int progress = Math.round(bytesWritten * 100.0f / totalSize);

            progressBar.setProgress(progress);
            
        }

        // The subclass hook gets the raw counts after the bar has been updated.
        onAsyncProgress(bytesWritten, totalSize);

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File response) {

        // The hook runs before the cleanup below, so the subclass can still read the partial File
        // before it is passed to deleteDir.
        onAsyncFailure(statusCode, headers, throwable, response);

        // Puts the main client's timeout back to 10 s.
        AsyncHttpHelper.reset();

        // trimToEmpty turns a null message into an empty log line.
        WidgetLogger.i(TAG, StringUtils.trimToEmpty(throwable.getMessage()));

        // 删除下载过程中留下的缓冲文件
        if (response != null) {
            // Removes what loopj had downloaded so far.
            WidgetFileUtils.deleteDir(response);
        }

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File response) {
        
        Bundle bundle = new Bundle();

        // The downloaded File is always in the Bundle; when targetPath is set, that File is passed
        // to deleteDir after the hook returns, so subclasses should use the copied path instead.
        bundle.putSerializable(CORE_DOWNLOAD_FILE, response);

        // Without targetPath, the file stays where loopj wrote it and downloadFilePath stays null.
        if (targetPath != null) {

            // 复制文件到指定目录
            if (WidgetFileUtils.copyFileTo(response.getPath(), targetPath)) {
                
                // Recorded before the hook, so getDownloadFilePath already holds the copy's path
                // inside onAsyncSuccess.
                setDownloadFilePath(targetPath);

                bundle.putString(CORE_DOWNLOAD_FILE_PATH, targetPath);

                onAsyncSuccess(bundle);

            } else {

                // A failed copy is reported through the File-based failure hook with a null
                // throwable.
                onAsyncFailure(statusCode, headers, null, response);

            }

            // 删除下载过程中留下的缓冲文件
            WidgetFileUtils.deleteDir(response);

        } else {

            onAsyncSuccess(bundle);

        }
        
    }

    @Override
    public void onCancel() {

        super.onCancel();

        // Same timeout reset as on failure.
        AsyncHttpHelper.reset();

        WidgetLogger.i(TAG, "调用client.cancelAllRequests(),取消所有在发送的http请求!");

        onAsyncCancel();

    }

    @Override
    public void onFinish() {

        super.onFinish();

        if (dialog != null) {

            // Dismisses the dialog shown in onStart; the field keeps its reference.
            dialog.dismiss();

        }

        // Runs after the dialog has been dismissed.
        onAsyncFinish();

    }

    /**
     * Empty hook; subclasses override only the hooks they need.
     */
    @Override
    public void onAsyncStart() {

        // 由子类实现

    }

    @Override
    public void onAsyncProgress(int bytesWritten, int totalSize) {
        
        // 由子类实现
        
    }

    /**
     * The JSON-shaped hooks come from the parent interface and this class never calls them; they
     * are empty so subclasses need not supply them.
     */
    @Override
    public void onAsyncFailure(int statusCode, Header[] headers, JSONObject response, Throwable throwable) {
        
        // 由子类实现
        
    }

    @Override
    public void onAsyncSuccess(int statusCode, Header[] headers, JSONObject response) {
        
        // 由子类实现
        
    }

    @Override
    public void onAsyncCancel() {

        // 由子类实现

    }

    @Override
    public void onAsyncFinish() {

        // 由子类实现

    }

    /*
     * 终止当前请求
     */
    public void cancelRequest(boolean mayInterruptIfRunning) {

        // Requires a handle set earlier by AsyncHttpHelper.get or post; true allows a running
        // transfer to be interrupted.
        requestHandle.cancel(mayInterruptIfRunning);

    }

    /**
     * @return TAG
     */
    public String getTAG() {
    
        return TAG;
    
    }

    /**
     * @param tAG
     */
    public void setTAG(String tAG) {
    
        TAG = tAG;
    
    }

    /**
     * @return description
     */
    public String getDescription() {
    
        return description;
    
    }

    /**
     * @param description
     */
    public void setDescription(String description) {
    
        this.description = description;
    
    }

    /**
     * @return targetPath
     */
    public String getTargetPath() {
    
        return targetPath;
    
    }

    /**
     * @param targetPath
     */
    public void setTargetPath(String targetPath) {
    
        // Must be set before the download succeeds for onSuccess to copy the file there.
        this.targetPath = targetPath;
    
    }

    /**
     * @return downloadFilePath
     */
    public String getDownloadFilePath() {
        
        return downloadFilePath;
        
    }

    /**
     * @param downloadFilePath
     */
    public void setDownloadFilePath(String downloadFilePath) {
        
        this.downloadFilePath = downloadFilePath;
        
    }

    /**
     * @return requestHandle
     */
    public RequestHandle getRequestHandle() {
    
        return requestHandle;
    
    }

    /**
     * @param requestHandle
     */
    public void setRequestHandle(RequestHandle requestHandle) {
    
        this.requestHandle = requestHandle;
    
    }

    /**
     * @return internetSpeed
     */
    public float getInternetSpeed() {
    
        return internetSpeed;
    
    }

    /**
     * @param internetSpeed
     */
    public void setInternetSpeed(float internetSpeed) {
    
        this.internetSpeed = internetSpeed;
    
    }

    /**
     * @return bytesWritten
     */
    public int getBytesWritten() {
    
        return bytesWritten;
    
    }

    /**
     * @param bytesWritten
     */
    public void setBytesWritten(int bytesWritten) {
    
        // Changing it moves the base of the next speed sample in onProgress.
        this.bytesWritten = bytesWritten;
    
    }

    /**
     * @return totalSize
     */
    public int getTotalSize() {
    
        return totalSize;
    
    }

    /**
     * @param totalSize
     */
    public void setTotalSize(int totalSize) {
    
        this.totalSize = totalSize;
    
    }

}
