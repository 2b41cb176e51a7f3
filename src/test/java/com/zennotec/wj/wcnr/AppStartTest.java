/*
 * Robolectric tests of application start-up and of the main screen. The first test checks which
 * library outlets exist and in what order, which JS bridge classes are registered under which
 * names, and which services the plugs started and bound. It then checks that terminating the app
 * stops those services and empties the bridge map, and rebuilds the start-up state for the
 * framework's own later terminate. The second test starts the main activity and checks its layout,
 * loaded URL, user agent, bridges and the script injected when a page starts.
 */
package com.zennotec.wj.wcnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.library.android.happlibrary.outlet.HappOutletImpl;
import com.library.android.liboutlet.LocationLibOutlet;
import com.library.android.liboutlet.UiLibOutlet;
import com.library.android.liboutlet.WidgetLibOutlet;
import com.library.android.maplocation.browser.bridge.LocationJsBridge;
import com.library.android.ui.browser.bridge.UIJsBridge;
import com.library.android.ui.browser.cache.service.ScanLocalCacheService;
import com.library.android.widget.browser.bridge.RequestJsBridge;
import com.library.android.widget.outlet.OutletCenter;
import com.library.android.widget.utils.properties.WidgetPropertiesUtils;
import com.library.android.widget.outlet.basic.LibOutlet;
import com.library.android.widget.plug.download.DownloadManager;
import com.library.android.widget.plug.retimer.RemoteDateManager;
import com.library.android.widget.plug.retimer.RemoteDateService;
import com.library.android.widget.plug.upload.service.UploadManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppStartTest extends PageTestBase {

    @Test
    public void startsLibrariesInPriorityOrderAndTearsThemDown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Class<?>> order = new ArrayList<Class<?>>();
        // The outlets are taken in the order returned, so this list is the start order the test
        // checks.
        for (LibOutlet lib : OutletCenter.getHappOutlet().getCopiedLibOutlets()) {
            order.add(lib.getClass());
        }
        // Only the first position is fixed; the set comparison below checks membership without
        // order, so the other two may start in either order.
        assertEquals(WidgetLibOutlet.class, order.get(0));
        assertEquals(new HashSet<Class<?>>(Arrays.asList(WidgetLibOutlet.class, UiLibOutlet.class, LocationLibOutlet.class)),
                new HashSet<Class<?>>(order));
        // Compares classes, not instances, because the bridge map holds a bridge class under each
        // JS name.
        assertEquals(Arrays.asList(UIJsBridge.class, RequestJsBridge.class, LocationJsBridge.class), Arrays.asList(
                OutletCenter.getJsBridgeMap().get("HostApp"), OutletCenter.getJsBridgeMap().get("RequestApp"),
                OutletCenter.getJsBridgeMap().get("LocationApp")));
        // the plugs start their services as widgets-config.properties turns them on
        ShadowApplication host = shadowOf(app);
        Set<String> started = new HashSet<String>();
        // Drains the shadow's queue of started-service intents; each call removes one, so a second
        // drain would find none.
        for (Intent i; (i = host.getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        // containsAll also allows other services to have been started.
        assertTrue(started.containsAll(Arrays.asList(DownloadManager.class.getName(), UploadManager.class.getName(),
                RemoteDateService.class.getName(), ScanLocalCacheService.class.getName())));
        // The retimer manager must have bound its own connection, not just started the service.
        assertTrue(host.getBoundServiceConnections().contains(RemoteDateManager.getInstance().getServiceConnection()));

        // Calling onTerminate directly runs the library teardown.
        app.onTerminate();
        Set<String> stopped = new HashSet<String>();
        for (Intent i; (i = host.getNextStoppedService()) != null; ) {
            stopped.add(i.getComponent().getClassName());
        }
        // ScanLocalCacheService is not in this list, so it is not required to stop.
        assertTrue(stopped.containsAll(Arrays.asList(DownloadManager.class.getName(), UploadManager.class.getName(),
                RemoteDateService.class.getName())));
        assertTrue(OutletCenter.getJsBridgeMap().isEmpty());
        // Robolectric calls onTerminate again when the test ends: start the libraries again for it
        Field properties = WidgetPropertiesUtils.class.getDeclaredField("properties");
        properties.setAccessible(true);
        ((Map<?, ?>) properties.get(null)).clear();
        OutletCenter.init(new HappOutletImpl(), app, "happ");
    }

    @Test
    public void mainScreenLoadsUrlWithBridgesAndInjectsHapp() {
        HappActivityOffScreen1 activity = startMain(START_URL);
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        // The action bar view must exist but be INVISIBLE at start.
        assertEquals(View.INVISIBLE, activity.getWidgetActionBarView().getView().getVisibility());
        assertEquals(START_URL, shadowOf(webView(activity)).getLastLoadedUrl());
        assertTrue(webView(activity).getSettings().getUserAgentString().endsWith("HappAndroid2.1.0"));
        assertTrue(bridge(activity, "HostApp") instanceof UIJsBridge);
        assertTrue(bridge(activity, "RequestApp") instanceof RequestJsBridge);
        assertTrue(bridge(activity, "LocationApp") instanceof LocationJsBridge);

        // Calls the client's onPageStarted directly to trigger the injection; the injected script
        // then becomes the last URL the shadow recorded.
        shadowOf(webView(activity)).getWebViewClient().onPageStarted(webView(activity), START_URL, null);
        String injected = shadowOf(webView(activity)).getLastLoadedUrl();
        // The message argument prints the injected URL if the check fails.
        assertTrue(injected, injected.startsWith("javascript:") && injected.contains("window.happ = happ;")
                && injected.contains("version:'2.1.0'"));
    }
}
