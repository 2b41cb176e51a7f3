/*
 * Checks the location bridge's getLocationByAmap call from the page, in two cases. When fine
 * location is missing, the only effect is a toast: no client is created and no script runs. When
 * it is granted, AMap's location service is bound in-process, and the test waits for the client to
 * start on its own thread. It then feeds ready-made location results straight into the bridge's
 * listener and reads the JSON handed to the page callback. The permission change edits the app's
 * PackageInfo in the shadow PackageManager, so it must happen before the main screen starts.
 */
package com.zennotec.wj.wcnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.APSService;
import com.library.android.maplocation.browser.bridge.LocationJsBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Objects;

/**
 * Job 23: LocationApp.getLocationByAmap. No GPS device or AMap server is here: the test hands the
 * listener the bridge created the fix a device would give. The SDK's requests (the POI search that
 * follows a fix) go through the proxy on 127.0.0.1 that the pom gives every test, which nobody serves,
 * so they fail as without a network.
 */
public class LocationJobTest extends MediaTestBase {

    /**
     * Robolectric's PackageManager grants the app every permission its manifest asks for (as before
     * Android 6); the app checks through PackageManager, so a permission it lacks is one not asked for.
     */
    private static void revoke(String permission) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Edits go into a fresh copy of the array, so any other holder of the original array keeps
        // seeing it unchanged.
        info.requestedPermissions = info.requestedPermissions.clone();
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            if (permission.equals(info.requestedPermissions[i])) {
                // Every match becomes null rather than being removed, so the array keeps its
                // length. A permission that is not listed leaves the array as it was.
                info.requestedPermissions[i] = null;
            }
        }
    }

    /**
     * Fixed coordinates, district and address. The assertions below show that error code 0 with
     * null info is taken as success, while a nonzero code such as 12 makes the callback report
     * failure.
     */
    private static AMapLocation fix(int errorCode, String errorInfo) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.25);
        fix.setLongitude(120.17);
        fix.setDistrict("西湖区");
        fix.setAddress("浙江省杭州市西湖区文三路");
        fix.setErrorCode(errorCode);
        fix.setErrorInfo(errorInfo);
        return fix;
    }

    @Test
    public void withoutPermissionOnlyToast() {
        // Revoked before the main screen starts, so the app's permission check already sees it
        // missing.
        revoke(Manifest.permission.ACCESS_FINE_LOCATION);
        HappActivityOffScreen1 main = startMain(START_URL);
        // The last script is kept so the test can show that the call ran no script on the page.
        String before = lastJs(main);
        LocationJsBridge locationApp = bridge(main, "LocationApp");
        locationApp.getLocationByAmap("{\"locationType\":0,\"jsCallback\":\"onLocation\"}");
        assertEquals("您已取消定位权限，请手动开启定位权限", ShadowToast.getTextOfLatestToast());
        // The client is still null: with the permission missing, the call stops before creating
        // it.
        assertNull(locationApp.mLocationClient);
        assertEquals(before, lastJs(main));
    }

    @Test
    public void fixBecomesLocationsAndFailedFixBecomesError() throws Exception {
        HappActivityOffScreen1 main = startMain(START_URL);
        Application app = RuntimeEnvironment.getApplication();
        ComponentName aps = new ComponentName(app, APSService.class);
        // The host's part: the client binds AMap's location service, which Robolectric only records.
        ServiceController<APSService> service = Robolectric.buildService(APSService.class).create();
        // The binder from the real service's onBind is registered for its component, so the
        // client's bindService connects to it in-process.
        shadowOf(app).setComponentNameAndServiceForBindService(aps, service.get().onBind(new Intent().setComponent(aps)));
        LocationJsBridge locationApp = bridge(main, "LocationApp");
        locationApp.getLocationByAmap("{\"locationType\":0,\"jsCallback\":\"onLocation\"}");
        idle();
        // The client starts on AMap's own thread, so a busy machine may need a moment.
        for (long end = System.currentTimeMillis() + 10000; !locationApp.mLocationClient.isStarted() && System.currentTimeMillis() < end; idle()) {
            Thread.sleep(50);
        }
        assertTrue(locationApp.mLocationClient.isStarted());

        String before = lastJs(main);
        locationApp.mLocationListener.onLocationChanged(fix(0, null));
        // The listener's answer reaches the page asynchronously. This loop waits up to 10 s for
        // the last script to change from the one saved above.
        for (long end = System.currentTimeMillis() + 10000; Objects.equals(before, lastJs(main)) && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        JSONObject answer = callbackArg(main, "onLocation", true);
        assertEquals(Boolean.TRUE, answer.getBoolean("success"));
        assertEquals(1, answer.getJSONArray("locations").size());
        // One location comes back: its title is taken from the district and its address from the
        // address.
        JSONObject here = answer.getJSONArray("locations").getJSONObject(0);
        assertEquals("西湖区", here.getString("title"));
        assertEquals("浙江省杭州市西湖区文三路", here.getString("address"));

        locationApp.mLocationListener.onLocationChanged(fix(12, "缺少定位权限"));
        JSONObject failed = callbackArg(main, "onLocation", false);
        assertEquals(Boolean.FALSE, failed.getBoolean("success"));
        // The check uses startsWith because the message may carry more after the error info. The
        // full message is passed as the assertion text so a mismatch shows it.
        assertTrue(failed.getString("msg"), failed.getString("msg").startsWith("缺少定位权限"));
        // The client and the service are torn down so AMap's thread and the bound service do not
        // outlive the test.
        locationApp.mLocationClient.onDestroy();
        service.destroy();
    }
}
