/*
 * Location library outlet whose initialization only registers LocationJsBridge with OutletCenter
 * under the name LocationApp. It adds no plugs, and terminalLib and initCurrentLibPlug do nothing.
 * A priority of -1 places it after outlets with higher values when outlets are sorted by priority.
 */
package com.library.android.liboutlet;

import android.app.Application;

import com.library.android.maplocation.BuildConfig;
import com.library.android.maplocation.browser.bridge.LocationJsBridge;
import com.library.android.widget.outlet.LibInfo;
import com.library.android.widget.outlet.OutletCenter;
import com.library.android.widget.outlet.basic.LibOutlet;

public class LocationLibOutlet implements LibOutlet {

    @Override
    public void initLib(Application application, String namespace) {
        initCurrentLibBridge();
    }

    @Override
    public void terminalLib(Application application, String namespace) {

    }

    @Override
    public void initCurrentLibPlug() {

    }

    @Override
    public void initCurrentLibBridge() {
        OutletCenter.putJsBridge("LocationApp", LocationJsBridge.class);
    }

    @Override
    public int getPriority() {
        return -1;
    }

    /**
     * Reads the imported maplocation BuildConfig, not the happlibrary one, so the values describe
     * the location module.
     */
    public LibInfo getLibInfo() {
        LibInfo libInfo = new LibInfo();
        libInfo.setLibName(BuildConfig.HAPP_VERSION);
        libInfo.setLibVersion(BuildConfig.namespace);
        return libInfo;
    }
}
