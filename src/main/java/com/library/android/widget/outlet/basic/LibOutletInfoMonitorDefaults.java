package com.library.android.widget.outlet.basic;

import android.annotation.TargetApi;

import com.library.android.widget.outlet.LibInfo;

public abstract class LibOutletInfoMonitorDefaults {
    /**
     * Fallback that builds a new LibInfo with its no-argument constructor on every call.
     */
    @TargetApi(24)
    public static LibInfo getLibInfo(LibOutletInfoMonitor libOutletInfoMonitor){
        return new LibInfo();
    }

}
