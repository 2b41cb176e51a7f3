/*
 * Plugin hook that sets up the image loader with the application context when the plugin starts;
 * the namespace is ignored and termination does nothing.
 */
package com.library.android.ui.photo.delegate;

import android.app.Application;

import com.library.android.ui.photo.imageloader.ImageLoaderConfiger;
import com.library.android.widget.outlet.basic.PlugOutlet;

public class PhotoPlugOutlet implements PlugOutlet {

	@Override
	public void initPlug(Application application, String namespace) {
		ImageLoaderConfiger.config(application.getApplicationContext());
	}

	@Override
	public void terminalPlug(Application application, String namespace) {
	}

}
