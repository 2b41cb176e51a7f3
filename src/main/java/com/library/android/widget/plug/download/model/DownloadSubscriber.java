/*
 * Serializable record linking a download task to the container that should get its progress. The
 * container's class and hashCode together pick out one instance, and jsCallback with jsParams name
 * what to call on its page. taskId is write-only here.
 */
package com.library.android.widget.plug.download.model;

import java.io.Serializable;

/**
 * 下载任务的订阅者：容器的类和hashCode确定接收进度的容器，jsCallback/jsParams回调页面
 */
public class DownloadSubscriber implements Serializable {

    private static final long serialVersionUID = 1L;

    private String taskId;
    /**
     * A Class object is itself Serializable, so this field does not block serializing the record.
     */
    private Class<?> containerClass;
    private int containerHashCode;
    private String jsCallback;
    private String jsParams;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Class<?> getContainerClass() {
        return containerClass;
    }

    public void setContainerClass(Class<?> containerClass) {
        this.containerClass = containerClass;
    }

    public int getContainerHashCode() {
        return containerHashCode;
    }

    public void setContainerHashCode(int containerHashCode) {
        this.containerHashCode = containerHashCode;
    }

    public String getJsCallback() {
        return jsCallback;
    }

    public void setJsCallback(String jsCallback) {
        this.jsCallback = jsCallback;
    }

    public String getJsParams() {
        return jsParams;
    }

    public void setJsParams(String jsParams) {
        this.jsParams = jsParams;
    }

}
