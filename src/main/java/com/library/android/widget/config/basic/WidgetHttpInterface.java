/*
 * Declares no methods, so any class can implement it as a plain marker.
 */
package com.library.android.widget.config.basic;

public interface WidgetHttpInterface {

}
