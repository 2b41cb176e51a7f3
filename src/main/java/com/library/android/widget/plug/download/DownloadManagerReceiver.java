/*
 * Local broadcast receiver that logs the optional sender extra and then passes each download
 * command to its DownloadManager's actorDoing.
 */
package com.library.android.widget.plug.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.library.android.widget.utils.log.WidgetLogger;

import org.apache.commons.lang.StringUtils;

public class DownloadManagerReceiver extends BroadcastReceiver {

    /**
     * Must be set before the first broadcast arrives, or onReceive fails; DownloadManager sets it
     * just before registering.
     */
    private DownloadManager downloadManager;

    public DownloadManagerReceiver() {

    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String whoes = intent.getStringExtra(DownloadManagerConstants.DEBUG_WHOES_COMMAND);
        WidgetLogger.i("DownloadReceiver", "发命令的人：" + (StringUtils.isBlank(whoes) ? "没有" : whoes + ",处理"));
        this.downloadManager.actorDoing(intent);
    }


    public static DownloadManagerReceiver getDownloadManagerReceiver() {
        // Returns a new receiver on each call, not a shared one.
        return new DownloadManagerReceiver();
    }

    public static IntentFilter getDownloadManagerReceiverIntentFilter() {
        // Matches only DOWNLOAD_RECEIVER_ACTION.
        IntentFilter filter = new IntentFilter(DownloadManagerConstants.DOWNLOAD_RECEIVER_ACTION);
        return filter;
    }


    public void setDownloadManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }
}
