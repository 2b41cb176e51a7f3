/*
 * Runs a one-second repeating tick on a single-thread scheduler and, on each tick, calls dodo on
 * every registered task. Tasks made by newUploadTimerTask publish upload progress for their task
 * id through UploadManagerUtils, and that id lets removeUploadTimerTasks find them. The task list
 * is copy-on-write, so tasks can be added or removed from another thread while a tick iterates,
 * and the tick keeps the snapshot it started with. The constructor builds the scheduler, and
 * startScheduledExecutorService begins the ticks.
 */
package com.library.android.widget.plug.upload.timer;

import com.library.android.widget.plug.upload.service.UploadManagerUtils;
import com.library.android.widget.utils.log.WidgetLogger;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 上传定时器
 */
public class UploadTimer {

    private String TAG = "UploadTimer";

    private static UploadTimer uploadTimer = new UploadTimer();

    /**
     * Non-null once ticks are scheduled; start checks it so that a second call does not schedule a
     * second repeating tick.
     */
    private ScheduledFuture<?> scheduledFuture;

    private final CopyOnWriteArrayList<UploadTimerTaskInterface> uploadTimerTasks = new CopyOnWriteArrayList<UploadTimerTaskInterface>();

    public UploadTimer() {
        this.scheduledThreadPool = null;
        this.initScheduledExecutorService();
    }

    public static UploadTimer getInstance() {
        return uploadTimer;
    }

    /**************************************************
     * 频率控制器
     *************************************************/
    private ScheduledExecutorService scheduledThreadPool;

    /**
     * Shuts down any existing pool first, so after this call there is exactly one fresh
     * single-thread pool and no scheduled future.
     */
    public void initScheduledExecutorService() {
        this.stopScheduledExecutorService();
        if (this.scheduledThreadPool == null) {
            this.scheduledThreadPool = Executors.newScheduledThreadPool(1);
        }
    }

    public void startScheduledExecutorService() {
        if (this.scheduledFuture == null) {
            // Zero initial delay, then once per second; with scheduleAtFixedRate, an exception
            // escaping a run cancels all later ticks.
            this.scheduledFuture = this.scheduledThreadPool.scheduleAtFixedRate(new TimerTask(), 0, 1, TimeUnit.SECONDS);
            WidgetLogger.debug(TAG, "startScheduledExecutorService");
        }
    }

    /**
     * shutdown lets a tick that is already running finish but starts no new ones; both references
     * are cleared afterwards.
     */
    public void stopScheduledExecutorService() {
        if (this.scheduledThreadPool != null) {
            this.scheduledThreadPool.shutdown();
        }
        this.scheduledFuture = null;
        this.scheduledThreadPool = null;
    }

    private class TimerTask implements Runnable {

        @Override
        public void run() {

            for (UploadTimerTaskInterface uploadTimerTaskInterface : uploadTimerTasks) {
                uploadTimerTaskInterface.dodo();
            }

        }

    }

    public interface UploadTimerTaskInterface {
        public boolean is(String uuid);

        public void dodo();
    }

    public void addUploadTimerTasks(UploadTimerTaskInterface uploadTimerTaskInterface) {
        this.uploadTimerTasks.add(uploadTimerTaskInterface);
    }

    /**
     * Removes only the first task whose id matches; an unknown id leaves the list unchanged.
     */
    public void removeUploadTimerTasks(String taskId) {
        for (int i = 0; i < this.uploadTimerTasks.size(); i++) {
            UploadTimerTaskInterface uploadTimerTaskInterface = this.uploadTimerTasks.get(i);
            if (uploadTimerTaskInterface.is(taskId)) {
                this.uploadTimerTasks.remove(i);
                break;
            }
        }
    }

    public UploadTimerTaskInterface newUploadTimerTask(final String taskId) {
        return new UploadTimerTaskInterface() {

            private String uuid = taskId;

            @Override
            public boolean is(String uuid) {
                return this.uuid.equals(uuid);
            }

            @Override
            public void dodo() {
                UploadManagerUtils.publishUploadingByTaskId(taskId);
            }

        };
    }
}
