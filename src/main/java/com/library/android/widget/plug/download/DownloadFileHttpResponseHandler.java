/*
 * Receives the HTTP file download for one DownloadModel, which is held as the extra, and relays
 * progress, failure and success to that model's subscribing container through
 * DownloadManagerUtils. Progress relays are throttled against curTime, and the callback flag stops
 * them once the download fails or succeeds. On success the download type picks the follow-up:
 * toBeOpen publishes success and then asks the user, in a dialog on the current activity, whether
 * to open the file; onlyDownload only publishes success.
 */
package com.library.android.widget.plug.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.library.android.widget.activity.ActivityStackManager;
import com.library.android.widget.http.asynchttp.AsyncHttpResponseFileHandler;
import com.library.android.widget.plug.download.model.DownloadModel;
import com.library.android.widget.utils.basic.WidgetFileUtils;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;

public class DownloadFileHttpResponseHandler<T> extends AsyncHttpResponseFileHandler {
    /**
     * 是否继续回调下载进度
     */
    private boolean callback = true;

    /**
     * Value of lastTime at the most recent progress relay; it starts at 0, so the first relay
     * waits until lastTime exceeds 1.
     */
    private long curTime;

    /**
     * 包装额外的信息
     */
    private T extra;


    public DownloadFileHttpResponseHandler(Context context) {
        super(context);
    }

    @Override
    public void onAsyncProgress(int byteTransed, int byteTotal) {

        if (callback) {
            // Relays only when the inherited lastTime has moved more than 1 past the previous
            // relay. For example, with curTime 5, lastTime 6 is skipped, while lastTime 7 relays
            // and sets curTime to 7.
            if (lastTime - curTime > 1) {
                curTime = lastTime;
                // The cast requires the extra to be a DownloadModel, which DownloadManager sets
                // before it starts the request.
                DownloadModel downloadModel = (DownloadModel) getExtra();
                DownloadManagerUtils.publishDownloading(downloadModel);
            }
        }
    }

    @Override
    public void onAsyncFailure(int statusCode, Header[] headers, JSONObject responseJson, Throwable throwable) {
    }

    @Override
    public void onAsyncFailure(int statusCode, Header[] headers, Throwable throwable, File response) {
        // Cleared first so that no progress relay follows a failure report.
        this.callback = false;

        DownloadModel outlet = (DownloadModel) getExtra();
        DownloadManagerUtils.publishDownloadStatus(outlet, DownloadManagerConstants.DOWNLOAD_TASK_STATUS_FAIL);
    }

    @Override
    public void onAsyncSuccess(int statusCode, Header[] headers, JSONObject response) {

    }


    @Override
    public void onAsyncSuccess(Bundle args) {
        this.callback = false;

        final String targetPath = getTargetPath();

        final DownloadModel outlet = (DownloadModel) getExtra();

        // Any other download type publishes no status and shows nothing.
        if (StringUtils.equals(outlet.getDownloadType(), "toBeOpen")) {
            DownloadManagerUtils.publishDownloadStatus(outlet, DownloadManagerConstants.DOWNLOAD_TASK_STATUS_SUCCESS);

            AlertDialog mAlertDialog = new AlertDialog.Builder(ActivityStackManager.getCurrentContainer().getCurrentActivity()).setTitle("查看文件")
                    .setMessage(outlet.getDescription()).setPositiveButton("确定查看",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reads the current activity again at click time instead of reusing
                            // the one the dialog was built on.
                            WidgetFileUtils.openFile(ActivityStackManager.getCurrentContainer().getCurrentActivity(), new File(targetPath));
                        }
                    }).setNegativeButton("暂时不看",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create();
            mAlertDialog.show();


        } else if (StringUtils.equals(outlet.getDownloadType(), "onlyDownload")) {
            DownloadManagerUtils.publishDownloadStatus(outlet, DownloadManagerConstants.DOWNLOAD_TASK_STATUS_SUCCESS);

        }
    }

    public T getExtra() {
        return extra;
    }

    public void setExtra(T extra) {
        this.extra = extra;
    }
}
