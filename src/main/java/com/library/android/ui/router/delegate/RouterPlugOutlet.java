/*
 * Plug hook that fills RouterTable by calling RouterTable.init() when the plug is loaded.
 * Unloading does nothing, and neither the application nor the namespace argument is read.
 */
package com.library.android.ui.router.delegate;

import android.app.Application;

import com.library.android.ui.router.RouterTable;
import com.library.android.widget.outlet.basic.PlugOutlet;

/**
 * 路由模块插拔器：启动时登记内置路由
 */
public class RouterPlugOutlet implements PlugOutlet {

    @Override
    public void initPlug(Application application, String namespace) {
        RouterTable.init();
    }

    @Override
    public void terminalPlug(Application application, String namespace) {
    }
}
