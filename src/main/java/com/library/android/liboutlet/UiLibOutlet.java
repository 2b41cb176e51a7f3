/*
 * UI library outlet that fills a list of UI plug outlets, registers UIJsBridge under the name
 * HostApp, and then initializes each plug with the given application and namespace in list order.
 * terminalLib terminates the plugs in that same order and clears the list. The list exists only
 * between initLib and terminalLib.
 */
package com.library.android.liboutlet;

import android.app.Application;
import android.os.Build;

import com.library.android.ui.browser.bridge.UIJsBridge;
import com.library.android.ui.browser.cache.delegate.LocalCachePlugOutlet;
import com.library.android.ui.browser.delegate.BrowserPlugOutlet;
import com.library.android.ui.browser.memcache.delegate.BrowserMemcachePlugOutlet;
import com.library.android.ui.photo.delegate.PhotoPlugOutlet;
import com.library.android.ui.router.delegate.RouterPlugOutlet;
import com.library.android.ui.zxing.delegate.ZxingPlugOutlet;
import com.library.android.widget.outlet.LibInfo;
import com.library.android.widget.outlet.OutletCenter;
import com.library.android.widget.outlet.basic.LibOutletInfoMonitor;
import com.library.android.widget.outlet.basic.PlugOutlet;

import java.util.ArrayList;

public class UiLibOutlet implements LibOutletInfoMonitor {
    /**
     * Filled by initCurrentLibPlug, which appends. A second initLib without terminalLib in between
     * adds a second set of plugs.
     */
    private ArrayList<PlugOutlet> plugOutlets = new ArrayList<PlugOutlet>();

    @Override
    public void initLib(Application application, String namespace) {
        // Plugs must be created before the loop at 193; without this step the loop would
        // initialize nothing.
        initCurrentLibPlug();
        initCurrentLibBridge();

        for (PlugOutlet plugOutlet : plugOutlets) {
            plugOutlet.initPlug(application, namespace);
        }
    }

    @Override
    public void terminalLib(Application application, String namespace) {
        for (PlugOutlet plugOutlet : plugOutlets) {
            plugOutlet.terminalPlug(application, namespace);
        }

        // Emptying the list means a later initLib creates fresh plug instances rather than
        // initializing the old ones twice.
        plugOutlets.clear();
    }

    @Override
    public void initCurrentLibPlug() {
        // PhotoPlugOutlet is added only below Android 6.0 (API 23), so on API 23 and above the
        // list has five plugs instead of six.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            plugOutlets.add(new PhotoPlugOutlet());
        }
        plugOutlets.add(new LocalCachePlugOutlet());
        plugOutlets.add(new BrowserMemcachePlugOutlet());
        plugOutlets.add(new ZxingPlugOutlet());
        plugOutlets.add(new BrowserPlugOutlet());
        plugOutlets.add(new RouterPlugOutlet());
    }

    @Override
    public void initCurrentLibBridge() {
        OutletCenter.putJsBridge("HostApp", UIJsBridge.class);
    }

    @Override
    public int getPriority() {
        // Same value as LocationLibOutlet, so their relative order after a stable sort depends on
        // the order in which they were found.
        return -1;
    }

    @Override
    public LibInfo getLibInfo() {
        LibInfo libInfo = new LibInfo();
        // Fixed literals are used here, not a BuildConfig.
        libInfo.setLibName("2.1.0");
        libInfo.setLibVersion("ui-library-release");
        return libInfo;
    }
}
