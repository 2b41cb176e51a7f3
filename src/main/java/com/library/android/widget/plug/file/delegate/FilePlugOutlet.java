/*
 * Gives each shared widget directory a per-namespace subdirectory when the plug is initialized,
 * then calls getOwnCacheDirectory on each of the five updated paths. Termination does nothing.
 */
package com.library.android.widget.plug.file.delegate;

import android.app.Application;

import com.library.android.widget.config.WidgetConfigProperties;
import com.library.android.widget.outlet.basic.PlugOutlet;
import com.library.android.widget.utils.basic.WidgetFileUtils;

/**
 * 抽象的文件服务程序接入口
 */
public class FilePlugOutlet implements PlugOutlet {

	@Override
	public void initPlug(Application application, String namespace) {
		// A null namespace becomes "" and then "/", and "demo" becomes "demo/", so the appended
		// part always ends in a slash.
		if (namespace == null)
			namespace = "";
		if (!namespace.endsWith("/"))
			namespace += "/";

		// These static paths are extended in place, so each further call appends the namespace
		// once more.
		WidgetConfigProperties.FILE_DIR += namespace;
		WidgetConfigProperties.PICS_DIR += namespace;
		WidgetConfigProperties.THUMB_DIR += namespace;
		WidgetConfigProperties.MEDIAS_DIR += namespace;
		WidgetConfigProperties.TEMP_DIR += namespace;

		WidgetFileUtils.getOwnCacheDirectory(application, WidgetConfigProperties.FILE_DIR);

		WidgetFileUtils.getOwnCacheDirectory(application, WidgetConfigProperties.PICS_DIR);

		WidgetFileUtils.getOwnCacheDirectory(application, WidgetConfigProperties.THUMB_DIR);

		WidgetFileUtils.getOwnCacheDirectory(application, WidgetConfigProperties.MEDIAS_DIR);

		WidgetFileUtils.getOwnCacheDirectory(application, WidgetConfigProperties.TEMP_DIR);
	}

	@Override
	public void terminalPlug(Application application, String namespace) {

	}

}
