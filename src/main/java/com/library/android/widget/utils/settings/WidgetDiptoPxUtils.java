/*
 * Converts dp to whole pixels using the screen density.
 */
package com.library.android.widget.utils.settings;

import android.content.Context;

public class WidgetDiptoPxUtils {

    /**
     * dp 转 px
     */
    public static int dip(Context context, float dp) {
        // Adding 0.5 rounds to nearest: 3 dp at density 1.5 gives 5 rather than 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
