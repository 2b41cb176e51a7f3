package com.library.android.widget.plug.download;

/**
 * Shared intent keys, the local broadcast action, a storage threshold and numeric task status
 * codes (1 to 10) for the download plug; the handler in this package publishes only FAIL and
 * SUCCESS. SAFE_AVAILABLE_EXTERNAL_MEMORY_SIZE works out to 50*1024*1024 = 52,428,800 bytes,
 * computed in int without overflow.
 */
public class DownloadManagerConstants {
    /**
     * Intent extra naming who sent a command; the receiver only logs it.
     */
    public static final String DEBUG_WHOES_COMMAND = "debug_whoes_command";
    public static final String EDIT_CALL_BACK = "editCallBack";
    /**
     * Intent extra holding the ArrayList of DownloadModel that actorDoing reads.
     */
    public static final String EXTRA_INFO_KEY = "extra_info";
    public static final int EDIT_CALL_BACK_NUM = 3001;

    /**
     * 文件下载的本地广播
     */
    public static final String DOWNLOAD_RECEIVER_ACTION = "com.zennotec.download.Receiver";

    /**
     * 安全的存储空间（50M）
     */
    public static final long SAFE_AVAILABLE_EXTERNAL_MEMORY_SIZE = 50 * 1024 * 1024;


    // 任务状态
    /**
     * 下载任务准备状态
     */
    public final static int DOWNLOAD_TASK_STATUS_PREPARE = 1;
    /**
     * 下载任务就绪状态
     */
    public final static int DOWNLOAD_TASK_STATUS_READY = 2;
    /**
     * 等待状态
     */
    public final static int DOWNLOAD_TASK_STATUS_WAITING = 3;

    /**
     * 任务开始状态
     */
    public final static int DOWNLOAD_TASK_STATUS_START = 4;

    /**
     * 正在下载状态
     */
    public final static int DOWNLOAD_TASK_STATUS_DOWNLOADING = 5;

    /**
     * 任务暂停状态
     */
    public final static int DOWNLOAD_TASK_STATUS_STOP = 6;

    /**
     * 任务恢复状态
     */
    public final static int DOWNLOAD_TASK_STATUS_RESUME = 7;

    /**
     * 任务取消状态
     */
    public final static int DOWNLOAD_TASK_STATUS_CANCEL = 8;

    /**
     * 任务失败状态
     */
    public final static int DOWNLOAD_TASK_STATUS_FAIL = 9;

    /**
     * 任务成功状态
     */
    public final static int DOWNLOAD_TASK_STATUS_SUCCESS = 10;
}
