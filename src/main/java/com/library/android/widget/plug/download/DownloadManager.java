/*
 * Background service that takes batches of DownloadModel entries by local broadcast and starts one
 * asynchronous HTTP GET for each entry. onBasicCreate builds the identity map and registers the
 * receiver, which calls actorDoing for each broadcast; onBasicDestroy unregisters it. Each entry
 * gets its own DownloadFileHttpResponseHandler carrying the model and the target path, and the
 * model keeps a reference to that handler.
 */
package com.library.android.widget.plug.download;

import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.library.android.widget.activity.ActivityStackManager;
import com.library.android.widget.http.asynchttp.AsyncHttpHelper;
import com.library.android.widget.plug.download.model.DownloadModel;
import com.library.android.widget.service.XService;
import com.library.android.widget.utils.natives.WidgetDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager extends XService {


    /**
     * Keyed by DownloadModel identity. It is null until onBasicCreate runs, so actorDoing must not
     * run before that.
     */
    private Map<String, DownloadModel> downloadModelMap = null;

    private DownloadManagerReceiver managerReceiver;

    public DownloadManager() {
        // The receiver is created together with the service, but it is only linked to it and
        // registered in onBasicCreate.
        managerReceiver = DownloadManagerReceiver.getDownloadManagerReceiver();
    }

    @Override
    public boolean onBasicCreate() {

        // Created before registration, so a broadcast can never reach actorDoing while the map is
        // null.
        downloadModelMap = new HashMap<String, DownloadModel>();

        this.managerReceiver.setDownloadManager(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.managerReceiver, DownloadManagerReceiver.getDownloadManagerReceiverIntentFilter());
        return true;
    }

    @Override
    public void onBasicRebind(Intent intent) {

    }

    @Override
    public IBinder onBasicBind(Intent intent) {
        // Each bind returns a new binder that points back at this service.
        DownloadManagerBinder downloadManagerBinder = new DownloadManagerBinder();
        downloadManagerBinder.setService(this);
        downloadManagerBinder.setBound(true);
        return downloadManagerBinder;
    }

    @Override
    public boolean onBasicUnbind(Intent intent) {
        return false;
    }

    @Override
    public int onBasicStart(Intent intent, int flags, int startId) {
        // Asks Android to restart the service after it is killed and to redeliver the last start
        // intent.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onBasicDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.managerReceiver);
    }

    @Override
    public void onBasicLowMemory() {

    }

    @Override
    public void onBasicTrimMemory(int level) {

    }


    public void actorDoing(Intent intent) {
        // Expects a serialized ArrayList of DownloadModel under EXTRA_INFO_KEY; if that extra is
        // missing, the loop throws.
        ArrayList<DownloadModel> outletList = (ArrayList<DownloadModel>) intent.getSerializableExtra(DownloadManagerConstants.EXTRA_INFO_KEY);

        for (DownloadModel downloadOutlet : outletList) {
            if (checkDownloadIsExisted(downloadOutlet)) {
                continue;
            }
            // checkDownloadIsExisted returns false for every entry, so a repeated identity
            // replaces the earlier map entry and starts another request.
            downloadModelMap.put(downloadOutlet.getIdentity(), downloadOutlet);

            DownloadFileHttpResponseHandler<DownloadModel> responseHandler = new DownloadFileHttpResponseHandler<DownloadModel>(getApplicationContext());
            responseHandler.setTargetPath(downloadOutlet.getTargetPath());
            responseHandler.setExtra(downloadOutlet);

            downloadOutlet.setResponseHandler(responseHandler);
            AsyncHttpHelper.get(downloadOutlet.getDownloadURL(), null, responseHandler);
        }

        // The toast is shown once per broadcast, even when the list is empty.
        WidgetDialogUtils.showToastText(ActivityStackManager.getCurrentContainer().getCurrentActivity(), "文件在下载中！");
    }


    /**
     * 下载方法
     *
     * @param url           下载地址
     * @param jsCallback    回调
     */
    public static void download(String url, String jsCallback) {
        
    }

    /**
     * 下载方法
     *
     * @param url  下载地址
     */
    public static void download(String url) {
        download(url, null);
    }



    /**
     * 判断下载任务是否已经存在
     *
     * @param downloadModel
     * @return
     */
    private boolean checkDownloadIsExisted(DownloadModel downloadModel) {
        return false;// 暂时未实现
    }
}
