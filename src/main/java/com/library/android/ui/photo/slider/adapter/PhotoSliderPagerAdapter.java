/*
 * Feeds a ViewPager with one zoomable PhotoView per model and forwards taps on any page to the tap
 * listener. The constructor snapshots each model's URI string into pathList, and that list alone
 * sets the page count and each page's source. instantiateItem picks remote loading or local bitmap
 * decoding by URI scheme. The returned PhotoView is the page's key object, which destroyItem
 * removes from the container.
 */
package com.library.android.ui.photo.slider.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.library.android.ui.R;
import com.library.android.ui.photo.slider.PhotoSliderTapListener;
import com.library.android.ui.photo.slider.model.PhotoSliderModel;
import com.library.android.widget.utils.basic.WidgetImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoSliderPagerAdapter extends PagerAdapter {

    private Activity activity;

    private List<PhotoSliderModel> photoSliderModels;

    private List<String> pathList;

    private PhotoSliderTapListener photoSliderTapListener;

    /**
     * The model list must be non-null because the loop iterates it directly. Duplicates are kept
     * as separate pages, and models added to the list later never appear.
     */
    public PhotoSliderPagerAdapter(Activity activity, List<PhotoSliderModel> photoSliderModels, PhotoSliderTapListener photoSliderTapListener) {

        this.activity = activity;
        this.photoSliderModels = photoSliderModels;
        this.photoSliderTapListener = photoSliderTapListener;

        this.pathList = new ArrayList<String>();
        for (PhotoSliderModel photoSliderModel : this.photoSliderModels) {
            pathList.add(photoSliderModel.getUriStr());
        }
    }

    @Override
    public int getCount() {
        return this.pathList.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {

        LayoutInflater inflater = activity.getLayoutInflater();
        inflater.inflate(R.layout.ui_container_photo_slider, container);

        // A new PhotoView is built for every page and added at full width and height, so pages are
        // not reused.
        PhotoView photoView = new PhotoView(container.getContext());
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // 依据URI的scheme区分网络图片和本地图片
        String path = pathList.get(position);
        Uri uri = Uri.parse(path);

        if (StringUtils.startsWith(uri.getScheme(), "http")) {
            WidgetImageUtils.universalDisplayImageLoader(pathList.get(position), photoView);
        } else {
            // The whole string is used as a file path, so local entries need to be plain
            // filesystem paths such as /sdcard/a.jpg.
            File file = new File(pathList.get(position));
            if (!file.exists()) {
                // A missing file gets the default drawable as its background rather than its
                // image, and no bitmap is set.
                photoView.setBackgroundResource(R.drawable.widget_default_image);
            } else {
                photoView.setImageBitmap((WidgetImageUtils.getLoacalBitmap(path)));
            }
        }

        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Every page reports its taps to the same listener, which must be non-null when a
                // tap arrives.
                photoSliderTapListener.onPhotoViewTap(view, x, y);
            }
        });

        // The PhotoView itself is the key object, which is why isViewFromObject can compare by
        // identity.
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
