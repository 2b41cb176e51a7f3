/*
 * Adds a fixed page URL, a way to open any JsActivity on it with title T and pending looper work
 * run, and lookup of views inside the activity's action bar.
 */
package com.zennotec.wj.wcnr;

import android.content.Intent;
import android.view.View;

import com.library.android.ui.activity.basic.JsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** AppTestBase plus what the page-side tests share. */
public abstract class PageTestBase extends AppTestBase {

    public static final String PAGE = "http://127.0.0.1:9/page.html";

    protected static <T extends JsActivity> T open(Class<T> cls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("url", PAGE).putExtra("title", "T");
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // idle() runs the main-looper work queued during setup, so callers see the screen settled.
        idle();
        return activity;
    }

    protected static View bar(JsActivity activity, int id) {
        // findViewById returns null when the bar holds no view with that id.
        return activity.getWidgetActionBarView().getView().findViewById(id);
    }
}
