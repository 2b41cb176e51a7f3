package com.library.android.widget.activity.basic;

/**
 * 自定义标题栏点击回调
 */
public interface WidgetActivityListener {

    /** 标题栏返回按钮点击 */
    void customBackClick();

    /** 标题栏设置按钮点击 */
    void customSettingsClick();
}
