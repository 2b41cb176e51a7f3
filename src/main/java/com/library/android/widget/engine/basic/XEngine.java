/*
 * Contract for the engine behind a container: leveled logging, registering a bridge object under a
 * namespace, and the three result callbacks.
 */
package com.library.android.widget.engine.basic;

import com.alibaba.fastjson.JSONObject;

/**
 * 容器背后的引擎（如XWebView）
 */
public interface XEngine {

    /**
     * @param level 0 debug, 1 warn, 2 error
     */
    void logger(int level, String log);

    void addComponentBridge(Object bridgeObj, String namespace);

    void success(JSONObject json);

    void error(JSONObject json);

    void cancel(JSONObject json);
}
