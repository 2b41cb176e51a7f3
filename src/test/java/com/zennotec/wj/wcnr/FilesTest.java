/*
 * Exercises the file features of the HostApp bridge and the web view's file inputs against
 * Robolectric's shadows. Each test starts the activity and triggers either a bridge call or the
 * chrome client's chooser. It then plays the other app: it reads the intent the activity started
 * for a result and feeds a result back with receiveResult. Finally it checks either the JavaScript
 * the page got, parsed by argument, or the Uri array handed to the web view's callback. shared
 * builds a content Uri with no file path column, to cover pictures that are read through their
 * Uri.
 */
package com.zennotec.wj.wcnr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.alibaba.fastjson.JSONObject;
import com.library.android.ui.browser.bridge.UIJsBridge;
import com.library.android.widget.utils.basic.WidgetConstantUtils;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job 13: file exist, open, screenshot, and choosing files (bridge, camera, web input). */
public class FilesTest extends AppTestBase {

    @Test
    public void existOpenAndScreenShot() throws Exception {
        HappActivityOffScreen1 activity = startMain(START_URL);
        UIJsBridge hostApp = bridge(activity, "HostApp");
        File file = new File(activity.getCacheDir(), "report.txt");
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));

        // fileName is the absolute path; the answer merges callbackParams with exist and
        // totalSize, which is 5 for the five bytes of hello.
        hostApp.nativeDoFileExist("{\"fileType\":\"any\",\"fileName\":\"" + file + "\",\"jsCallback\":\"onExist\",\"callbackParams\":{\"id\":7}}");
        assertEquals(JSONObject.parseObject("{\"id\":7,\"exist\":true,\"totalSize\":5}"), argument(activity, "onExist\\((.*),true\\)"));
        hostApp.nativeDoFileExist("{\"fileType\":\"any\",\"fileName\":\"" + file + ".gone\",\"jsCallback\":\"onExist\",\"callbackParams\":{\"id\":8}}");
        // A missing file answers exist false with totalSize 0; JSONObject equality ignores key
        // order.
        assertEquals(JSONObject.parseObject("{\"id\":8,\"exist\":false,\"totalSize\":0}"), argument(activity, "onExist\\((.*),true\\)"));

        hostApp.nativeDoOpenFile("{\"fileType\":\"any\",\"fileName\":\"" + file + "\",\"jsCallback\":\"onEdit\"}");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // The file is shared through a content Uri, not a file Uri.
        assertEquals("content", view.getData().getScheme());
        assertTrue(view.getData().getPath().endsWith("/report.txt"));

        // Robolectric's web view has no renderer and keeps a 0 x 0 frame; give it the frame a screen gives it
        setField(webView(activity), "mRight", 320);
        setField(webView(activity), "mBottom", 400);
        hostApp.nativeDoWebViewScreenShot("{\"fileName\":\"shot\",\"jsCallback\":\"onShot\"}");
        // In the JavaScript string literal each slash of the path is escaped as \/, hence the
        // pattern; unescapeJavaScript turns the group back into a usable file path.
        Matcher js = Pattern.compile("onShot\\('(.*\\\\/shot\\.png)',true\\)").matcher(lastJs(activity));
        assertTrue(lastJs(activity), js.matches());
        byte[] png = Files.readAllBytes(new File(StringEscapeUtils.unescapeJavaScript(js.group(1))).toPath());
        // The first four bytes must be the PNG signature.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
    }

    @Test
    public void chooseFileSendsFileChooseEvent() throws Exception {
        HappActivityOffScreen1 activity = startMain(START_URL);
        UIJsBridge hostApp = bridge(activity, "HostApp");
        ShadowActivity screen = shadowOf(activity);
        // Registering fileChoose makes choice results arrive as
        // app.responseEventListener('fileChoose', ...) calls, which fileChooseEvent parses.
        hostApp.registNativeDoEventReceiver("{\"type\":\"fileChoose\"}");
        File file = new File(activity.getCacheDir(), "notes.txt");
        Files.write(file.toPath(), "12345678".getBytes(StandardCharsets.UTF_8));

        // file/*: the system chooser for any file; its result comes back as the fileChoose event
        hostApp.nativeDoChooseFile("{\"fileType\":\"file/*\",\"tag\":\"doc\"}");
        ShadowActivity.IntentForResult chooser = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals("*/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        screen.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        JSONObject info = fileChooseEvent(activity);
        assertEquals("doc", info.getString("tag"));
        assertEquals(true, info.getBoolean("isSuccess"));
        assertEquals("notes.txt", info.getString("fileName"));
        assertEquals("txt", info.getString("fileType"));
        // fileLength 8 is the eight bytes of 12345678, and fileType is the file's extension.
        assertEquals(8L, info.getLongValue("fileLength"));
        assertEquals(file.getPath(), info.getString("filePath"));

        // image/shoot: the camera writes the photo where the app asked it to
        hostApp.nativeDoChooseFile("{\"fileType\":\"image/shoot\"}");
        ShadowActivity.IntentForResult camera = screen.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera's output Uri names the same file as getTokenPicPath, which is where the test
        // then writes the photo bytes.
        assertTrue(output.getPath().endsWith(new File(hostApp.getTokenPicPath()).getName()));
        Files.write(new File(hostApp.getTokenPicPath()).toPath(), new byte[] {1, 2, 3});
        screen.receiveResult(camera.intent, Activity.RESULT_OK, null);
        info = fileChooseEvent(activity);
        // The camera returns no data intent, so the answer comes from the file at the token path;
        // its fileType is jpeg whatever bytes it holds.
        assertEquals(3L, info.getLongValue("fileLength"));
        assertEquals("jpeg", info.getString("fileType"));

        // image/picture from a provider with no file path column: the picture is read through its Uri
        hostApp.nativeDoChooseFile("{\"fileType\":\"image/picture\"}");
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(shared(activity, "pick.png")));
        info = fileChooseEvent(activity);
        // The picked file is a PNG yet reports jpeg, with a non-zero length read through the Uri's
        // bytes.
        assertEquals("jpeg", info.getString("fileType"));
        assertTrue(info.getLongValue("fileLength") > 0);

        // a cancelled chooser reports an empty choice
        hostApp.nativeDoChooseFile("{\"fileType\":\"file/*\"}");
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The argument is a pair of double quotes, JavaScript-escaped, inside the single-quoted
        // literal.
        assertEquals("app.responseEventListener('fileChoose','\\\"\\\"')", lastJs(activity));
    }

    @Test
    public void webFileInputGetsChosenFile() throws Exception {
        HappActivityOffScreen1 activity = startMain(START_URL);
        ShadowActivity screen = shadowOf(activity);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The apostrophe in the name checks that the path is escaped inside the single-quoted
        // literal.
        File file = new File(activity.getCacheDir(), "it's.txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        // One-element holders let the lambdas record what the web view's callback received.
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> received[0] = value;

        // the web view's part of <input type=file accept="*/*">
        activity.getxWebChromeClient().onShowFileChooser(webView(activity), callback, accept("*/*"));
        ShadowActivity.IntentForResult chooser = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        screen.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        assertArrayEquals(new Uri[] {Uri.fromFile(file)}, received[0]);
        // the path is a JavaScript string literal, quote escaped
        assertEquals("app.responseEventListener('fileChoose','" + StringEscapeUtils.escapeJavaScript("\"" + file.getPath() + "\"") + "')", lastJs(activity));

        // accept="image/*", album: a provider with no file path column is read through the picture's Uri
        activity.getxWebChromeClient().onShowFileChooser(webView(activity), callback, accept("image/*"));
        // Index 1 of the dialog's items picks the album source.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(shared(activity, "pick.png")));
        // The callback gets a Uri whose path is a non-empty file, so the shared picture was
        // written out to a file.
        assertTrue(new File(received[0][0].getPath()).length() > 0);

        // the older web view's chooser: an album that returns no picture gets an empty choice
        Uri[] single = {Uri.EMPTY};
        // single starts as Uri.EMPTY, so the null checked below shows the callback did run.
        activity.getxWebChromeClient().openFileChooser(value -> single[0] = value, "image/*");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // A result intent without data is an album that returned no picture.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertNull(single[0]);
    }

    @Test
    public void webFileInputCropAnswersWhenTheCropReturns() throws Exception {
        HappActivityOffScreen1 activity = startMain(START_URL);
        ShadowActivity screen = shadowOf(activity);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Starting at Uri.EMPTY lets the check after the album step show that the callback has not
        // run yet.
        Uri[][] received = {{Uri.EMPTY}};
        activity.getxWebChromeClient().onShowFileChooser(webView(activity), value -> received[0] = value, accept("image/crop"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png(new File(activity.getCacheDir(), "album.png"), 40, 40))));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        // An album pick under image/crop starts a crop for a result instead of answering straight
        // away.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertArrayEquals(new Uri[] {Uri.EMPTY}, received[0]);

        // the crop app writes its output, then returns
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(output.getPath()), 10, 10);
        screen.receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The web view gets the crop's output Uri, not the album picture.
        assertArrayEquals(new Uri[] {output}, received[0]);
    }

    /** The web view's FileChooserParams for an input with the accept type. */
    private static WebChromeClient.FileChooserParams accept(String type) {
        return new WebChromeClient.FileChooserParams() {
            // MODE_OPEN asks for a single file; apart from the accept type, the fields are left
            // null or false.
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    /**
     * A PNG in the cache folder as the app's file provider shares it: its rows have no file path column. The host's
     * part, its bytes, are handed to the resolver (here the JVM bars the provider's file descriptors).
     */
    private static Uri shared(Activity activity, String name) throws Exception {
        File file = png(new File(activity.getCacheDir(), name), 40, 40);
        // The authority comes from WidgetConstantUtils, so the Uri belongs to the app's own
        // provider.
        Uri uri = FileProvider.getUriForFile(activity, WidgetConstantUtils.getFileProviderAuthority(activity), file);
        // Robolectric's resolver opens this Uri through the supplier; FileNotFoundException is
        // wrapped because the supplier cannot throw a checked exception.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    private static void setField(View view, String name, int value) throws Exception {
        // The frame fields are declared on View, so they are looked up there rather than on the
        // web view's own class.
        Field field = View.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(view, value);
    }

    private static JSONObject fileChooseEvent(HappActivityOffScreen1 activity) {
        return argument(activity, "app\\.responseEventListener\\('fileChoose','(.*)'\\)");
    }

    /** The JSON argument of the last callback the page got, by a pattern with one group (a string literal unescaped). */
    private static JSONObject argument(HappActivityOffScreen1 activity, String pattern) {
        Matcher js = Pattern.compile(pattern).matcher(lastJs(activity));
        assertTrue(lastJs(activity), js.matches());
        // unescapeJavaScript undoes the literal's escaping so the group parses as JSON; a script
        // that does not match fails the test with the script as its message.
        return JSONObject.parseObject(StringEscapeUtils.unescapeJavaScript(js.group(1)));
    }
}
