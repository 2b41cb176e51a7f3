/*
 * Pairs the time a scheduled task becomes due with the callback RemoteDateManager runs at that
 * time; both are set in the constructor and only read afterwards.
 */
package com.library.android.widget.plug.retimer;

import java.util.Date;

/**
 * @Description:记录定时任务的任务
 */
class Mission {
    //任务执行点
    private Date missionTime;
    //任务实现接口
    private WidgetTimerAction missionCallBack;

    public Mission(Date date,WidgetTimerAction callBack){
        missionTime = date;
        missionCallBack = callBack;
    }
    public Date getMissionTime(){
        return missionTime;
    }
    public WidgetTimerAction getMissionCallBack(){
        return missionCallBack;
    }
}
