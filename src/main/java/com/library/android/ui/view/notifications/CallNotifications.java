/*
 * Posts one expandable system notification whose title and text come from the NotificationBean
 * given to the constructor.
 */
package com.library.android.ui.view.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * 消息提示框
 */
public class CallNotifications {

    private Context mContext = null;
    private NotificationBean notifyBean;

    public CallNotifications(Context mContext, NotificationBean notifyBean) {
        this.mContext = mContext;
        this.notifyBean = notifyBean;
    }

    /**
     * 显示消息提示框
     */
    public void showNotification(int showIcon) {
        // BigTextStyle repeats the title and shows the full text when the notification is
        // expanded, while the collapsed view uses the content text.
        NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(showIcon)
                .setContentTitle(notifyBean.getShowTitle())
                .setContentText(notifyBean.getShowText())
                .setTicker("您有一条新消息！")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true);
        inboxStyle.setBigContentTitle(notifyBean.getShowTitle());
        inboxStyle.bigText(notifyBean.getShowText());
        mBuilder.setStyle(inboxStyle);
        NotificationManager mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each call replaces the notification shown before instead of adding
        // a new one; auto-cancel removes it once it is tapped.
        mNotificationManager.notify(0, mBuilder.build());
    }
}
