/*
 * Binder given to download clients. It stores the DownloadManager service and a bound flag, both
 * set only from outside.
 */
package com.library.android.widget.plug.download;

import android.os.Binder;

/**
 * 下载服务的Binder
 */
public class DownloadManagerBinder extends Binder {

    private DownloadManager service;
    private boolean bound;

    public void setService(DownloadManager service) {
        this.service = service;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

}
