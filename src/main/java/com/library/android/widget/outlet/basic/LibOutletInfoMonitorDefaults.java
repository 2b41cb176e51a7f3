/*
 * Static fallback for getLibInfo: it ignores the given monitor and returns a new, default LibInfo
 * on every call.
 */
package com.library.android.widget.outlet.basic;

import android.annotation.TargetApi;
import android.os.Build;

import com.library.android.widget.outlet.LibInfo;

public abstract class LibOutletInfoMonitorDefaults {
    @TargetApi(Build.VERSION_CODES.N)
    public static LibInfo getLibInfo(LibOutletInfoMonitor libOutletInfoMonitor){
        return new LibInfo();
    }

}
