/*
 * Runs delayed tasks against a clock kept by RemoteDateService. Missions are held in a list sorted
 * by due time. Each service notice goes through a Handler to the thread that created the manager,
 * which runs every mission that is due. After each run or insertion, the notice interval becomes
 * one second when the next mission is within a minute, and one minute otherwise. Notices start
 * only once the connection from getServiceConnection is bound.
 */
package com.library.android.widget.plug.retimer;

import android.annotation.SuppressLint;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;

import com.library.android.widget.plug.recorder.ErrorHandler;
import com.library.android.widget.utils.basic.WidgetDateUtils;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * @Description:网络时间管理中心
 */
public class RemoteDateManager {
    //管理中心实例
    private static RemoteDateManager mTimerManager = null;
    //任务集合
    private List<Mission> missionList = new LinkedList<>();
    //时间工具
    private WidgetTimer mTimer;

    /**
     * 单例模式
     */
    private RemoteDateManager() {
        // Field initializers, including handler and callback, run before this body, so the
        // callback handed to WidgetTimer is already set.
        super();
        //初始化时间管理中心（回调字段已初始化）
        mTimer = new WidgetTimer(callback);
    }

    public static RemoteDateManager getInstance() {
        if (mTimerManager == null) {
            synchronized (RemoteDateManager.class) {
                if (mTimerManager == null)
                    mTimerManager = new RemoteDateManager();
            }
        }
        return mTimerManager;
    }


    /**
     * 时间计时方法
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that first calls getInstance,
        // so that thread must have one. A failing mission is saved through ErrorHandler, and the
        // interval is still reset afterwards.
        @Override
        public void handleMessage(Message msg) {
            try {
                checkMission();
            } catch (Exception e) {
                ErrorHandler.getInstance().saveErrorInfoFile(e);
            }
            resetReportSecond();
        }
    };


    /**
     * 回调方法
     */
    private WidgetTimer.AlarmCallback callback = new WidgetTimer.AlarmCallback() {
        @Override
        public void notice() {
            // notice is called on the service's timer thread; sending a message moves the mission
            // checks onto the handler's thread.
            handler.sendEmptyMessage(0);
        }
    };


    public Date getCurrentDate() {
        return mTimer.getCurrentTime();
    }

    public String getCurrentDateStr(String format) {
        return mTimer.getCurrentTimeStr(format);
    }

    public void setCurrentDate(Date date) {
        mTimer.setTime(date);
    }

    public boolean setCurrentDate(String dateStr,String dateFormat) {
        return mTimer.setTime(dateStr,dateFormat);
    }

    public ServiceConnection getServiceConnection() {
        return mTimer.getServiceConnection();
    }


    /**
     * 添加新任务
     *
     * @param action 添加的任务
     * @param delay  延迟时间
     */
    public void addMission(WidgetTimerAction action, long delay) {
        // The delay is in milliseconds and is cut to whole seconds: 2500 gives 2 s. A delay under
        // 1000 or a null action is dropped without notice.
        if (delay / 1000 > 0 && action != null) {
            Date date = getCurrentDate();
            date = WidgetDateUtils.addTime(date, "second", (int) (delay / 1000));
            addByOrder(new Mission(date, action));
        }
    }


    /**
     * 按顺序向任务列表添加任务
     */
    private void addByOrder(Mission mission) {
        synchronized (missionList) {
            for (int i = 0; i < missionList.size(); i++) {
                // Inserts before the first mission that is not earlier, so a new mission due at
                // the same time as existing ones goes ahead of them.
                if (!missionList.get(i).getMissionTime().before(mission.getMissionTime())) {
                    missionList.add(i, mission);
                    resetReportSecond();
                    return;
                }
            }
            missionList.add(mission);
            resetReportSecond();
        }
    }


    /**
     * 检测是否到了任务执行时间
     */
    private void checkMission() {
        while (missionList.size() > 0) {
            Mission mission = missionList.get(0);
            // Runs missions while the head is due at or before the current time. An exception from
            // a callback ends the loop, and the remaining due missions wait for the next notice.
            if (mission.getMissionTime().equals(getCurrentDate()) || (mission.getMissionTime().before(getCurrentDate()))) {
                synchronized (missionList) {
                    mission = missionList.remove(0);
                    mission.getMissionCallBack().doAction();
                }
            } else {
                break;
            }
        }
    }

    /**
     * 重设定时任务的秒数
     */
    private void resetReportSecond() {
        if (missionList.size() <= 0) {
            mTimer.setReportSeconds(WidgetTimer.REPORT_TIME_MINUTE);
        } else {
            Mission mission = missionList.get(0);
            // Example: a head mission due in 90 s gives a 60 s interval; once 60 s or less remain,
            // the interval becomes 1 s.
            if ((mission.getMissionTime().getTime() - getCurrentDate().getTime()) > WidgetTimer.REPORT_TIME_MINUTE * 1000) {
                mTimer.setReportSeconds(WidgetTimer.REPORT_TIME_MINUTE);
            } else {
                mTimer.setReportSeconds(WidgetTimer.REPORT_TIME_SECOND);
            }
        }
    }
}
