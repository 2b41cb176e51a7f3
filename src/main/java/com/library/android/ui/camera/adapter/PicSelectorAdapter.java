/*
 * Feeds a grid of captured pictures, showing each picture's thumbnail with a check box bound to
 * the model's selected flag. getView reads the thumbnail path through the overridable
 * getThumbPath, which VideoSelectorAdapter replaces. Check changes are written straight into the
 * shared model objects, so whoever holds the list sees the selection without any callback.
 */
package com.library.android.ui.camera.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.library.android.ui.R;
import com.library.android.ui.camera.WidgetPicSelectActivity;
import com.library.android.ui.camera.model.WidgetPictureModel;
import com.library.android.widget.utils.basic.WidgetFileUtils;
import com.library.android.widget.utils.basic.WidgetImageUtils;

import java.util.List;

/**
 * 已拍照片的选择网格，勾选框切换照片的选中状态
 * 
 */
public class PicSelectorAdapter extends BaseAdapter {

    private List<? extends WidgetPictureModel> dataList;

    protected WidgetPicSelectActivity mActivity;

    public PicSelectorAdapter(WidgetPicSelectActivity activity, List<? extends WidgetPictureModel> data) {
        this.mActivity = activity;
        this.dataList = data;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public WidgetPictureModel getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WidgetPictureModel picture = getItem(position);
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.ui_selector_grid_cell, parent, false);
        }
        ImageView thumbIV = (ImageView) convertView.findViewById(R.id.thumbIV);
        thumbIV.setImageBitmap(WidgetImageUtils.getLoacalBitmap(getThumbPath(picture)));

        CheckBox selectCB = (CheckBox) convertView.findViewById(R.id.selectCB);
        // The listener is cleared before setChecked because a recycled cell still holds the
        // previous item's listener. Without this, restoring this item's state would write it into
        // the old item.
        selectCB.setOnCheckedChangeListener(null);
        selectCB.setChecked(picture.isSelected());
        selectCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                picture.setSelected(isChecked);
            }
        });
        return convertView;
    }

    /** pictureFactory 生成的缩略图 */
    protected String getThumbPath(WidgetPictureModel picture) {
        // Derives the thumbnail file from the picture path with WidgetFileUtils.setFileEndWith and
        // the suffix "thumbnail".
        return WidgetFileUtils.setFileEndWith(picture.getPath(), "thumbnail");
    }
}
