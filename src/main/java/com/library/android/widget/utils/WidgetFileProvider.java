/*
 * Empty FileProvider subclass; all file-sharing behaviour is inherited unchanged from the support
 * library.
 */
package com.library.android.widget.utils;

import android.support.v4.content.FileProvider;

public class WidgetFileProvider extends FileProvider {
}
