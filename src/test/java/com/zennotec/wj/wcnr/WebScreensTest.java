/*
 * Drives the app's web screens under Robolectric: the HostApp router's openNativeActivity, the
 * linear, chrome and portal screens opened through the base class, and the error screen's retry.
 * Each test reads what a screen did through Robolectric shadows: the intents it started, the URL
 * its web view last loaded, its dialogs, toasts and permission requests. Results are then fed back
 * by hand, as with the granted permissions and the error screen's result.
 */
package com.zennotec.wj.wcnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.library.android.ui.activity.JsChromeActivity;
import com.library.android.ui.activity.JsLinearActivity;
import com.library.android.ui.activity.JsPortalFrameActivity;
import com.library.android.ui.activity.JsPortalLinearActivity;
import com.library.android.ui.activity.basic.JsActivity;
import com.library.android.ui.browser.bridge.UIJsBridge;
import com.library.android.ui.error.activity.ErrorActivity;
import com.library.android.ui.error.browser.ErrorWebJsBridge;
import com.library.android.widget.engine.XWebView;
import com.library.android.widget.permission.PermissionHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Jobs 3 (router) and 4 (the other web screens). */
public class WebScreensTest extends PageTestBase {

    @Test
    public void openNativeActivityStartsTheRoutedScreenWithParams() {
        HappActivityOffScreen1 main = startMain(START_URL);
        UIJsBridge host = bridge(main, "HostApp");
        // a route RouterTable.init registers; without a target the caller stays
        host.openNativeActivity("{\"activity\":\"" + "router_js_chrome" + "\",\"params\":{\"url\":\"" + PAGE + "\"}}");
        // getNextStartedActivity takes the intent off the queue, so the null that follows belongs
        // to the unknown route alone.
        assertEquals(JsChromeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        host.openNativeActivity("{\"activity\":\"noSuchRoute\",\"params\":{}}");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());

        // The route name commonActivity leads to JsLinearActivity, and with target _blank the
        // calling screen is finishing afterwards.
        host.openNativeActivity("{\"activity\":\"commonActivity\",\"params\":{\"url\":\"" + PAGE + "\",\"title\":\"T\",\"n\":3},\"target\":\"_blank\"}");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(JsLinearActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PAGE, started.getStringExtra("url"));
        assertEquals("T", started.getStringExtra("title"));
        // The number 3 in params arrives as the string extra "3", so params reach the intent as
        // strings.
        assertEquals("3", started.getStringExtra("n"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void linearScreenLoadsUrlWithTitleAndBridges() {
        JsLinearActivity activity = open(JsLinearActivity.class);
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertEquals(PAGE, shadowOf(activity.getXEngine()).getLastLoadedUrl());
        assertTrue(shadowOf(activity.getXEngine()).getJavascriptInterface("HostApp") instanceof UIJsBridge);
        assertEquals("T", ((TextView) bar(activity, R.id.sherlockCustomTitle)).getText().toString());
        assertEquals(View.VISIBLE, activity.getWidgetActionBarView().getView().getVisibility());

        // a web view made in code has its progress bar too, which keeps to the top as the page scrolls
        XWebView made = new XWebView(activity);
        // Scrolling to y 40 moves the bar's AbsoluteLayout y to 40, matching the scroll offset.
        made.scrollTo(0, 40);
        assertEquals(40, ((AbsoluteLayout.LayoutParams) made.getProgressBar().getLayoutParams()).y);
    }

    @Test
    public void chromeScreenAsksBeforeHandingADownloadToTheBrowser() {
        JsChromeActivity activity = open(JsChromeActivity.class);
        assertEquals(View.VISIBLE, bar(activity, R.id.customCloseFL).getVisibility());
        String file = "http://127.0.0.1:9/file.zip";
        // The arguments are URL, user agent, content disposition, MIME type and length. No intent
        // starts until the dialog's confirm button is clicked, and that click starts ACTION_VIEW
        // on the same URL.
        shadowOf(activity.getXEngine()).getDownloadListener().onDownloadStart(file, "", "", "application/zip", 10);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_alert_sure).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(file, view.getDataString());
    }

    @Test
    public void portalScreensShowHomeAndMoreAndStartFileAndPhotoPlugsOncePermitted() {
        // ImageLoader is a singleton, so it is destroyed if an earlier test set it up; the later
        // check that it is not yet initialised depends on this. The permission plug flag is reset
        // alongside it.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        PermissionHelper.setIsPermissionPlugOutletInited(false);
        // Both portal layouts go through the same checks. Only the linear one, first in the list,
        // gets its permissions granted, so the frame one is checked only for the request it makes.
        for (Class<? extends JsActivity> cls : Arrays.asList(JsPortalLinearActivity.class, JsPortalFrameActivity.class)) {
            JsActivity activity = open(cls);
            assertEquals(View.VISIBLE, bar(activity, R.id.customBackCustomIV).getVisibility());
            assertEquals(View.VISIBLE, bar(activity, R.id.customSettingsLL).getVisibility());
            bar(activity, R.id.customBack).performClick();
            assertEquals("自定义首页面HOME功能", ShadowToast.getTextOfLatestToast());

            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertTrue(Arrays.asList(request.requestedPermissions).contains(android.Manifest.permission.CAMERA));
            if (cls == JsPortalLinearActivity.class) {
                assertFalse(ImageLoader.getInstance().isInited());
                // Every requested permission is answered as granted, one result per name in the
                // same order. The image loader is set up only after this answer, which shows its
                // setup waits on the grant.
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                assertTrue(ImageLoader.getInstance().isInited());
            }
        }
    }

    @Test
    public void errorPageRetryReloadsTheFailingUrl() {
        HappActivityOffScreen1 main = startMain(START_URL);
        // a certificate error cancels that load and lets no insecure content into secure pages
        shadowOf(webView(main)).getWebViewClient().onReceivedSslError(webView(main), new SslErrorHandler() {}, null);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView(main).getSettings().getMixedContentMode());

        // Reporting the failure for PAGE makes the main screen start the error screen for a
        // result, and that intent is then used to build the error screen.
        shadowOf(webView(main)).getWebViewClient().onReceivedError(webView(main), -2, "unreachable", PAGE);
        Intent toError = shadowOf(main).getNextStartedActivityForResult().intent;
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, toError).setup().get();
        // The error screen loads the fixed JsActivity.ERROR_ACTIVITY_REQUSET_URL, not the URL that
        // failed.
        assertEquals(JsActivity.ERROR_ACTIVITY_REQUSET_URL, shadowOf(error.getXEngine()).getLastLoadedUrl());

        ((ErrorWebJsBridge) shadowOf(error.getXEngine()).getJavascriptInterface("HostApp")).refreshFailingUrl();
        assertTrue(error.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(error).getResultCode());
        // Robolectric does not pass a finished activity's result back on its own, so the code and
        // intent are handed to the main screen here. The main screen then reloads PAGE, the URL
        // reported as failing.
        shadowOf(main).receiveResult(toError, shadowOf(error).getResultCode(), shadowOf(error).getResultIntent());
        assertEquals(PAGE, shadowOf(webView(main)).getLastLoadedUrl());
    }
}
