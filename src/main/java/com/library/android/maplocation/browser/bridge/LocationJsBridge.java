/*
 * Concrete LocationBridge that LocationLibOutlet registers as LocationApp; success, error and
 * cancel pass the JSON unchanged to the XEngine of the inherited mContainer.
 */
package com.library.android.maplocation.browser.bridge;

import com.alibaba.fastjson.JSONObject;
import com.library.android.widget.container.basic.XContainer;

public class LocationJsBridge extends LocationBridge {

    public LocationJsBridge(XContainer container) {
        super(container);
    }

    @Override
    public void success(JSONObject json) {
        mContainer.getXEngine().success(json);
    }

    @Override
    public void error(JSONObject json) {
        mContainer.getXEngine().error(json);
    }

    @Override
    public void cancel(JSONObject json) {
        mContainer.getXEngine().cancel(json);
    }
}
