/*
 * Adds one accessor to the LibOutlet lifecycle contract, reporting the outlet's LibInfo.
 */
package com.library.android.widget.outlet.basic;

import android.annotation.TargetApi;
import android.os.Build;

import com.library.android.widget.outlet.LibInfo;

public interface LibOutletInfoMonitor extends LibOutlet {

    /**
     * LibOutlet 的 LibInfo 信息
     * @return
     */
    @TargetApi(Build.VERSION_CODES.N)
    LibInfo getLibInfo();


}
