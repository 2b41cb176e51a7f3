/*
 * Widget library outlet that sets up logging and application foreground/background tracking, and
 * loads two properties files. It then builds and initializes the widget plug outlets and finally
 * registers RequestJsBridge under the name RequestApp. Its priority of 99 is the highest of the
 * outlets shown, so a descending priority sort initializes it before the UI and location outlets.
 * terminalLib terminates the plugs in list order and clears the list.
 */
package com.library.android.liboutlet;

import android.app.Application;
import android.os.Build;

import com.library.android.widget.application.ApplicationLifecycleCallback;
import com.library.android.widget.browser.bridge.RequestJsBridge;
import com.library.android.widget.http.delegate.ForwardHttpPlugOutlet;
import com.library.android.widget.outlet.LibInfo;
import com.library.android.widget.outlet.OutletCenter;
import com.library.android.widget.outlet.basic.LibOutletInfoMonitor;
import com.library.android.widget.outlet.basic.PlugOutlet;
import com.library.android.widget.plug.download.delegate.DownloadPlugOutlet;
import com.library.android.widget.plug.file.delegate.FilePlugOutlet;
import com.library.android.widget.plug.log.delegate.LogPlugOutlet;
import com.library.android.widget.plug.recorder.Recorder;
import com.library.android.widget.plug.recorder.delegate.RecorderPlugOutlet;
import com.library.android.widget.plug.retimer.delegate.RetimerPlugOutlet;
import com.library.android.widget.plug.upload.delegate.UploadPlugOutlet;
import com.library.android.widget.utils.delegate.UtilsPlugOutlet;
import com.library.android.widget.utils.log.WidgetLogger;
import com.library.android.widget.utils.properties.WidgetPropertiesUtils;
import com.zennotec.android.commons.log.LogUtils;

import java.util.ArrayList;

public class WidgetLibOutlet implements LibOutletInfoMonitor {
    private ArrayList<PlugOutlet> plugOutlets = new ArrayList<PlugOutlet>();

    @Override
    public void initLib(Application application, String namespace) {
        LogUtils.init(application);

        // init is called before get() so that the listener below is attached through the callback
        // set up for this application.
        ApplicationLifecycleCallback.init(application);

        ApplicationLifecycleCallback.get().addListener(new ApplicationLifecycleCallback.Listener() {
            @Override
            public void onBecameForeground() {
                // Runs on every switch to the foreground, so Recorder is initialized again each
                // time the app returns; going to the background only writes a debug log.
                Recorder.getInstance().init();
                WidgetLogger.d("当前程序切换到前台");
            }

            @Override
            public void onBecameBackground() {
                WidgetLogger.d("当前程序切换到后台");
            }
        });


        // config.properties is loaded before widgets/widgets-config.properties; both loads happen
        // before any plug is created or initialized.
        initPlugZennotecProperties();

        initPlugWidgetsProperties();

        initCurrentLibPlug();

        for (PlugOutlet plugOutlet : plugOutlets) {
            plugOutlet.initPlug(application, namespace);
        }

        // Registered only after every plug has been initialized, whereas UiLibOutlet registers its
        // bridge before its plugs.
        initCurrentLibBridge();
    }

    private void initPlugZennotecProperties() {
        // Takes the application from OutletCenter's HappOutlet instead of the initLib argument, so
        // that HappOutlet must already hold its application when this runs.
        WidgetPropertiesUtils.init(OutletCenter.getHappOutlet().getApplication(), "config.properties");
    }

    private void initPlugWidgetsProperties() {
        WidgetPropertiesUtils.init(OutletCenter.getHappOutlet().getApplication(), "widgets/widgets-config.properties");
    }

    @Override
    public void initCurrentLibPlug() {
        //小于android6使用文件选择器
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // On API 23 and above FilePlugOutlet is skipped, leaving seven plugs instead of eight.
            plugOutlets.add(new FilePlugOutlet());
        }
        plugOutlets.add(new DownloadPlugOutlet());
        plugOutlets.add(new RecorderPlugOutlet());
        plugOutlets.add(new RetimerPlugOutlet());
        plugOutlets.add(new UploadPlugOutlet());
        plugOutlets.add(new ForwardHttpPlugOutlet());
        plugOutlets.add(new UtilsPlugOutlet());
        plugOutlets.add(new LogPlugOutlet());
    }

    @Override
    public void initCurrentLibBridge() {
        OutletCenter.putJsBridge("RequestApp", RequestJsBridge.class);
    }

    @Override
    public void terminalLib(Application application, String namespace) {
        for (PlugOutlet plugOutlet : plugOutlets) {
            plugOutlet.terminalPlug(application, namespace);
        }

        // Clearing means a later initLib starts with a fresh set of plugs.
        plugOutlets.clear();
    }

    @Override
    public int getPriority() {
        return 99;
    }

    @Override
    public LibInfo getLibInfo() {
        LibInfo libInfo = new LibInfo();
        libInfo.setLibName("2.1.0");
        libInfo.setLibVersion("widget-library-release");
        return libInfo;
    }
}
