package com.zennotec.wj.wcnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.library.android.widget.outlet.OutletCenter;

import org.junit.Test;

public class AppStartTest extends AppTestBase {

    @Test
    public void startsLibrariesAndMainScreen() {
        assertTrue(OutletCenter.getJsBridgeMap().keySet().containsAll(java.util.Arrays.asList("HostApp", "RequestApp", "LocationApp")));
        HappActivityOffScreen1 activity = startMain(START_URL);
        assertEquals(START_URL, shadowOf(webView(activity)).getLastLoadedUrl());
        assertTrue(webView(activity).getSettings().getUserAgentString().endsWith("HappAndroid2.1.0"));
        for (String name : new String[] {"HostApp", "RequestApp", "LocationApp"}) {
            assertTrue(name, bridge(activity, name) != null);
        }
    }
}
