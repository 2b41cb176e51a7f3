package com.library.android.widget.outlet.basic;

import android.app.Application;

/**
 * 模块级别扛把子接口
 *
 */
public interface LibOutlet {

    /**
     *  Lib加载后可执行动作
     *  @param application
     *  @param nameSpace
     *
     */
    public void initLib(Application application, String nameSpace);


    /**
     *  Lib卸载前可执行动作
     *  @param application
     *  @param nameSpace
     */
    public void terminalLib(Application application, String nameSpace);

    /**
     * LibOutlet协议优先级数值
     * @return
     */
    public int getPriority();


    /**
     *  当前Lib绑定类
     */
    public void  initCurrentLibBridge();


    /**
     *  当前Lib拓展类
     */
    public void initCurrentLibPlug();

}
