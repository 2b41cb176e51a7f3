// Stand-in for com.jaeger.library.StatusBarUtil (jaeger StatusBarUtil, not served by the registries
// here): colours the status bar with the colour darkened by the given alpha (0-255).
package com.jaeger.library;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Ignores drawerLayout, while the library itself draws the colour in a view inside the
     * drawer's content.
     */
    public static void setColorForDrawerLayout(Activity activity, DrawerLayout drawerLayout, int color, int statusBarAlpha) {
        float a = 1 - statusBarAlpha / 255f;
        int r = (int) ((color >> 16 & 0xff) * a + 0.5);
        int g = (int) ((color >> 8 & 0xff) * a + 0.5);
        int b = (int) ((color & 0xff) * a + 0.5);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(0xff000000 | r << 16 | g << 8 | b);
    }
}
