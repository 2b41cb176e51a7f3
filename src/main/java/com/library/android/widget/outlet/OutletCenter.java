/*
 * Static registry for a single HappOutlet, the namespace it was started with, and JSBridge classes
 * keyed by namespace. init must come before getHappOutlet or terminal; terminal drops the outlet
 * and the bridges so that a later init can install a new one.
 */
package com.library.android.widget.outlet;

import android.app.Application;

import com.library.android.widget.outlet.basic.HappOutlet;
import com.library.android.widget.utils.log.WidgetLogger;

import java.util.HashMap;
import java.util.Map;

public class OutletCenter {

    /** TAG */
    private static final String TAG = "OutletCenter";

    /** outlet实现类 */
    private static HappOutlet outletImpl;

    private static String nameSpace;
    /** 注册的JSBridge集合 */
    private static Map<String, Class> jsBridgeMap = new HashMap<>();

    /**
     * init
     */
    public static void init(HappOutlet plugServer, Application app, String namespace) {
        // The first outlet wins; a later init keeps it but still overwrites nameSpace and runs
        // initHapp on that first outlet again.
        if (outletImpl == null) {
            outletImpl = plugServer;
        } else {
            WidgetLogger.i(TAG, "outletImpl can not be assigned twice");
        }
        OutletCenter.nameSpace = namespace;
        outletImpl.initHapp(app, namespace);
    }

    /**
     * terminal
     */
    public static void terminal() {

        // Uses the outlet's own application and namespace, not the stored nameSpace; before init
        // this throws a NullPointerException.
        outletImpl.terminalHapp(outletImpl.getApplication(), outletImpl.getNameSpace());
        outletImpl = null;
        jsBridgeMap.clear();
    }

    /**
     * HappOutlet
     */
    public static HappOutlet getHappOutlet() {
        // Fails both before init and after terminal.
        if (outletImpl == null)
            throw new IllegalArgumentException("outletImpl is null");
        return outletImpl;
    }

    public static void putJsBridge(String nsp, Class cls) {
        synchronized (jsBridgeMap) {
            jsBridgeMap.put(nsp, cls);
        }
    }

    public static Map<String, Class> getJsBridgeMap() {
        return jsBridgeMap;
    }

    public static String getNAMESPACE() {
        return nameSpace;
    }
}
