package com.library.android.ui.photo.slider;

import android.view.View;

/**
 * 图片浏览的监听器
 */
public interface PhotoSliderTapListener {

    /**
     * 点击了图片
     */
    void onPhotoViewTap(View view, float x, float y);

    /**
     * 当前显示的图片的标题
     */
    void onPhotoViewTitle(String title);
}
