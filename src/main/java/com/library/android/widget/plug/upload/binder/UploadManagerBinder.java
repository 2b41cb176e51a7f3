/*
 * Binder carrying an UploadManager reference and two flags, whether the service is bound and
 * whether an upload task is running, each set through its own setter.
 */
package com.library.android.widget.plug.upload.binder;

import android.os.Binder;

import com.library.android.widget.plug.upload.service.UploadManager;

/**
 * 上传服务的Binder
 */
public class UploadManagerBinder extends Binder {

    private UploadManager service;
    private boolean bound;
    private boolean hasUploadingTask;

    public void setService(UploadManager service) {
        this.service = service;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public void setHasUploadingTask(boolean hasUploadingTask) {
        this.hasUploadingTask = hasUploadingTask;
    }

}
