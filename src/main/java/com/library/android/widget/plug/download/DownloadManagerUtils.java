/*
 * Routes download events from a DownloadModel to the exact container that subscribed to it. Both
 * methods find the live containers of the subscriber's class through ActivityStackManager, then
 * pass the event only to those whose hashCode equals the recorded one; when the class is null,
 * nothing is sent.
 */
package com.library.android.widget.plug.download;

import com.library.android.widget.activity.ActivityStackManager;
import com.library.android.widget.container.basic.XContainer;
import com.library.android.widget.plug.download.model.DownloadModel;

import java.util.List;

public class DownloadManagerUtils {

    public static void publishDownloading(DownloadModel downloadModel) {
        Class<?> containerClass = downloadModel.getDownloadSubscriber().getContainerClass();
        int containerClassHashCode = downloadModel.getDownloadSubscriber().getContainerHashCode();

        if (containerClass != null) {
            List<XContainer> currentContainers = ActivityStackManager.getBasicContainerByClassName(containerClass);
            for (XContainer currentContainer : currentContainers) {
                // The stored hash tells apart several open containers of the same class; if none
                // matches, the event is dropped.
                if (currentContainer.hashCode() == containerClassHashCode) {
                    currentContainer.publishDownloading(downloadModel);
                }
            }
        }
    }

    /**
     * Same lookup as publishDownloading, but it forwards a status code from
     * DownloadManagerConstants instead of progress.
     */
    public static void publishDownloadStatus(DownloadModel downloadModel, int status) {
        Class<?> containerClass = downloadModel.getDownloadSubscriber().getContainerClass();
        int containerClassHashCode = downloadModel.getDownloadSubscriber().getContainerHashCode();
        if (containerClass != null) {
            List<XContainer> currentContainers = ActivityStackManager.getBasicContainerByClassName(containerClass);
            for (XContainer currentContainer : currentContainers) {
                if (currentContainer.hashCode() == containerClassHashCode) {
                    currentContainer.publishDownloadStatus(downloadModel, status);
                }
            }
        }
    }
}
