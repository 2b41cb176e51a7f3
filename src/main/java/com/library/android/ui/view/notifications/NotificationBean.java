/*
 * Plain holder for a notification's title and body text. Both are set and read with no checks, and
 * either may be null.
 */
package com.library.android.ui.view.notifications;

/**
 * 消息提示内容
 */
public class NotificationBean {

    private String showTitle;
    private String showText;

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }
}
