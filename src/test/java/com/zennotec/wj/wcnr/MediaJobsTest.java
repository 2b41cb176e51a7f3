package com.zennotec.wj.wcnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.android.ui.R;
import com.library.android.ui.browser.bridge.UIJsBridge;
import com.library.android.ui.camera.WidgetCameraActivity;
import com.library.android.ui.camera.WidgetPicSelectActivity;
import com.library.android.ui.camera.model.WidgetPictureModel;
import com.library.android.ui.media.audioRecord.AudioRecordHelper;
import com.library.android.ui.media.model.MediaModel;
import com.library.android.ui.media.videoplayer.CoreVideoPlayer;
import com.library.android.ui.media.videoplayer.VideoPlayerActivity;
import com.library.android.ui.photo.slider.activity.PhotoSliderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import platformserver.PlatformServer;

/** Jobs 18-21: photo slider, camera capture, media player, audio record, each from the page's call. */
public class MediaJobsTest extends MediaTestBase {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void photoSliderOpensOnCurrentPhoto() throws Exception {
        HappActivityOffScreen1 main = startMain(START_URL);
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        File first = png(new File(files, "first.png"), 8, 8), second = png(new File(files, "second.png"), 8, 8);
        PlatformServer server = pictureServer(temp.getRoot(), "web18.png", 12, 6);
        try {
            UIJsBridge hostApp = bridge(main, "HostApp");
            hostApp.nativeDoPhotoSlider("{\"current\":1,\"sliders\":[{\"uriStr\":\"" + first + "\",\"title\":\"first\"},"
                    + "{\"uriStr\":\"" + second + "\",\"title\":\"second\"},"
                    + "{\"uriStr\":\"" + server.getBaseUrl() + "/files/web18.png\",\"title\":\"web\"}]}");

            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(PhotoSliderActivity.class.getName(), intent.getComponent().getClassName());
            PhotoSliderActivity slider = Robolectric.buildActivity(PhotoSliderActivity.class, intent).setup().get();
            ViewPager pager = (ViewPager) ((ViewGroup) slider.findViewById(R.id.photoSliderFL)).getChildAt(0);
            assertEquals(3, pager.getAdapter().getCount());
            assertEquals(1, pager.getCurrentItem());
            TextView title = (TextView) slider.getWidgetActionBarView().getView().findViewById(R.id.sherlockCustomTitle);
            assertEquals("second", title.getText().toString());
            // the pages beside the current one are built too; the network page shows the served picture
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < pager.getChildCount(); i++) {
                Bitmap bitmap = awaitBitmap((ImageView) pager.getChildAt(i));
                shown.add(bitmap.getWidth() + "x" + bitmap.getHeight());
            }
            assertTrue(shown.toString(), shown.contains("12x6"));
        } finally {
            server.stop();
        }
    }

    /** nativeCollectMultimedia opens the camera screen for result; the camera is up and has taken the photos. */
    private static WidgetCameraActivity cameraWithPhotos(HappActivityOffScreen1 main, IntentForResult[] request, int photos)
            throws Exception {
        UIJsBridge hostApp = bridge(main, "HostApp");
        hostApp.nativeCollectMultimedia("{\"collectionType\":\"1\"}");
        request[0] = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UIJsBridge.REQ_COLLECT_MIDEA, request[0].requestCode);
        assertEquals(1, request[0].intent.getIntExtra(WidgetCameraActivity.CAMERA_MODEL_KEY, -1));

        // The shutter sound: the shadow player knows no media unless told.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        deviceCamera();
        WidgetCameraActivity camera = Robolectric.buildActivity(WidgetCameraActivity.class, request[0].intent).setup().get();
        surfaceCreated((SurfaceView) camera.findViewById(R.id.cameraView));
        for (int i = 0; i < photos; i++) {
            Thread.sleep(2); // photo files are named by the millisecond
            camera.findViewById(R.id.takePictureBtn).performClick();
        }
        idle();
        return camera;
    }

    @Test
    public void collectedPhotoComesBackAsCollectListenerEvent() throws Exception {
        HappActivityOffScreen1 main = startMain(START_URL);
        IntentForResult[] request = new IntentForResult[1];
        WidgetCameraActivity camera = cameraWithPhotos(main, request, 1);
        camera.findViewById(R.id.saveTV).performClick();
        assertTrue(camera.isFinishing());
        shadowOf(main).receiveResult(request[0].intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        String js = lastJs(main);
        String head = "app.responseEventListener('collectListener','";
        assertTrue(js, js.startsWith(head) && js.endsWith("')"));
        JSONObject event = JSONObject.parseObject(js.substring(head.length(), js.length() - 2));
        assertEquals(Boolean.TRUE, event.getBoolean("success"));
        JSONArray data = event.getJSONArray("data");
        assertEquals(1, data.size());
        assertEquals(1, data.getJSONObject(0).getIntValue("type"));
        assertTrue(new File(data.getJSONObject(0).getString("filePath")).isFile());
    }

    @Test
    public void selectorReturnsOnlyTickedPhotos() throws Exception {
        WidgetCameraActivity camera = cameraWithPhotos(startMain(START_URL), new IntentForResult[1], 2);
        camera.findViewById(R.id.tokenPicturesBtn).performClick();
        IntentForResult selectRequest = shadowOf(camera).getNextStartedActivityForResult();
        WidgetPicSelectActivity select = Robolectric.buildActivity(WidgetPicSelectActivity.class, selectRequest.intent).setup().get();
        String dropped = select.pictureModelList.get(0).getPath(), kept = select.pictureModelList.get(1).getPath();
        GridView grid = (GridView) select.findViewById(R.id.pictureSelectorGV);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.selectCB).performClick();
        select.findViewById(R.id.pictureSelectorBtn).performClick();

        shadowOf(camera).receiveResult(selectRequest.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        List<?> result = (List<?>) shadowOf(camera).getResultIntent().getSerializableExtra(WidgetCameraActivity.GRID_DATA_KEY);
        assertEquals(1, result.size());
        assertEquals(kept, ((WidgetPictureModel) result.get(0)).getPath());
        assertFalse(new File(dropped).exists());
    }

    @Test
    public void playMediaPlaysLocalFileAndUrl() throws Exception {
        HappActivityOffScreen1 main = startMain(START_URL);
        UIJsBridge hostApp = bridge(main, "HostApp");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        String url = "http://127.0.0.1:9/clip.mp4";
        Object[][] cases = {{0, local.getPath(), DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(local))},
                {2, url, DataSource.toDataSource(url)}};
        for (Object[] c : cases) {
            hostApp.playMedia("{\"fileName\":\"clip\",\"filePath\":\"" + c[1] + "\",\"fileSourceType\":" + c[0] + "}");
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
            MediaModel model = (MediaModel) intent.getSerializableExtra(VideoPlayerActivity.VIDEO_MODEL_KEY);
            assertEquals("clip", model.getName());

            VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
            SurfaceView surface = (SurfaceView) player.findViewById(R.id.surfaceView);
            surfaceCreated(surface);
            CoreVideoPlayer core = (CoreVideoPlayer) shadowOf(surface).getFakeSurfaceHolder().getCallbacks().iterator().next();
            assertEquals(c[2], shadowOf(core.mediaPlayer).getDataSource());
            assertTrue(core.mediaPlayer.isPlaying());
        }
    }

    @Test
    public void audioRecordReportsStatusToCallbacks() {
        HappActivityOffScreen1 main = startMain(START_URL);
        UIJsBridge hostApp = bridge(main, "HostApp");

        hostApp.startAudioRecord("{\"jsCallback\":\"onStart\"}");
        JSONObject started = callbackArg(main, "onStart", true);
        assertEquals(100, started.getIntValue("status"));
        String path = started.getJSONArray("result").getString(0);
        assertTrue(path, path.endsWith(".aac") && path.contains("zennotec/cache/medias/"));
        assertTrue(AudioRecordHelper.getInstance(main).isRecording());

        hostApp.stopAudioRecord("{\"jsCallback\":\"onStop\"}");
        JSONObject stopped = callbackArg(main, "onStop", true);
        assertEquals(100, stopped.getIntValue("status"));
        assertFalse(AudioRecordHelper.getInstance(main).isRecording());
        // AudioRecordHelper hands the path out once, with the start callback.
        assertEquals("[\"\"]", stopped.getJSONArray("result").toJSONString());
    }
}
