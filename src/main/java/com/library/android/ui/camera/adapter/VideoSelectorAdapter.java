package com.library.android.ui.camera.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.library.android.ui.R;
import com.library.android.ui.camera.WidgetPicSelectActivity;
import com.library.android.ui.camera.WidgetVideoPlayActivity;
import com.library.android.ui.camera.model.WidgetVideoModel;
import com.library.android.widget.utils.basic.WidgetImageUtils;

import java.util.List;

/**
 * 已录视频的选择网格：勾选框切换选中状态，点击截图播放视频
 * 
 */
public class VideoSelectorAdapter extends BaseAdapter {

    private List<WidgetVideoModel> dataList;

    private WidgetPicSelectActivity mActivity;

    public VideoSelectorAdapter(WidgetPicSelectActivity activity, List<WidgetVideoModel> data) {
        this.mActivity = activity;
        this.dataList = data;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public WidgetVideoModel getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WidgetVideoModel video = getItem(position);
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.ui_selector_grid_cell, parent, false);
        }
        ImageView thumbIV = (ImageView) convertView.findViewById(R.id.thumbIV);
        thumbIV.setImageBitmap(WidgetImageUtils.getLoacalBitmap(video.getThumbPath()));
        thumbIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WidgetVideoPlayActivity.class);
                intent.putExtra(WidgetVideoPlayActivity.VIDEO_MODEL_KEY, video);
                intent.putExtra(WidgetVideoPlayActivity.VIDEO_SOURCE_MODEL_KEY, WidgetVideoPlayActivity.VIDEO_SOURCE_MODEL_URI);
                mActivity.startActivity(intent);
            }
        });

        CheckBox selectCB = (CheckBox) convertView.findViewById(R.id.selectCB);
        selectCB.setOnCheckedChangeListener(null);
        selectCB.setChecked(video.isSelected());
        selectCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                video.setSelected(isChecked);
            }
        });
        return convertView;
    }
}
