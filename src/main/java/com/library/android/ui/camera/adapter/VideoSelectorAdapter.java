/*
 * Reuses the picture grid for recorded videos. The base class builds the cell and binds the check
 * box. This subclass takes the thumbnail from WidgetVideoModel and makes a tap on the thumbnail
 * open WidgetVideoPlayActivity with that video passed as a serialized extra.
 */
package com.library.android.ui.camera.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.library.android.ui.R;
import com.library.android.ui.camera.WidgetPicSelectActivity;
import com.library.android.ui.camera.WidgetVideoPlayActivity;
import com.library.android.ui.camera.model.WidgetPictureModel;
import com.library.android.ui.camera.model.WidgetVideoModel;

import java.util.List;

/**
 * 已录视频的选择网格：勾选框切换选中状态，点击截图播放视频
 * 
 */
public class VideoSelectorAdapter extends PicSelectorAdapter {

    public VideoSelectorAdapter(WidgetPicSelectActivity activity, List<WidgetVideoModel> data) {
        super(activity, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WidgetPictureModel video = getItem(position);
        // The base getView must run first, so the cell exists and its thumbnail and check box are
        // bound before the click listener is attached.
        convertView = super.getView(position, convertView, parent);
        convertView.findViewById(R.id.thumbIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WidgetVideoPlayActivity.class);
                intent.putExtra(WidgetVideoPlayActivity.VIDEO_MODEL_KEY, video);
                intent.putExtra(WidgetVideoPlayActivity.VIDEO_SOURCE_MODEL_KEY, WidgetVideoPlayActivity.VIDEO_SOURCE_MODEL_URI);
                mActivity.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    protected String getThumbPath(WidgetPictureModel video) {
        // The cast holds because the only constructor accepts a List<WidgetVideoModel>.
        return ((WidgetVideoModel) video).getThumbPath();
    }
}
