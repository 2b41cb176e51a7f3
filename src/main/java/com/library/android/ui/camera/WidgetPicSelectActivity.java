/*
 * Shows picture and video lists passed in the launching intent and returns both lists as the
 * result. onCreate binds the views and reads the two serializable lists from the intent. It wraps
 * each list in its adapter, then afterView attaches the adapters and click listeners. The two
 * checkboxes act as a tab switch between the picture grid and the video grid, and the confirm
 * button puts the lists back under the same keys and finishes with RESULT_OK.
 */
package com.library.android.ui.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.library.android.ui.R;
import com.library.android.ui.camera.adapter.PicSelectorAdapter;
import com.library.android.ui.camera.adapter.VideoSelectorAdapter;
import com.library.android.ui.camera.model.WidgetPictureModel;
import com.library.android.ui.camera.model.WidgetVideoModel;
import com.library.android.widget.activity.basic.XActivity;
import com.library.android.widget.utils.basic.WidgetImageUtils;

import java.util.ArrayList;

public class WidgetPicSelectActivity extends XActivity {

    /**
     * 获取图片
     */
    public static final String GRID_DATA_PIC_KEY = "grid_data_pic_key";
    /**
     * Key for the video list; both keys serve for the incoming extras and for the returned result.
     */
    public static final String GRID_DATA_VIDEO_KEY = "grid_data_video_key";

    private PicSelectorAdapter mPicSelectorAdapter;
    private VideoSelectorAdapter mVideoSelectorAdapter;


    protected GridView pictureSelectorGV;
    protected GridView videoSelectorGV;
    protected LinearLayout photoGridHintBar;
    protected CheckBox picCB;
    protected CheckBox videoCB;
    protected Button pictureSelectorBtn;

    //存放创建图库的集合
    public ArrayList<WidgetPictureModel> pictureModelList = null;
    public ArrayList<WidgetVideoModel> videoModelList = null;


    /**
     * A click toggles the checkbox before this runs. If the click unchecked the box, it is checked
     * again; if it left the box checked, the video box is cleared and the picture grid shown. So
     * the picture box cannot be cleared by clicking it.
     */
    protected void picBtn() {
        if (!picCB.isChecked()) {
            picCB.setChecked(true);
            picCB.invalidate();
        } else {
            videoCB.setChecked(false);
            videoCB.invalidate();
            pictureSelectorGV.setVisibility(View.VISIBLE);
            videoSelectorGV.setVisibility(View.GONE);
        }
    }


    /**
     * Mirrors picBtn for the video box and grid, so exactly one grid stays visible after a click.
     */
    protected void videoBtn() {
        if (!videoCB.isChecked()) {
            videoCB.setChecked(true);
            videoCB.invalidate();
        } else {
            picCB.setChecked(false);
            picCB.invalidate();
            pictureSelectorGV.setVisibility(View.GONE);
            videoSelectorGV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the lists held in the fields under the same keys used on input, so the caller reads
     * them back with the keys it sent.
     */
    protected void pictureSelectorBtn() {
        Intent intent = new Intent();
        intent.putExtra(GRID_DATA_PIC_KEY, pictureModelList);
        intent.putExtra(GRID_DATA_VIDEO_KEY, videoModelList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_picselect);

        initView();

        // Unchecked casts, so the caller must put ArrayLists under these keys; the picture list
        // must be present, since afterView iterates over it.
        pictureModelList = (ArrayList<WidgetPictureModel>) getIntent().getSerializableExtra(GRID_DATA_PIC_KEY);
        mPicSelectorAdapter = new PicSelectorAdapter(this, pictureModelList);

        videoModelList = (ArrayList<WidgetVideoModel>) getIntent().getSerializableExtra(GRID_DATA_VIDEO_KEY);
        mVideoSelectorAdapter = new VideoSelectorAdapter(this, videoModelList);

        // afterView runs only after both adapters exist, because it attaches them to the grids.
        afterView();
    }

    private void initView() {
        pictureSelectorGV = (GridView) findViewById(R.id.pictureSelectorGV);
        videoSelectorGV = (GridView) findViewById(R.id.videoSelectorGV);
        photoGridHintBar = (LinearLayout) findViewById(R.id.photoGridHintBar);
        picCB = (CheckBox) findViewById(R.id.picCB);
        videoCB = (CheckBox) findViewById(R.id.videoCB);
        pictureSelectorBtn = (Button) findViewById(R.id.pictureSelectorBtn);

    }

    @Override
    public void afterView() {
        // Passes each picture path to WidgetImageUtils.pictureFactory before the grid is bound;
        // the return value is not kept.
        for (WidgetPictureModel widgetPicture : pictureModelList) {
            WidgetImageUtils.pictureFactory(widgetPicture.getPath());
        }

        pictureSelectorGV.setAdapter(mPicSelectorAdapter);
        videoSelectorGV.setAdapter(mVideoSelectorAdapter);

        picCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picBtn();
            }
        });

        videoCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoBtn();
            }
        });

        pictureSelectorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureSelectorBtn();
            }
        });

    }

    /**
     * The base activity's settings and back hooks take no action here.
     */
    @Override
    public void customSettingsClick() {

    }

    @Override
    public void customBackClick() {

    }
}
