/*
 * Counts seconds on a single-thread scheduled executor and calls a registered callback each time
 * the count reaches a multiple of the report interval. The binder lets a client read and reset the
 * count, change the interval and set the callback. The counter only advances after onBasicStart
 * has started the executor; binding alone does not start it.
 */
package com.library.android.widget.plug.retimer;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.library.android.widget.service.XService;
import com.library.android.widget.utils.log.WidgetLogger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description:远程请求的时间服务
 */
public class RemoteDateService extends XService {
    private String TAG = "RemoteDateService";
    //通信模块
    private RemoteDateBinder mBinder;
    //时间计时器
    private ScheduledExecutorService scheduledThreadPool = null;
    //接受远程请求时间计时器
    private WidgetTimer.AlarmCallback alarmCallback;
    //通知间隔
    private int reportSecond = WidgetTimer.REPORT_TIME_MINUTE;
    //秒计数
    private final AtomicInteger secondsCount = new AtomicInteger();

    public class RemoteDateBinder extends Binder {
        //获取该服务时间戳启动后开始计时的总秒数
        public int getCurrentCount() {
            return secondsCount.get();
        }

        //设置该服务计时器的通知时间间隔
        public void setReportSeconds(int seconds) {
            // Must be positive: the tick task takes the count modulo this value, and an exception
            // in a scheduleAtFixedRate task stops all later ticks.
            reportSecond = seconds;
        }

        public void resetCount() {
            secondsCount.set(0);
        }

        public void setAlarmCallback(WidgetTimer.AlarmCallback action) {
            alarmCallback = action;
        }
    }


    @Override
    public boolean onBasicCreate() {
        mBinder = new RemoteDateBinder();
        return true;
    }

    @Override
    public IBinder onBasicBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onBasicRebind(Intent intent) {

    }

    @Override
    public boolean onBasicUnbind(Intent intent) {
        return false;
    }

    @Override
    public int onBasicStart(Intent intent, int flags, int startId) {
        initScheduledExecutorService();
        startScheduledExecutorService();
        // START_REDELIVER_INTENT asks the system to recreate the service and redeliver the last
        // intent if its process is killed.
        return START_REDELIVER_INTENT;
    }


    @Override
    public void onBasicLowMemory() {

    }

    @Override
    public void onBasicTrimMemory(int level) {

    }

    @Override
    public void onBasicDestroy() {
        stopScheduledExecutorService();
    }


    private void initScheduledExecutorService() {
        // Stopping first keeps a repeated start from running two tick tasks; the count itself is
        // not reset here.
        stopScheduledExecutorService();
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newScheduledThreadPool(1);
        }
    }


    private void startScheduledExecutorService() {
        // The first tick runs at once, so with a 60 s interval, notices come at counts 60, 120 and
        // so on after the last reset.
        scheduledThreadPool.scheduleAtFixedRate(new RemoteDateTimerTask(), 0, 1, TimeUnit.SECONDS);
        WidgetLogger.debug(TAG, "startScheduledExecutorService");
    }

    private void stopScheduledExecutorService() {
        if (scheduledThreadPool != null) {
            scheduledThreadPool.shutdown();
        }
        scheduledThreadPool = null;
    }

    public class RemoteDateTimerTask implements Runnable {

        @Override
        public void run() {
            int count = secondsCount.incrementAndGet();
            if (count % reportSecond == 0) {
                if (alarmCallback != null) {
                    alarmCallback.notice();
                }
            }
        }
    }
}
