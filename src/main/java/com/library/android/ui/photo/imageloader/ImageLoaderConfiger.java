/*
 * Sets up the global Universal Image Loader singleton. It first builds default display options
 * that cache each image in memory and on disk and show a placeholder drawable while loading or
 * when the URI is empty. It then builds a configuration with an unbounded disk cache in a
 * per-namespace picture directory and hands it to ImageLoader.init. It must run before images are
 * displayed through ImageLoader.getInstance().
 */
package com.library.android.ui.photo.imageloader;

import android.content.Context;

import com.library.android.ui.R;
import com.library.android.widget.config.WidgetConfigProperties;
import com.library.android.widget.outlet.OutletCenter;
import com.library.android.widget.utils.basic.WidgetFileUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class ImageLoaderConfiger {
    /**
     * The placeholder is read when config runs, so assigning another resource id before that call
     * changes both the loading and empty-URI placeholders.
     */
    public static int IMAGE_LOADER_CONFIGER_DEFAULT = R.drawable.widget_default_image;

    public static void config(Context context) {
        // The directory name is PICS_DIR followed by the outlet's namespace, so each namespace
        // caches into its own directory.
        File cacheDir = WidgetFileUtils.getOwnCacheDirectory(context, WidgetConfigProperties.PICS_DIR + OutletCenter.getHappOutlet().getNameSpace());

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(IMAGE_LOADER_CONFIGER_DEFAULT)
                .showImageForEmptyUri(IMAGE_LOADER_CONFIGER_DEFAULT)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .diskCache(new UnlimitedDiscCache(cacheDir))
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs() // Remove for releaseapp
                .build();

        ImageLoader.getInstance().init(config);
    }
}
