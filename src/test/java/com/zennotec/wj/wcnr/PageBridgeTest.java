/*
 * Drives the HostApp bridge of the main screen directly, the way page script would, and checks the
 * native effects. These are title-bar views, lifecycle events sent back as
 * app.responseEventListener scripts, web history navigation and back-key confirmation dialogs.
 * They also cover loading and alert dialogs, cookies handed to the HTTP clients, toasts, base64
 * coding and package info. Each test starts a fresh main screen with startMain and takes the
 * bridge by name. It reads results from the last evaluated script, the bar's views or
 * Robolectric's dialog and toast shadows.
 */
package com.zennotec.wj.wcnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.library.android.ui.browser.bridge.UIJsBridge;
import com.library.android.ui.browser.dialog.ConfirmAlertDialog;
import com.library.android.ui.browser.dialog.ZennotecLoadingDialog;
import com.library.android.ui.utils.XWebUtils;
import com.library.android.widget.http.asynchttp.AsyncHttpClientX;
import com.library.android.widget.http.asynchttp.AsyncHttpHelper;
import com.library.android.widget.utils.natives.WidgetDialogUtils;

import org.apache.http.cookie.Cookie;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import platformserver.PlatformServer;

/** Jobs 5, 6, 7, 11, 24 and 25: HostApp calls a page on the main screen makes. */
public class PageBridgeTest extends PageTestBase {

    /**
     * These URLs serve as history entries pushed into the shadow web view and as the values
     * expected from getUrl.
     */
    private static final String PAGE_B = "http://127.0.0.1:9/b.html";
    private static final String PAGE_C = "http://127.0.0.1:9/c.html";

    /**
     * TemporaryFolder gives each test a fresh directory, used here as the root of the picture
     * server.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void titleBarCallsChangeTheBarViews() throws Exception {
        HappActivityOffScreen1 activity = startMain(START_URL);
        UIJsBridge host = bridge(activity, "HostApp");
        // Text, color and size come as one JSON string; #FF0000 is expected to show as Color.RED.
        host.titleSetText("{\"text\":\"Orders\",\"color\":\"#FF0000\",\"size\":20}");
        TextView title = (TextView) bar(activity, R.id.sherlockCustomTitle);
        assertEquals("Orders", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        // visible false is expected to hide the title with GONE, not INVISIBLE.
        host.titleSetShow("{\"visible\":false}");
        assertEquals(View.GONE, title.getVisibility());
        host.homeSetText("{\"text\":\"Back\",\"color\":\"#000000\",\"size\":14}");
        assertEquals("Back", ((TextView) bar(activity, R.id.customBackText)).getText().toString());
        assertEquals(View.VISIBLE, bar(activity, R.id.customBackText).getVisibility());
        host.homeSetIcon("{\"visible\":true}");
        assertEquals(View.VISIBLE, bar(activity, R.id.customBackIcon).getVisibility());
        host.homeSetLogo("{\"visible\":true}");
        assertEquals(View.VISIBLE, bar(activity, R.id.customBackLogo).getVisibility());

        host.settingSetShow(true);
        assertEquals(View.VISIBLE, bar(activity, R.id.customSettingsLL).getVisibility());
        host.settingSetText("{\"text\":\"More\",\"color\":\"#00FF00\",\"size\":14}");
        TextView setting = (TextView) bar(activity, R.id.customSettingsTV);
        assertEquals("More", setting.getText().toString());
        assertEquals(Color.GREEN, setting.getCurrentTextColor());
        // Before a background picture is set, the settings icon stays GONE while the text shows.
        assertEquals(View.GONE, bar(activity, R.id.customSettingsIV).getVisibility());
        // The local server serves a 12x6 picture, so the loaded bitmap's size proves the image
        // came from that URL; the finally block stops the server even when an assertion fails.
        PlatformServer server = pictureServer(temp.getRoot(), "gear.png", 12, 6);
        try {
            // Setting the background swaps the views at once, showing the icon and hiding the
            // text, before the bitmap arrives; awaitBitmap waits for that.
            host.settingSetBG(server.getBaseUrl() + "/files/gear.png");
            ImageView icon = (ImageView) bar(activity, R.id.customSettingsIV);
            assertEquals(View.VISIBLE, icon.getVisibility());
            assertEquals(View.GONE, setting.getVisibility());
            Bitmap shown = awaitBitmap(icon);
            assertEquals(12, shown.getWidth());
            assertEquals(6, shown.getHeight());
        } finally {
            server.stop();
        }
    }

    @Test
    public void pageHearsResumeAndStopAndCanFinish() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HappActivityOffScreen1.class).putExtra("url", START_URL);
        // The controller is kept, unlike with startMain, so the test can walk the activity through
        // pause, stop, restart and resume.
        ActivityController<HappActivityOffScreen1> controller = Robolectric.buildActivity(HappActivityOffScreen1.class, intent).setup();
        UIJsBridge host = bridge(controller.get(), "HostApp");
        // Each registration subscribes the page to one event type, and each event is read back as
        // the last evaluated script.
        host.registNativeDoEventReceiver("{\"type\":\"htmlResume\"}");
        host.registNativeDoEventReceiver("{\"type\":\"htmlStop\"}");
        controller.pause().stop();
        assertEquals("app.responseEventListener('htmlStop')", lastJs(controller.get()));
        controller.restart().start().resume();
        assertEquals("app.responseEventListener('htmlResume')", lastJs(controller.get()));

        // An empty JSON object is enough for nativeDoBrowserFinish to finish the screen.
        host.nativeDoBrowserFinish("{}");
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void historyBackGoesBackByStepsOrUrlAndRestoresTheTitle() {
        HappActivityOffScreen1 activity = startMain(START_URL);
        UIJsBridge host = bridge(activity, "HostApp");
        // the host's part: the web view navigates START_URL -> PAGE_B
        ShadowWebView web = shadowOf(webView(activity));
        // The title set after each push is what the test expects to see again when history returns
        // to that entry.
        web.pushEntryToHistory(START_URL);
        host.titleSetText("{\"text\":\"Start\",\"color\":\"#FFFFFF\",\"size\":18}");
        web.pushEntryToHistory(PAGE_B);
        host.titleSetText("{\"text\":\"B\",\"color\":\"#FFFFFF\",\"size\":18}");
        host.registNativeDoEventReceiver("{\"type\":\"htmlStop\"}");

        // historyBack takes a string; -1 goes back one step, and the page being left hears
        // htmlStop.
        host.historyBack("-1");
        assertEquals("app.responseEventListener('htmlStop')", lastJs(activity));
        assertEquals(START_URL, webView(activity).getUrl());
        assertEquals("Start", ((TextView) bar(activity, R.id.sherlockCustomTitle)).getText().toString());

        // back by URL two steps: the page gone back to, not the one between, hears resume
        host.registNativeDoEventReceiver("{\"type\":\"htmlResume\"}");
        web.pushEntryToHistory(PAGE_B);
        web.pushEntryToHistory(PAGE_C);
        // A URL instead of a step count goes back to that entry: from PAGE_C past PAGE_B to
        // START_URL, two steps.
        host.historyBack(START_URL);
        assertEquals(START_URL, webView(activity).getUrl());
        // The resume event is checked only after 500 ms of main-looper time have run, as it is not
        // sent at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("app.responseEventListener('htmlResume')", lastJs(activity));

        // no history left: the page's back event closes the screen
        host.nativeDoEventListener("backPress");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyAsksThePageConfirmThenLeaves() {
        HappActivityOffScreen1 activity = startMain(START_URL);
        UIJsBridge host = bridge(activity, "HostApp");
        // A backPress listener with a title, message and two buttons makes the back key show a
        // confirmation dialog instead of leaving.
        host.registNativeDoEventReceiver("{\"type\":\"backPress\",\"title\":\"Leave\",\"message\":\"Discard the form?\","
                + "\"positiveButton\":{\"text\":\"Yes\"},\"negativeButton\":{\"text\":\"No\"}}");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave", shadowOf(dialog).getTitle().toString());
        assertEquals("Discard the form?", shadowOf(dialog).getMessage().toString());
        // The negative button dismisses the dialog, and the screen stays open even after pending
        // looper work runs.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        // a listener with no negative button: the dialog offers only the positive one
        host.registNativeDoEventReceiver("{\"type\":\"backPress\",\"title\":\"Leave\",\"message\":\"Leave?\",\"positiveButton\":{\"text\":\"Yes\"}}");
        // Registering backPress again replaces the earlier dialog setup, since the next dialog
        // shows only the positive button.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // The positive button sends backPress to the page; the screen finishes once looper time
        // passes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("app.responseEventListener('backPress')", lastJs(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blockUiShowsAndUnblockHidesTheLoadingDialog() {
        HappActivityOffScreen1 activity = startMain(START_URL);
        UIJsBridge host = bridge(activity, "HostApp");
        // fullscreen false shows a plain dialog; fullscreen true then closes it and shows a
        // ZennotecLoadingDialog instead.
        host.zennotecBlockUI("{\"fullscreen\":false}");
        // idle() runs the main-looper work the block call queued before the dialog is read.
        idle();
        Dialog inline = ShadowDialog.getLatestDialog();
        assertTrue(inline.isShowing());
        host.zennotecBlockUI("{\"fullscreen\":true}");
        idle();
        assertFalse(inline.isShowing());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ZennotecLoadingDialog);
        assertTrue(loading.isShowing());
        host.zennotecUnblockUI("{}");
        idle();
        assertFalse(loading.isShowing());
    }

    @Test
    public void alertAndConfirmAnswerThroughTheirCallbacks() {
        HappActivityOffScreen1 activity = startMain(START_URL);
        UIJsBridge host = bridge(activity, "HostApp");
        // The same param object comes back verbatim as the first callback argument, followed by
        // true.
        String param = "{\"title\":\"Hi\",\"content\":\"Saved\"}";
        host.showAlert("{\"param\":" + param + ",\"sureCallback\":\"onSure\"}");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof ConfirmAlertDialog);
        assertEquals("Hi", ((TextView) alert.findViewById(R.id.confirm_alert_title)).getText().toString());
        assertEquals("Saved", ((TextView) alert.findViewById(R.id.confirm_alert_content)).getText().toString());
        // showAlert offers only the sure button; its cancel button is GONE.
        assertEquals(View.GONE, alert.findViewById(R.id.confirm_alert_cancel).getVisibility());
        alert.findViewById(R.id.confirm_alert_sure).performClick();
        // The click both runs the callback script and dismisses the dialog.
        assertEquals("onSure(" + param + ",true)", lastJs(activity));
        assertFalse(alert.isShowing());

        host.showConfirm("{\"param\":" + param + ",\"sureCallback\":\"onSure\",\"cancelCallback\":\"onCancel\"}");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel runs cancelCallback with the same param and true, just as sure would run
        // sureCallback.
        confirm.findViewById(R.id.confirm_alert_cancel).performClick();
        assertEquals("onCancel(" + param + ",true)", lastJs(activity));

        // a script prompt() is not shown, but answered, so the page's script goes on
        JsPromptResult prompt = ShadowJsPromptResult.newInstance();
        // onJsPrompt is called on the app's own chrome client with an empty default value, and the
        // result must come back cancelled.
        activity.getxWebChromeClient().onJsPrompt(webView(activity), START_URL, "Name?", "", prompt);
        assertTrue(shadowOf(prompt).wasCancelled());
    }

    @Test
    public void pageCookiesGoToTheHttpClientsAndClearingThemDoesNotWait() {
        HappActivityOffScreen1 activity = startMain(START_URL);
        // The value k=v holds an equals sign, which must reach the HTTP clients whole.
        CookieManager.getInstance().setCookie(PAGE, "sid=a1");
        CookieManager.getInstance().setCookie(PAGE, "pref=k=v");
        ((UIJsBridge) bridge(activity, "HostApp")).setCookieForNative(PAGE);
        // At least one client must exist, or the loop below would check nothing.
        assertFalse(AsyncHttpHelper.getAllHttpClient().isEmpty());
        for (AsyncHttpClientX client : AsyncHttpHelper.getAllHttpClient()) {
            Map<String, String> cookies = new HashMap<String, String>();
            for (Cookie cookie : client.getPersistentCookieStore().getCookies()) {
                cookies.put(cookie.getName(), cookie.getValue());
            }
            assertEquals("a1", cookies.get("sid"));
            assertEquals("k=v", cookies.get("pref"));
        }

        // removeCookie must return within 1.5 s, leave no web cookies and leave the shared
        // progress dialog hidden.
        long start = System.currentTimeMillis();
        XWebUtils.removeCookie(activity);
        assertTrue(System.currentTimeMillis() - start < 1500);
        assertFalse(CookieManager.getInstance().hasCookies());
        assertFalse(WidgetDialogUtils.PROGRESS_DIALOG.isShowing());
    }

    @Test
    public void nativeToastShowsTheMessageForItsDuration() {
        HappActivityOffScreen1 activity = startMain(START_URL);
        UIJsBridge host = bridge(activity, "HostApp");
        // duration long maps to LENGTH_LONG; a number such as 2000 gives LENGTH_SHORT.
        host.showNativeToast("{\"message\":\"Saved\",\"duration\":\"long\"}");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        host.showNativeToast("{\"message\":\"Sent\",\"duration\":\"2000\"}");
        assertEquals("Sent", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void base64EncryptionAndDecryptionRoundTrip() {
        HappActivityOffScreen1 activity = startMain(START_URL);
        UIJsBridge host = bridge(activity, "HostApp");
        // The 9 bytes of "it's done" give 12 base64 characters with no padding; the coding name is
        // accepted in lower case here and in upper case for decoding.
        host.encryption("{\"encodeCode\":\"base64\",\"encodeString\":\"it's done\",\"jsCallback\":\"onCode\"}");
        assertEquals("onCode('aXQncyBkb25l',true)", lastJs(activity));
        host.decryption("{\"decodeCode\":\"BASE64\",\"decodeString\":\"aXQncyBkb25l\",\"jsCallback\":\"onText\"}");
        // the text is a JavaScript string literal, quote escaped
        assertEquals("onText('it\\'s done',true)", lastJs(activity));
    }

    @Test
    public void packageInfoGivesTheVersionAndProjectNameIsKept() {
        HappActivityOffScreen1 activity = startMain(START_URL);
        UIJsBridge host = bridge(activity, "HostApp");
        // The version comes back through the named callback as a quoted string followed by true.
        host.packageInfo("onVersion");
        assertEquals("onVersion('2.1.0',true)", lastJs(activity));
        // forceUpdate evaluates no new script, so the last script is still the version answer.
        host.forceUpdate("onUpdate");
        assertEquals("onVersion('2.1.0',true)", lastJs(activity));

        host.setProjectName("orders");
        assertEquals("orders", activity.getProjectName());
        // The literal text undefined is treated as no name and stored as an empty string.
        host.setProjectName("undefined");
        assertEquals("", activity.getProjectName());
    }
}
