/*
 * Supplies the grid's cells from a list of video models. Each cell is one button whose background
 * shows the model's selected flag and whose label shows its order plus one. The activity supplies
 * both the inflater and the label string. Recycled views keep their button lookup in a holder
 * stored in the view's tag.
 */
package com.library.android.ui.camera.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.library.android.ui.R;
import com.library.android.ui.camera.WidgetVideoPlayActivity;
import com.library.android.ui.camera.model.WidgetVideoPlayerModel;

import java.util.List;

/**
 * The adapter class for grid view which shows all videos
 * 
 */
public class VideoPlayerAdapter extends BaseAdapter {

    /**
     * The list is kept as passed in, not copied, so the count and items come straight from the
     * caller's list.
     */
    private List<WidgetVideoPlayerModel> dataList;// 数据文件

    private WidgetVideoPlayActivity mWidgetVideoPlayActivity;// activity

    /**
     * 构造方法
     * 
     * @param widgetVideoPlayActivity activity
     * @param data 数据文件
     */
    public VideoPlayerAdapter(WidgetVideoPlayActivity widgetVideoPlayActivity,
            List<WidgetVideoPlayerModel> data) {
        this.mWidgetVideoPlayActivity = widgetVideoPlayActivity;
        this.dataList = data;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public WidgetVideoPlayerModel getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final WidgetVideoPlayerModel widgetVideoPlayer = getItem(position);
        ViewHolder viewHolder;
        // A new view is built only when no recycled one is given. The holder is stored with setTag
        // so the else branch can get the button back without another lookup.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = mWidgetVideoPlayActivity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.ui_video_player_cell, null);
            viewHolder.videoBtn = ((Button) convertView.findViewById(R.id.videoBtn));
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the background because a recycled view may still show another item's
        // selection state.
        if (widgetVideoPlayer.isSelected()) {
            viewHolder.videoBtn.setBackgroundResource(R.drawable.ui_videoplayer_cell_selector_pressed);
        } else {
            viewHolder.videoBtn.setBackgroundResource(R.drawable.ui_videoplayer_cell_selector_normal);
        }
        // The label is one-based: a model with order 0 is formatted into the string resource as
        // "1".
        viewHolder.videoBtn.setText(mWidgetVideoPlayActivity.getString(
                R.string.widget_video_player_name, (widgetVideoPlayer.getOrder() + 1) + ""));

        return convertView;
    }

    private class ViewHolder {

        private Button videoBtn;
    }
}
