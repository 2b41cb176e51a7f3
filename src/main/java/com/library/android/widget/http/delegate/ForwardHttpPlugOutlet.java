/*
 * Plug-in hook that, on init, sets the given namespace, or "Widget" when it is null, as
 * AsyncHttpHelper's app ID header key; termination does nothing.
 */
package com.library.android.widget.http.delegate;

import android.app.Application;

import com.library.android.widget.http.asynchttp.AsyncHttpHelper;
import com.library.android.widget.outlet.basic.PlugOutlet;

public class ForwardHttpPlugOutlet implements PlugOutlet {
    
    @Override
    public void initPlug(Application app, String namespace) {
        String appIDName = namespace == null ? "Widget" : namespace;
        AsyncHttpHelper.setAppIDHeaderKey(appIDName);
    }

    @Override
    public void terminalPlug(Application app, String namespace) {
        
    }
    
}
