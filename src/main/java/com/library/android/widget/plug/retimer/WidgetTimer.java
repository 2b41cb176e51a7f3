package com.library.android.widget.plug.retimer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.library.android.widget.utils.basic.WidgetDateUtils;

import java.util.Date;

import org.apache.commons.lang.time.DateFormatUtils;

/**
 * @Description:具备绑定远程服务的时间的计时类
 */
class WidgetTimer {
    private static final String TAG = "WidgetTimer";
    //报告时间间隔-秒
    public static final int REPORT_TIME_SECOND = 1;
    /**
     * 60 seconds.
     */
    public static final int REPORT_TIME_MINUTE = REPORT_TIME_SECOND * 60;
    //远程服务绑定类
    private RemoteDateService.RemoteDateBinder mTimerBinder = null;
    //远程服务连接类
    private RemoteDateServiceConnection serviceConnection = new RemoteDateServiceConnection();
    //初始化时间
    public Date recordTime;
    //远程服通知接口
    private AlarmCallback mAlarm;

    /**
     * recordTime starts at the device clock until setTime supplies another base.
     */
    public WidgetTimer(AlarmCallback callback) {
        super();
        recordTime = new Date();
        mAlarm = callback;
    }


    public ServiceConnection getServiceConnection() {
        return serviceConnection;
    }

    /**
     * 远程服务连接类
     */
    private class RemoteDateServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //私有变量赋值
            if (service instanceof RemoteDateService.RemoteDateBinder) {
                mTimerBinder = (RemoteDateService.RemoteDateBinder) service;
                // Handing over the callback here is what lets the service's ticks reach
                // RemoteDateManager.
                mTimerBinder.setAlarmCallback(mAlarm);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }


    /**
     * 远程通知接口
     */
    interface AlarmCallback {
        void notice();
    }


    /**
     * 设置时间
     *
     * @param paramStr 时间戳串
     */
    public boolean setTime(String paramStr, String dateFormat) {
        // A parse failure returns false and leaves the current time unchanged.
        Date date;
        try {
            date = WidgetDateUtils.getDateFromStr(paramStr, dateFormat);
        } catch (Exception e) {
            Log.d(TAG, "param of setTime was error--------param:" + paramStr);
            return false;
        }
        return setTime(date);
    }

    /**
     * 设置时间
     *
     * @param setTime 时间
     */
    public boolean setTime(Date setTime) {
        boolean flag = true;
        if (setTime == null || mTimerBinder == null) {
            flag = false;
        } else {
            // Base and counter change together, so the current time restarts from the new value;
            // before the service connects nothing changes and false is returned.
            this.recordTime = setTime;
            //重置服务计数管理器
            this.mTimerBinder.resetCount();
        }
        return flag;
    }


    /**
     * 设置通知间隔时间
     *
     * @param seconds 秒数
     */
    public void setReportSeconds(int seconds) {
        // Before the service connects nothing is passed on, and the service keeps its own
        // interval, 60 s by default.
        if (mTimerBinder != null) {
            mTimerBinder.setReportSeconds(seconds);
        }
    }


    /**
     * 获取当前时间戳
     *
     * @return 当前时间戳
     */
    public Date getCurrentTime() {
        // Current time is the base plus seconds counted since the last reset, e.g. base 10:00:00
        // and count 75 give 10:01:15; before the service connects it is the device clock.
        return mTimerBinder == null ? new Date() : WidgetDateUtils.addTime(recordTime, "second", mTimerBinder.getCurrentCount());
    }


    /**
     * 获取当前时间戳(串)
     *
     * @param format 格式
     * @return 时间串
     */
    public String getCurrentTimeStr(String format) {
        return DateFormatUtils.format(getCurrentTime(), format);
    }

}
