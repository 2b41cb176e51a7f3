/*
 * Application plug-in point for the QR code scanning module; its init and terminal hooks are empty
 * and do no work.
 */
package com.library.android.ui.zxing.delegate;

import android.app.Application;

import com.library.android.widget.outlet.basic.PlugOutlet;

/**
 * 扫码二维码自定义Application插入点<br>
 *
 */
public class ZxingPlugOutlet implements PlugOutlet {

    @Override
    public void initPlug(Application application,String namespace) {
    }

    @Override
    public void terminalPlug(Application application, String namespace) {

    }
}
