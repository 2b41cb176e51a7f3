/*
 * Keeps a static registry that maps route keys to Router entries, each pairing a key with an
 * activity class. init registers six built-in routes and must run before lookups, or getRouter
 * returns null for them. The map is a shared, public, unsynchronized HashMap.
 */
package com.library.android.ui.router;

import com.library.android.ui.activity.JsChromeActivity;
import com.library.android.ui.activity.JsFrameActivity;
import com.library.android.ui.activity.JsLinearActivity;
import com.library.android.ui.activity.JsPortalFrameActivity;
import com.library.android.ui.activity.JsPortalLinearActivity;
import com.library.android.widget.annotation.HappMarked;
import com.library.android.widget.utils.log.WidgetLogger;

import java.util.HashMap;
import java.util.Map;

public class RouterTable {

    public static final String TAG = "RouterTable";

    public static final String ROUTER_JS_PORTAL_LINEAR = "router_js_portal_linear";
    public static final String ROUTER_JS_PORTAL_FRAME = "router_js_portal_frame";
    public static final String ROUTER_JS_LINEAR = "router_js_linear";
    public static final String ROUTER_JS_FRAME = "router_js_frame";
    public static final String ROUTER_JS_DEFAULT = "router_js_default";
    public static final String ROUTER_JS_CHROME = "router_js_chrome";

    public static final Map<String, Router> routerMap = new HashMap<String, Router>();

    /**
     * Calling init again logs each key as existing and keeps the first entries.
     */
    public static void init() {
        putRouter(ROUTER_JS_PORTAL_LINEAR, new Router(ROUTER_JS_PORTAL_LINEAR, JsPortalLinearActivity.class));
        putRouter(ROUTER_JS_PORTAL_FRAME, new Router(ROUTER_JS_PORTAL_FRAME, JsPortalFrameActivity.class));
        putRouter(ROUTER_JS_LINEAR, new Router(ROUTER_JS_LINEAR, JsLinearActivity.class));
        putRouter(ROUTER_JS_FRAME, new Router(ROUTER_JS_FRAME, JsFrameActivity.class));
        // The default key maps to the same activity class as the linear key.
        putRouter(ROUTER_JS_DEFAULT, new Router(ROUTER_JS_DEFAULT, JsLinearActivity.class));
        putRouter(ROUTER_JS_CHROME, new Router(ROUTER_JS_CHROME, JsChromeActivity.class));
    }

    public static void putRouter(String key, Router router) {
        // With single-key registration the first entry wins, and a later entry under the same key
        // is only logged.
        if (routerMap.containsKey(key)) {
            WidgetLogger.debug(TAG, "The key [" + key + "] mapping router is existed.");
        } else {
            routerMap.put(key, router);
        }
    }

    @HappMarked
    public static void putRouter(Map<String, Router> routerMap) {
        // The bulk putAll overwrites keys that already exist, unlike the single-key version, so it
        // can replace the built-in routes.
        RouterTable.routerMap.putAll(routerMap);
    }

    public static Router getRouter(String key) {
        // Returns null for an unknown key.
        return routerMap.get(key);
    }
}
