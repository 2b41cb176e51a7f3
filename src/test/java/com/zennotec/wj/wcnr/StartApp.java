/*
 * Boots the main screen on the start.url system property, falling back to START_URL, and prints
 * what it holds. It shows the URL the web view was last told to load and its user agent. It lists
 * which of three bridges are registered with their classes, the title bar's state and title, and
 * the last evaluated script. It asserts nothing.
 */
package com.zennotec.wj.wcnr;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.library.android.widget.R;

import org.junit.Test;

/**
 * Starts the app under Robolectric (README: "Start the app"): the Application from the manifest, then the launcher
 * with the url given as -Dstart.url, and prints what the screen holds. Surefire runs it only when named with -Dtest.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        HappActivityOffScreen1 activity = startMain(System.getProperty("start.url", START_URL));
        View bar = activity.getWidgetActionBarView().getView();
        System.out.println("url loaded:  " + shadowOf(webView(activity)).getLastLoadedUrl());
        System.out.println("user agent:  " + webView(activity).getSettings().getUserAgentString());
        for (String name : new String[] {"HostApp", "RequestApp", "LocationApp"}) {
            Object bridge = bridge(activity, name);
            // A missing bridge prints as none rather than failing.
            System.out.println("bridge " + name + ": " + (bridge == null ? "none" : bridge.getClass().getName()));
        }
        System.out.println("title bar:   " + (bar.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ", title \"" + ((TextView) bar.findViewById(R.id.sherlockCustomTitle)).getText() + "\"");
        System.out.println("last script: " + lastJs(activity));
    }
}
