/*
 * Single-method callback interface; implementers put their scheduled work in doAction.
 */
package com.library.android.widget.plug.retimer;

/**
 * 定时任务到点执行的动作
 */
public interface WidgetTimerAction {

    void doAction();
}
