package com.library.android.widget.outlet.basic;

import android.annotation.TargetApi;
import android.os.Build;
import android.app.Application;

import java.util.List;

/**
 * 库级别扛把子接口
 *
 */
public interface HappOutlet {

    /**
     * Happ加载回调
     * @param application
     * @param nameSpace
     */
    public void initHapp(Application application, String nameSpace);


    /**
     * Happ卸载回调
     * @param application
     * @param nameSpace
     */
    public void terminalHapp(Application application, String nameSpace);

    /**
     *  Happ中所有Lib出口集合
     * @return
     */
    @TargetApi(Build.VERSION_CODES.N)
    public List<LibOutlet> getCopiedLibOutlets();


    /**
     * Happ程序当前所归属的NameSpace
     * @return
     */
    public String getNameSpace();



    /**
     * Happ中当前的Application上下文
     * @return
     */
    public Application getApplication();
}
