/*
 * Supplies the FileProvider authority by delegating to IntentActionUtils, so every caller resolves
 * the same string.
 */
package com.library.android.widget.utils.basic;

import android.content.Context;

import com.library.android.widget.utils.IntentActionUtils;

public class WidgetConstantUtils {

    /**
     * WidgetFileProvider 在清单中声明的 authority
     */
    public static String getFileProviderAuthority(Context context) {
        return IntentActionUtils.getFileProviderName(context);
    }
}
