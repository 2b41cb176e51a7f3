/*
 * Runs the page's media calls end to end through the HostApp bridge: photo slider, camera capture
 * with its picture selector, media playback, and audio recording. Each test starts the main screen
 * and calls the bridge with a JSON string. It then takes the intent the bridge recorded and builds
 * the target activity by hand with Robolectric. Results are fed back through receiveResult, and
 * the page's answer is read from the last evaluated script. ShadowMediaPlayer's media-info
 * provider and exceptions decide durations and failures per data source. The FailingRecorder
 * shadow throws from one chosen recorder step.
 */
package com.zennotec.wj.wcnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.android.ui.R;
import com.library.android.ui.browser.bridge.UIJsBridge;
import com.library.android.ui.camera.WidgetCameraActivity;
import com.library.android.ui.camera.WidgetPicSelectActivity;
import com.library.android.ui.camera.WidgetVideoPlayActivity;
import com.library.android.ui.camera.basic.BasicVideoPlayer;
import com.library.android.ui.camera.model.WidgetPictureModel;
import com.library.android.ui.camera.model.WidgetVideoModel;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import platformserver.PlatformServer;

/** Jobs 18-21: photo slider, camera capture, media player, audio record, each from the page's call. */
public class MediaJobsTest extends MediaTestBase {

    /**
     * Gives each test its own folder for served files, which is removed after the test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void photoSliderOpensOnCurrentPhoto() throws Exception {
        HappActivityOffScreen1 main = startMain(START_URL);
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // The two local pictures are 8 by 8, while the served one is 12 by 6, so its size alone
        // identifies the network page below.
        File first = png(new File(files, "first.png"), 8, 8), second = png(new File(files, "second.png"), 8, 8);
        PlatformServer server = pictureServer(temp.getRoot(), "web18.png", 12, 6);
        try {
            UIJsBridge hostApp = bridge(main, "HostApp");
            // current is 1, so the slider should open on the second entry. Paths are pasted into
            // the JSON unescaped.
            hostApp.nativeDoPhotoSlider("{\"current\":1,\"sliders\":[{\"uriStr\":\"" + first + "\",\"title\":\"first\"},"
                    + "{\"uriStr\":\"" + second + "\",\"title\":\"second\"},"
                    + "{\"uriStr\":\"" + server.getBaseUrl() + "/files/web18.png\",\"title\":\"web\"}]}");

            // Starting the activity is only recorded, so the slider is built here from the same
            // intent and taken through setup.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(PhotoSliderActivity.class.getName(), intent.getComponent().getClassName());
            ActivityController<PhotoSliderActivity> controller = Robolectric.buildActivity(PhotoSliderActivity.class, intent).setup();
            PhotoSliderActivity slider = controller.get();
            ViewPager pager = (ViewPager) ((ViewGroup) slider.findViewById(R.id.photoSliderFL)).getChildAt(0);
            assertEquals(3, pager.getAdapter().getCount());
            assertEquals(1, pager.getCurrentItem());
            TextView title = (TextView) slider.getWidgetActionBarView().getView().findViewById(R.id.sherlockCustomTitle);
            assertEquals("second", title.getText().toString());
            // the pages beside the current one are built too; the network page shows the served picture
            List<String> shown = new ArrayList<>();
            // Each page's image is awaited because the pictures load asynchronously. Pager
            // children are not ordered by position, so the check uses contains rather than an
            // index.
            for (int i = 0; i < pager.getChildCount(); i++) {
                Bitmap bitmap = awaitBitmap((ImageView) pager.getChildAt(i));
                shown.add(bitmap.getWidth() + "x" + bitmap.getHeight());
            }
            assertTrue(shown.toString(), shown.contains("12x6"));
            // made again (as after a change of language): one slider with the photos
            ViewGroup frame = (ViewGroup) controller.recreate().get().findViewById(R.id.photoSliderFL);
            assertEquals(1, frame.getChildCount());
            assertEquals(3, ((ViewPager) frame.getChildAt(0)).getAdapter().getCount());
        } finally {
            // Stops the server in finally so its port is released even when an assertion fails.
            server.stop();
        }
    }

    /** nativeCollectMultimedia opens the camera screen for result; the camera is up and has taken the photos. */
    private static WidgetCameraActivity cameraWithPhotos(HappActivityOffScreen1 main, IntentForResult[] request, int photos)
            throws Exception {
        UIJsBridge hostApp = bridge(main, "HostApp");
        hostApp.nativeCollectMultimedia("{\"collectionType\":\"1\"}");
        // The request is returned through the one-element array, because the method already
        // returns the camera activity.
        request[0] = shadowOf(main).getNextStartedActivityForResult();
        // collectionType "1" is expected to arrive as camera model 1, opened for result with the
        // collect request code.
        assertEquals(UIJsBridge.REQ_COLLECT_MIDEA, request[0].requestCode);
        assertEquals(1, request[0].intent.getIntExtra(WidgetCameraActivity.CAMERA_MODEL_KEY, -1));

        // The shutter sound: the shadow player knows no media unless told.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        deviceCamera();
        WidgetCameraActivity camera = Robolectric.buildActivity(WidgetCameraActivity.class, request[0].intent).setup().get();
        // The camera view's surface is reported created before any shutter press.
        surfaceCreated((SurfaceView) camera.findViewById(R.id.cameraView));
        for (int i = 0; i < photos; i++) {
            Thread.sleep(2); // photo files are named by the millisecond
            camera.findViewById(R.id.takePictureBtn).performClick();
        }
        // Runs work the shutter posted, so the taken photos are finished before the caller uses
        // them.
        idle();
        return camera;
    }

    @Test
    public void collectedPhotoComesBackAsCollectListenerEvent() throws Exception {
        HappActivityOffScreen1 main = startMain(START_URL);
        IntentForResult[] request = new IntentForResult[1];
        WidgetCameraActivity camera = cameraWithPhotos(main, request, 1);
        // Saving finishes the camera with a result. receiveResult then hands that result to the
        // main screen as if the camera had returned.
        camera.findViewById(R.id.saveTV).performClick();
        assertTrue(camera.isFinishing());
        shadowOf(main).receiveResult(request[0].intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        String js = lastJs(main);
        String head = "app.responseEventListener('collectListener','";
        assertTrue(js, js.startsWith(head) && js.endsWith("')"));
        // The event JSON sits inside single quotes after the head. The last two characters, the
        // closing quote and bracket, are cut off before parsing.
        JSONObject event = JSONObject.parseObject(js.substring(head.length(), js.length() - 2));
        assertEquals(Boolean.TRUE, event.getBoolean("success"));
        JSONArray data = event.getJSONArray("data");
        assertEquals(1, data.size());
        // Type 1 marks a photo, and the file it names must exist on disk.
        assertEquals(1, data.getJSONObject(0).getIntValue("type"));
        assertTrue(new File(data.getJSONObject(0).getString("filePath")).isFile());
    }

    @Test
    public void selectorReturnsOnlyTickedPhotos() throws Exception {
        WidgetCameraActivity camera = cameraWithPhotos(startMain(START_URL), new IntentForResult[1], 2);
        camera.findViewById(R.id.tokenPicturesBtn).performClick();
        IntentForResult selectRequest = shadowOf(camera).getNextStartedActivityForResult();
        WidgetPicSelectActivity select = Robolectric.buildActivity(WidgetPicSelectActivity.class, selectRequest.intent).setup().get();
        // Both paths are read before unticking, because the first one is expected to be deleted
        // afterwards.
        String dropped = select.pictureModelList.get(0).getPath(), kept = select.pictureModelList.get(1).getPath();
        GridView grid = (GridView) select.findViewById(R.id.pictureSelectorGV);
        // Clicking the first row's checkbox unticks it, so photos start out ticked and only the
        // second stays selected.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.selectCB).performClick();
        select.findViewById(R.id.pictureSelectorBtn).performClick();

        // The selector's result goes back to the camera, which then sets its own RESULT_OK result
        // holding only the kept photo.
        shadowOf(camera).receiveResult(selectRequest.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        List<?> result = (List<?>) shadowOf(camera).getResultIntent().getSerializableExtra(WidgetCameraActivity.GRID_DATA_KEY);
        assertEquals(1, result.size());
        assertEquals(kept, ((WidgetPictureModel) result.get(0)).getPath());
        // Unticking a photo and confirming deletes its file from disk.
        assertFalse(new File(dropped).exists());
    }

    /** playMedia from the page opens VideoPlayerActivity, whose surface then comes up. */
    private static VideoPlayerActivity playMedia(HappActivityOffScreen1 main, Object type, Object path) {
        UIJsBridge hostApp = bridge(main, "HostApp");
        // fileSourceType is inserted unquoted, so it reaches the page call as a JSON number.
        hostApp.playMedia("{\"fileName\":\"clip\",\"filePath\":\"" + path + "\",\"fileSourceType\":" + type + "}");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        MediaModel model = (MediaModel) intent.getSerializableExtra(VideoPlayerActivity.VIDEO_MODEL_KEY);
        assertEquals("clip", model.getName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // The surface is reported created, which is what starts playback.
        surfaceCreated((SurfaceView) player.findViewById(R.id.surfaceView));
        return player;
    }

    @Test
    public void playMediaPlaysLocalFileAndUrl() throws Exception {
        HappActivityOffScreen1 main = startMain(START_URL);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        String url = "http://127.0.0.1:9/clip.mp4";
        // Each case holds the source type, the path, and the data source the player should get.
        // Type 0 becomes a file Uri and type 2 stays a URL string. The file is never created,
        // because the shadow player takes its duration from the provider.
        Object[][] cases = {{0, local.getPath(), DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(local))},
                {2, url, DataSource.toDataSource(url)}};
        for (Object[] c : cases) {
            SurfaceView surface = (SurfaceView) playMedia(main, c[0], c[1]).findViewById(R.id.surfaceView);
            CoreVideoPlayer core = surfacePlayer(surface);
            assertEquals(c[2], shadowOf(core.mediaPlayer).getDataSource());
            assertTrue(core.mediaPlayer.isPlaying());
            // the surface comes up again (back from the background): the new player plays, the old one is let go
            MediaPlayer old = core.mediaPlayer;
            // The surface comes up a second time: the old player must end and a new one must be
            // playing.
            surfaceCreated(surface);
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
            assertTrue(core.mediaPlayer.isPlaying());
        }
    }

    @Test
    public void mediaPlayerFollowsLongStreamsAndLetsGo() throws Exception {
        HappActivityOffScreen1 main = startMain(START_URL);
        String live = "http://127.0.0.1:9/live.mp4", gone = "http://127.0.0.1:9/gone.mp4";
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                source.equals(DataSource.toDataSource(live)) ? 0 : 36_000_000, 0)); // live: no duration yet; else 10 hours
        // Any player given this source throws IOException from setDataSource.
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new IOException("unreachable"));

        CoreVideoPlayer core = surfacePlayer((SurfaceView) playMedia(main, 2, live).findViewById(R.id.surfaceView));
        // With zero duration, a buffering update must go through without throwing.
        core.onBufferingUpdate(core.mediaPlayer, 10); // the stream buffers

        VideoPlayerActivity player = playMedia(main, 2, "http://127.0.0.1:9/long.mp4");
        core = surfacePlayer((SurfaceView) player.findViewById(R.id.surfaceView));
        // 21,600,000 ms is 6 h of 10 h, so the progress bar shows 60 of 100 and the time reads
        // 06:00:00. The first idle runs the seek's completion, and the second runs the queued
        // progress tick.
        core.mediaPlayer.seekTo(21_600_000); // six hours in
        idle();
        Thread.sleep(1100); // the player's timer queues a progress tick each second
        idle();
        assertEquals(60, ((SeekBar) player.findViewById(R.id.skbProgress)).getProgress());
        assertEquals("06:00:00", ((TextView) player.findViewById(R.id.timeTV)).getText().toString());
        assertEquals("10:00:00", ((TextView) player.findViewById(R.id.durationTV)).getText().toString());
        Thread.sleep(1000); // the next tick is queued when the screen is left
        // Stopping with a tick still queued releases the player and clears the field. The tick
        // that runs on the later idle must then cope with a null player.
        core.stop();
        idle();
        assertNull(core.mediaPlayer);

        // leaving the screen after a failed start
        core = surfacePlayer((SurfaceView) playMedia(main, 2, gone).findViewById(R.id.surfaceView));
        // From here any call the player's state forbids throws. After the failed setDataSource,
        // stop must avoid such calls.
        shadowOf(core.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT); // a device throws there
        core.stop();
        assertNull(core.mediaPlayer);
    }

    @Test
    public void videoScreenPlaysSectionsFromWebAddresses() throws Exception {
        startMain(START_URL);
        String[] paths = {"http://127.0.0.1:9/first.mp4", "http://127.0.0.1:9/live.mp4", "http://127.0.0.1:9/gone.mp4"};
        // The second section is live with no duration yet, the third fails to open, and the rest
        // last 5 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                source.equals(DataSource.toDataSource(paths[1])) ? 0 : 5000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(paths[2]), new IOException("unreachable"));
        WidgetVideoModel video = new WidgetVideoModel();
        for (String path : paths) {
            WidgetVideoModel section = new WidgetVideoModel();
            section.setPath(path);
            video.getSectionVideoes().add(section);
        }
        // no source extra: the paths are web addresses
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WidgetVideoPlayActivity.class)
                .putExtra(WidgetVideoPlayActivity.VIDEO_MODEL_KEY, video);
        WidgetVideoPlayActivity screen = Robolectric.buildActivity(WidgetVideoPlayActivity.class, intent).setup().get();
        SurfaceView surface = (SurfaceView) screen.findViewById(R.id.surfaceView);
        surfaceCreated(surface);
        BasicVideoPlayer basic = surfacePlayer(surface);
        // The screen starts on the first section.
        assertEquals(DataSource.toDataSource(paths[0]), shadowOf(basic.mediaPlayer).getDataSource());
        MediaPlayer old = basic.mediaPlayer;
        surfaceCreated(surface);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        // from here a call that the player's state does not allow throws, as on a device
        shadowOf(basic.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);

        AdapterView<?> sections = (AdapterView<?>) screen.findViewById(R.id.videoesCHLV);
        // The screen switches to the live section, gets a buffering update there, goes back to the
        // first section and resumes. After a progress tick is queued it tries the failing section
        // and is then stopped. Every step must keep to calls the player's state allows.
        sections.performItemClick(null, 1, 1);
        basic.onBufferingUpdate(basic.mediaPlayer, 10); // the live section buffers
        sections.performItemClick(null, 0, 0);
        basic.resume();
        Thread.sleep(1100); // a progress tick is queued
        sections.performItemClick(null, 2, 2); // fails to start
        basic.stop(); // leaving the screen
        idle();
        assertNull(basic.mediaPlayer);
    }

    /** A recorder whose next start() or stop() throws, as with a busy microphone or too short a recording. */
    @Implements(MediaRecorder.class)
    public static class FailingRecorder extends ShadowMediaRecorder {
        /**
         * Names the step to fail, "start" or "stop". Null means nothing fails. The field is
         * static, so it is shared by every recorder, and it is cleared as soon as it fires, making
         * each failure one-shot.
         */
        static String failing;

        @Implementation
        protected void start() {
            // The throw comes before super, so the shadow's own state never moves to the step that
            // failed.
            fail("start");
            super.start();
        }

        @Implementation
        protected void stop() {
            fail("stop");
            super.stop();
        }

        private static void fail(String step) {
            if (step.equals(failing)) {
                failing = null;
                throw new IllegalStateException(step);
            }
        }
    }

    @Test
    @Config(shadows = FailingRecorder.class)
    public void audioRecordReportsStatusToCallbacks() {
        HappActivityOffScreen1 main = startMain(START_URL);
        UIJsBridge hostApp = bridge(main, "HostApp");

        hostApp.startAudioRecord("{\"jsCallback\":\"onStart\"}");
        JSONObject started = callbackArg(main, "onStart", true);
        // Status 100 reports success. The result carries an .aac path under the cache media
        // folder.
        assertEquals(100, started.getIntValue("status"));
        String path = started.getJSONArray("result").getString(0);
        assertTrue(path, path.endsWith(".aac") && path.contains("zennotec/cache/medias/"));
        assertTrue(AudioRecordHelper.getInstance(main).isRecording());

        hostApp.stopAudioRecord("{\"jsCallback\":\"onStop\"}");
        JSONObject stopped = callbackArg(main, "onStop", true);
        assertEquals(100, stopped.getIntValue("status"));
        assertFalse(AudioRecordHelper.getInstance(main).isRecording());
        assertEquals(path, stopped.getJSONArray("result").getString(0));

        // a start or a stop that fails lets the recorder go
        FailingRecorder.failing = "start";
        hostApp.startAudioRecord("{\"jsCallback\":\"onStart\"}");
        assertEquals(102, callbackArg(main, "onStart", true).getIntValue("status"));
        assertFalse(AudioRecordHelper.getInstance(main).isRecording());
        // The failure was one-shot, so this start succeeds. The stop that follows is the one set
        // to fail.
        hostApp.startAudioRecord("{\"jsCallback\":\"onStart\"}");
        FailingRecorder.failing = "stop";
        hostApp.stopAudioRecord("{\"jsCallback\":\"onStop\"}");
        assertEquals(102, callbackArg(main, "onStop", true).getIntValue("status"));
        // After the failed stop, the helper no longer records.
        assertFalse(AudioRecordHelper.getInstance(main).isRecording());
    }
}
