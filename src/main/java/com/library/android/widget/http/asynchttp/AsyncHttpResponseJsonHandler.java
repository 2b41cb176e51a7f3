/*
 * Turns the loopj text callbacks into JSON callbacks. Each success or failure resets
 * AsyncHttpHelper, then parses the body with fastjson and hands the result to the onAsync* hooks
 * of AsyncHttpResponseTextInterface. Success and failure hooks are left to subclasses; the other
 * hooks default to no-ops. Between onStart and onFinish it can show a progress dialog and tracks a
 * rough transfer speed in bytes per second. When core timeout is on, it also posts a delayed
 * runnable that cancels the request through the stored RequestHandle unless onFinish removes it
 * first, so setRequestHandle must be called for that cancellation to reach the request.
 */
package com.library.android.widget.http.asynchttp;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.library.android.widget.activity.ActivityStackManager;
import com.library.android.widget.utils.log.WidgetLogger;
import com.library.android.widget.utils.natives.WidgetDialogUtils;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 描述：网络请求返回Json，主要是对com.loopj.android.http.TextHttpResponseHandler的封装处理
 */
public abstract class AsyncHttpResponseJsonHandler extends com.loopj.android.http.TextHttpResponseHandler implements AsyncHttpResponseTextInterface {
    /** 日志标签 */
    protected String TAG = "BaseHandler";
    /** 描述信息 */
    protected String description = "Send http request.";
    /** 互联网速度 */
    private float   internetSpeed = 0.0f;
    /** 上次操作时间 */
    private long    lastTime      = 0;
    /** 字节已写数量 */
    private int     bytesWritten  = 0;
    
    /** 请求句柄 */
    private RequestHandle requestHandle = null;
    
    /** 是否提示框 */
    protected boolean alert = false;
    /** 进度框实例 */
    protected ProgressDialog dialog;
    /** 进度条实例 */
    protected ProgressBar    progressBar;
    
    /** 是否使用核心超时 */
    protected boolean coreTimeout   = false;
    /** 默认核心超时限制20s */
    private int coreTimeoutLimit = 20 * 1000;
    
    /** UI Handler */
    private Handler uiHandler = null;
    /** 维护一个超时线程 */
    private TimeoutThread timeoutThread = null;
    
    /** 构造方法（默认） */
    public AsyncHttpResponseJsonHandler() {
        TAG = this.getClass().getSimpleName();
        // Long class names are cut to ten characters plus "...": a handler named
        // LoginResponseHandler becomes "LoginRespo...:JHRH", while LoginHandler stays whole as
        // "LoginHandler:JHRH".
        TAG = TAG.length() > 10 ? new StringBuffer().append(TAG.substring(0, 10)).append("...").append(":").append("JHRH").toString() : new StringBuffer().append(TAG).append(":").append("JHRH").toString();
        // Subclass field initializers have not run yet, so this always logs the default
        // description, even if a subclass declares another.
        WidgetLogger.i(TAG, description);
        // One timeout runnable is made per handler and reused on every start; it is built here,
        // before any uiHandler is known.
        timeoutThread = new TimeoutThread(this);
    }

    /** 构造方法（显示进度框） */
    public AsyncHttpResponseJsonHandler(boolean alert) {
        this();
        this.alert = alert;
    }

    /** 构造方法（显示进度条） */
    public AsyncHttpResponseJsonHandler(ProgressBar progressBar) {
        this();
        this.progressBar = progressBar;
    }
    
    /** 构造方法（制定UI Handler） */
    public AsyncHttpResponseJsonHandler(Handler handler) {
        this();
        this.uiHandler = handler;
    }

    /** 重载开始，在这里处理进度框和超时问题 */
    @Override
    public void onStart() {
        super.onStart();
        // The dialog is attached to whichever activity is current at start time; onFinish
        // dismisses it.
        if(alert)
            dialog = WidgetDialogUtils.showProgress(ActivityStackManager.getCurrentContainer().getCurrentActivity());
        // 内核超时逻辑
        if(isCoreTimeout()) {
            // Posts the cancel runnable to fire after coreTimeoutLimit milliseconds, unless
            // onFinish removes it first.
            timeoutThread.startTimeoutThread();
        }
        onAsyncStart();
    }

    /** 重载进度处理方法，这里计算速度 */
    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        super.onProgress(bytesWritten, totalSize);
        Date currentTime = new Date();
        // Speed is sampled in whole seconds, so at most one new reading is taken per second
        // however often progress arrives.
        long tempTime = currentTime.getTime() / 1000L;
        // 如果特征时间戳已经变更
        if (tempTime - lastTime > 0) {
            // 那么就说明我们已经获得了一次新鲜的速度
            setInternetSpeed((bytesWritten - this.bytesWritten) * 1.0F / (tempTime - lastTime));
            // 然后调整我们的特征时间戳和字节
            this.bytesWritten = bytesWritten;
            // Example: 2000 bytes at second 998, then 6000 bytes at second 1000 gives (6000 -
            // 2000) / 2 = 2000 bytes per second. The first call measures from lastTime 0, so its
            // speed is close to zero.
            lastTime = tempTime;
        }
        onAsyncProgress(bytesWritten, totalSize);
    }
    
    /** 重载请求失败方法，此时本次请求结束了（不管是实质失败还是被动失败） */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // The helper is reset before parsing and before the subclass hook runs, so the hook
        // already sees the reset state.
        AsyncHttpHelper.reset();
        JSONObject jo = null;
        Map<String, Object> errorMap = new HashMap<String, Object>();
        errorMap.put("statusCode", statusCode);
        errorMap.put("responseText", responseString);
        try {
            // A body that does not parse as a JSON object is replaced by an object holding
            // statusCode, responseText and the parseJson marker, so the hook gets a JSON value in
            // either case.
            jo = JSONObject.parseObject(responseString);
        }catch(Exception ex) {
            errorMap.put("parseJson", "转json异常");
            jo = new JSONObject(errorMap);
        }
        onAsyncFailure(statusCode, headers, jo, throwable);
    }

    /** 重载请求成功方法，此时本次请求结束了 */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // Same order as onFailure: reset first, then parse, with the same fallback object if the
        // body is not a JSON object.
        AsyncHttpHelper.reset();
        // 本次请求成功，否则走不进当前方法
        JSONObject jo = null;
        Map<String, Object> successMap = new HashMap<String, Object>();
        successMap.put("statusCode", statusCode);
        successMap.put("responseText", responseString);
        try {
            jo = JSONObject.parseObject(responseString);
        }catch(Exception ex) {
            successMap.put("parseJson", "转json异常");
            jo = new JSONObject(successMap);
        }
        onAsyncSuccess(statusCode, headers, jo);
    }
    
    /** 重载取消方法，此时request已经结束 */
    @Override
    public void onCancel() {
        super.onCancel();
        AsyncHttpHelper.reset();
        WidgetLogger.i(TAG, "调用client.cancelAllRequests(),取消所有在发送的http请求!");
        // A cancelled request reports zero speed instead of keeping its last reading.
        setInternetSpeed(0.0f);
        onAsyncCancel();
    }
    
    /** 重载完成方法 */
    @Override
    public void onFinish() {
        super.onFinish();
        // 取消进度框
        if(dialog != null) dialog.dismiss();
        // 强制停止超时线程
        if(coreTimeout) {
            // Removing the posted runnable stops the timeout from cancelling after the request has
            // already ended.
            timeoutThread.stopTimeoutThread();
        }
        
        onAsyncFinish();
    }
    
    /** 实现该方法，更加贴近自身业务逻辑 */
    @Override
    public void onAsyncStart() {
        
    }

    /** 实现该方法，更加贴近自身业务逻辑 */
    @Override
    public void onAsyncProgress(int bytesWritten, int totalSize) {
        
    }

    /** 实现该方法，更加贴近自身业务逻辑 */
    @Override
    public void onAsyncCancel() {
        
    }

    /** 实现该方法，更加贴近自身业务逻辑 */
    @Override
    public void onAsyncFinish() {
        
    }
    
    /** 
     * 中断本次请求
     */
    public void cancelRequest(boolean mayInterruptIfRunning) {
        WidgetLogger.w(TAG, "正在取消本次请求");
        try {
            // The handle comes only from setRequestHandle. Any exception here is logged and not
            // rethrown, so callers never see a failed cancel.
            requestHandle.cancel(mayInterruptIfRunning);
        }catch(NetworkOnMainThreadException ex) {
            WidgetLogger.e(TAG, ex);
        }catch(Exception ex) {
            WidgetLogger.e(TAG, ex);
        }
    }

    /** getter and setter */
    public String getTAG() {
        return TAG;
    }
    public void setTAG(String tAG) {
        TAG = tAG;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public float getInternetSpeed() {
        return internetSpeed;
    }
    public void setInternetSpeed(float internetSpeed) {
        this.internetSpeed = internetSpeed;
    }
    public int getBytesWritten() {
        return bytesWritten;
    }
    public void setBytesWritten(int bytesWritten) {
        this.bytesWritten = bytesWritten;
    }
    public boolean isCoreTimeout() {
        return coreTimeout;
    }
    public void setCoreTimeout(boolean coreTimeout) {
        this.coreTimeout = coreTimeout;
    }

    public RequestHandle getRequestHandle() {
        return requestHandle;
    }

    public void setRequestHandle(RequestHandle requestHandle) {
        this.requestHandle = requestHandle;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
        // The timeout runnable posts and removes itself through this handler. Set it before
        // onStart, because removeCallbacks on a different handler leaves the earlier post in
        // place.
        this.timeoutThread.handler = this.uiHandler;
    }

    public void setCoreTimeoutLimit(int coreTimeoutLimit) {
        this.coreTimeoutLimit = coreTimeoutLimit;
    }

    /**
     * 用于超时处理的时机控制
     */
    private class TimeoutThread implements Runnable {
        
        private AsyncHttpResponseTextInterface asyncHttp = null;
        private Handler                        handler   = null;

        public TimeoutThread(AsyncHttpResponseTextInterface asyncHttp) {
            // When reached from the constructor, uiHandler is still null, so this Handler is bound
            // to the constructing thread's Looper until setUiHandler replaces it.
            handler = (uiHandler == null ? new Handler() : uiHandler);
            this.asyncHttp = asyncHttp;
        }

        @Override
        public void run() {
            try {
                // Looper.prepare throws if the thread already has a Looper, so it is called only
                // when there is none.
                if(Looper.myLooper()==null) {
                    Looper.prepare();
                }
                cancelRequest(true);
                // Clears any other pending post of this runnable once the request has been
                // cancelled.
                stopTimeoutThread();
            } catch (Exception ex) {
                WidgetLogger.e(TAG, ex);
            }
        }

        /** 启动超时线程 */
        public void startTimeoutThread() {
            WidgetLogger.i("设置最大超时", "最大超时时间是：" + coreTimeoutLimit);
            // The delay is in milliseconds: the default 20 * 1000 gives 20 seconds.
            handler.postDelayed(this, coreTimeoutLimit);
        }

        /** 停止超时线程 */
        public void stopTimeoutThread() {
            WidgetLogger.i("设置最大超时", coreTimeoutLimit + "秒过去了，Socket超时了");
            handler.removeCallbacks(this);
        }
        
    }
    
}
