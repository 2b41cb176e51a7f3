/*
 * Serializable value for one photo in the slider: where to load it from, its caption, and whether
 * the slider opens on it. PhotoSliderFragment reads isCurrent to pick the start page and getTitle
 * for the caption.
 */
package com.library.android.ui.photo.slider.model;

import java.io.Serializable;

/**
 * 图片浏览的一张图片，属性名与js参数 sliders 中的一致
 */
public class PhotoSliderModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 网络地址（http/https）或本地路径 */
    private String uriStr;

    /** 图片标题 */
    private String title;

    /** 是否首先显示 */
    private boolean current;

    public String getUriStr() {
        return uriStr;
    }

    public void setUriStr(String uriStr) {
        this.uriStr = uriStr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
