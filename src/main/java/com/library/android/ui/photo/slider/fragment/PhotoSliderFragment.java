/*
 * Builds a ViewPager in code with one page per model, through PhotoSliderPagerAdapter, and opens
 * it on the model flagged current. It sends the shown page's title to the tap listener once for
 * the starting page and again on every page change. The activity, list and listener come only from
 * the three-argument constructor and are all read in onCreateView, so a fragment made with the
 * empty constructor has none of them.
 */
package com.library.android.ui.photo.slider.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.library.android.ui.photo.slider.PhotoSliderTapListener;
import com.library.android.ui.photo.slider.adapter.PhotoSliderPagerAdapter;
import com.library.android.ui.photo.slider.model.PhotoSliderModel;

import java.util.List;

/**
 * 图片浏览：ViewPager 逐张显示图片，从标记为 current 的图片开始，翻页时通知标题
 */
public class PhotoSliderFragment extends Fragment {

    private Activity activity;

    private List<PhotoSliderModel> photoSliderModels;

    private PhotoSliderTapListener photoSliderTapListener;

    public PhotoSliderFragment() {
    }

    public PhotoSliderFragment(Activity activity, List<PhotoSliderModel> photoSliderModels, PhotoSliderTapListener photoSliderTapListener) {
        this.activity = activity;
        this.photoSliderModels = photoSliderModels;
        this.photoSliderTapListener = photoSliderTapListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager viewPager = new ViewPager(activity);
        viewPager.setAdapter(new PhotoSliderPagerAdapter(activity, photoSliderModels, photoSliderTapListener));
        // If several models are flagged, the loop keeps the last one, so flags at 1 and 3 start on
        // page 3. With none flagged, the pager stays on page 0.
        int current = 0;
        for (int i = 0; i < photoSliderModels.size(); i++) {
            if (photoSliderModels.get(i).isCurrent()) {
                current = i;
            }
        }
        // The list must hold at least one model, because the title at index current is read even
        // when current is 0.
        viewPager.setCurrentItem(current);
        // 初始页的标题直接通知，之后每次翻页通知
        photoSliderTapListener.onPhotoViewTitle(photoSliderModels.get(current).getTitle());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                photoSliderTapListener.onPhotoViewTitle(photoSliderModels.get(position).getTitle());
            }
        });
        return viewPager;
    }
}
