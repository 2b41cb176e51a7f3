/*
 * Loads every LibOutlet that Java's ServiceLoader can find, sorts them by priority and initializes
 * each with the application and namespace passed to initHapp. terminalHapp later terminates them
 * and empties the list. initHapp must run first, because it stores the application and namespace
 * that getApplication and getNameSpace return and that terminalHapp passes on. The libOutlets list
 * is the only state shared between loading, sorting, initialization and termination.
 */
package com.library.android.happlibrary.outlet;

import android.app.Application;
import android.util.Log;

import com.library.android.happlibrary.BuildConfig;
import com.library.android.widget.outlet.LibInfo;
import com.library.android.widget.outlet.basic.HappOutlet;
import com.library.android.widget.outlet.basic.LibOutlet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import org.apache.commons.lang.StringUtils;

public class HappOutletImpl implements HappOutlet {
    private Application application;

    private String namespace;

    /**
     * Filled by loadLibOutletsBySPI and sorted in place by libOutletInit. Loading appends rather
     * than replaces, so the list holds a single set only if terminalHapp clears it between
     * initHapp calls.
     */
    protected ArrayList<LibOutlet> libOutlets = new ArrayList<LibOutlet>();

    @Override
    public void initHapp(Application application, String namespace) {
        this.application = application;
        this.namespace = namespace;

        // Loading has to come first; if the order were swapped, sorting and initialization would
        // run over an empty list.
        loadLibOutletsBySPI();
        libOutletInit();
    }

    @Override
    public void terminalHapp(Application application, String namespace) {

        // Uses the application and namespace stored by initHapp, not the arguments, and goes in
        // sorted order (highest priority first), the same order as initialization.
        for (LibOutlet libOutlet : libOutlets) {
            libOutlet.terminalLib(this.application, this.namespace);
        }

        // Clearing lets a later initHapp start from an empty list instead of initializing the old
        // outlets again.
        libOutlets.clear();
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public String getNameSpace() {
        return namespace;
    }

    private void loadLibOutletsBySPI() {
        // ServiceLoader reads provider class names from META-INF/services entries named after
        // LibOutlet and creates each instance lazily when next() is called.
        ServiceLoader<LibOutlet> serviceLoader = ServiceLoader.load(LibOutlet.class);
        Iterator<LibOutlet> libOutletIterator = serviceLoader.iterator();

        while (libOutletIterator.hasNext()) {
            // A provider that cannot be loaded or instantiated makes next() throw
            // ServiceConfigurationError; catching it inside the loop logs the message (or a
            // fallback when blank) and moves on to the remaining providers.
            try {
                LibOutlet libOutlet = libOutletIterator.next();

                libOutlets.add(libOutlet);
            } catch (ServiceConfigurationError serviceConfigurationError) {
                StringBuffer errorMsg = new StringBuffer("loadLibOutletsBySPI失败");
                errorMsg.append(StringUtils.isBlank(serviceConfigurationError.getMessage()) ?
                        "未知错误" : serviceConfigurationError.getMessage());
                Log.e("HappOutletImpl", errorMsg.toString());
            }
        }
    }

    private void libOutletInit() {
        Collections.sort(libOutlets, new Comparator<LibOutlet>() {
            @Override
            public int compare(LibOutlet o1, LibOutlet o2) {
                // Higher priority runs first, e.g. WidgetLibOutlet (99) before UiLibOutlet and
                // LocationLibOutlet (-1); equal ones keep the order they were found in.
                return Integer.compare(o2.getPriority(), o1.getPriority());
            }
        });

        // Runs after the sort, so outlets with higher priority finish initLib before lower ones
        // begin.
        for (LibOutlet libOutlet : libOutlets) {
            libOutlet.initLib(application, namespace);
        }
    }

    @Override
    public List<LibOutlet> getCopiedLibOutlets() {
        return libOutlets;
    }

    /**
     * Builds a new LibInfo on each call from this module's BuildConfig constants.
     */
    public LibInfo getLibInfo() {
        LibInfo libInfo = new LibInfo();
        libInfo.setLibName(BuildConfig.HAPP_VERSION);
        libInfo.setLibVersion(BuildConfig.namespace);
        return libInfo;
    }
}
