package com.library.android.widget.outlet.basic;

import android.app.Application;

/**
 * 插件级别接口
 */
public interface PlugOutlet {

    /**
     * 插件加载
     */
    public void initPlug(Application application, String nameSpace);

    /**
     * 插件卸载
     */
    public void terminalPlug(Application application, String nameSpace);
}
