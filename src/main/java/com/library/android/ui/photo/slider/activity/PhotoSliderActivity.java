package com.library.android.ui.photo.slider.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.library.android.ui.R;
import com.library.android.ui.photo.slider.PhotoSliderTapListener;
import com.library.android.ui.photo.slider.fragment.PhotoSliderFragment;
import com.library.android.ui.photo.slider.model.PhotoSliderModel;
import com.library.android.widget.activity.basic.XActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer for a list of photos passed in the intent. A tap on a photo shows the title
 * bar again for a few seconds.
 */
public class PhotoSliderActivity extends XActivity implements PhotoSliderTapListener {

    public static final String PHOTO_SLIDER_EXTRA_KEY = "photo_slider_extra_key";

    private List<PhotoSliderModel> photoSliderModels;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ui_activity_photo_slider);

        customTitleBar();

        // The extra must be a serializable ArrayList of PhotoSliderModel under
        // PHOTO_SLIDER_EXTRA_KEY. Any other type makes this cast throw ClassCastException.
        photoSliderModels = (ArrayList<PhotoSliderModel>) getIntent().getSerializableExtra(PHOTO_SLIDER_EXTRA_KEY);

        PhotoSliderFragment photoSliderFragment = new PhotoSliderFragment(PhotoSliderActivity.this, photoSliderModels, this);

        // commitNowAllowingStateLoss lets the replace go through even after the state has been saved,
        // but the fragment is then not part of the saved state. Replacing at once drops a fragment
        // restored with the activity, which has no photos, before it builds its view.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.photoSliderFL, photoSliderFragment)
                .commitNowAllowingStateLoss();

    }

    @Override
    public void afterView() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The bar is shown on every resume and hidden again about 4 seconds later.
        showCustonTitleBar();
        hideCustonTitleBar();
    }

    @Override
    public void customSettingsClick() {

    }

    @Override
    public void customBackClick() {
        // Back in the custom bar behaves like the system back key.
        super.onBackPressed();
    }

    private void customTitleBar() {
        super.initNavigationBar();
        setWidgetActionBar(View.GONE, View.VISIBLE, "图片浏览");

        getWidgetActionBarView().getView().findViewById(R.id.customRootFL).setBackgroundColor(getResources().getColor(R.color.black_opacity_90));
    }

    protected void showCustonTitleBar() {
        getWidgetActionBarView().getView().setVisibility(View.VISIBLE);
    }

    /**
     * Posts its own delayed hide on the main looper after 4000 ms. Each call drops the hide that
     * an earlier call scheduled, so the bar stays 4000 ms after the latest call.
     */
    protected void hideCustonTitleBar() {
        if (handler != null)
            handler.removeMessages(0);
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                PhotoSliderActivity.this.getWidgetActionBarView().getView().setVisibility(View.GONE);
            }
        };

        handler.sendMessageDelayed(Message.obtain(), 4000L);
    }

    @Override
    public void onPhotoViewTap(View view, float x, float y) {
        showCustonTitleBar();
        hideCustonTitleBar();
    }

    @Override
    public void onPhotoViewTitle(String title) {
        // The title reported for the current photo replaces the bar title.
        setWidgetActionBar(View.GONE, View.VISIBLE, title);
    }
}
