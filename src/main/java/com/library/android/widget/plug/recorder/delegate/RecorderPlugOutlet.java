/*
 * Plugin entry points for the recorder: starting the plugin initializes the Recorder singleton
 * with the application and a new RecordInfoUploader, and terminating it calls Recorder.destroy.
 */
package com.library.android.widget.plug.recorder.delegate;

import android.app.Application;

import com.library.android.widget.outlet.basic.PlugOutlet;
import com.library.android.widget.plug.recorder.RecordInfoUploader;
import com.library.android.widget.plug.recorder.Recorder;

/**
 * @Description:统计插件出口
 */
public class RecorderPlugOutlet implements PlugOutlet {

    @Override
    public void initPlug(Application app, String processName) {
        Recorder.getInstance().init(app, new RecordInfoUploader());
    }

    @Override
    public void terminalPlug(Application app, String processName) {
        Recorder.destroy();
    }
}
