/*
 * Application plug-in point for the view module: PlugOutlet's init and terminal hooks are both
 * implemented with empty bodies, so no setup or teardown runs.
 */
package com.library.android.ui.view.delegate;

import android.app.Application;

import com.library.android.widget.outlet.basic.PlugOutlet;

/**
 *@description 自定义Application插入点，通过插插入点实现初始化<br>
 */
public class ViewPlugOutlet implements PlugOutlet {

    @Override
    public void initPlug(Application application,String namespace) {
    }

    @Override
    public void terminalPlug(Application application, String namespace) {
    }

}
