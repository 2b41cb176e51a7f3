/*
 * Holds image-related constants and derives the sibling file paths for the compressed and
 * thumbnail versions of an image.
 */
package com.library.android.widget.utils;

import com.library.android.widget.utils.basic.WidgetFileUtils;

/**
 * 支持库的基础常量类
 */
public class BasicConstants {

    /**
     * 服务包名
     */
    public static final String PACKAGE_NAME = "com.zennotec.android.evcc";

    public static final String BITMAP_THUMBNAIL_SUFFIX = "thumbnail";

    public static final String BITMAP_COMPRESSD_SUFFIX = "compress";

    public static final int BITMAP_THUMBNAIL_WIDTH = 200;

    public static final int BITMAP_THUMBNAIL_HEIGHT = 200;

    public static final int IMAGE_UPLOAD_COMPRESS = 30;

    public static String getImageCompressPath(String imagePath) {
        // Each check compares the end of the path with the marker word, a dot and the suffix
        // returned by WidgetFileUtils.getFileSuffix.
        boolean isThumbnail = imagePath.endsWith(BITMAP_THUMBNAIL_SUFFIX + "."
                + WidgetFileUtils.getFileSuffix(imagePath));

        boolean isCompress = imagePath.endsWith(BITMAP_COMPRESSD_SUFFIX + "."
                + WidgetFileUtils.getFileSuffix(imagePath));

        // A path already marked as compressed is returned unchanged. In a thumbnail path, every
        // occurrence of "thumbnail" is replaced, not only the one at the end. Any other path gets
        // the marker added by setFileEndWith.
        if (!isCompress) {
            if (isThumbnail) {
                imagePath = imagePath.replaceAll(BITMAP_THUMBNAIL_SUFFIX,
                        BITMAP_COMPRESSD_SUFFIX);
            } else {
                imagePath = WidgetFileUtils.setFileEndWith(imagePath,
                        BITMAP_COMPRESSD_SUFFIX);
            }
        }

        return imagePath;
    }

    public static String getImageThumbnailPath(String imagePath) {
        boolean isThumbnail = imagePath.endsWith(BITMAP_THUMBNAIL_SUFFIX + "."
                + WidgetFileUtils.getFileSuffix(imagePath));

        boolean isCompress = imagePath.endsWith(BITMAP_COMPRESSD_SUFFIX + "."
                + WidgetFileUtils.getFileSuffix(imagePath));

        // Mirrors the compressed case: in a compressed path, every occurrence of "compress" is
        // swapped for "thumbnail".
        if (!isThumbnail) {
            if (isCompress) {
                imagePath = imagePath.replaceAll(BITMAP_COMPRESSD_SUFFIX,
                        BITMAP_THUMBNAIL_SUFFIX);
            } else {
                imagePath = WidgetFileUtils.setFileEndWith(imagePath,
                        BITMAP_THUMBNAIL_SUFFIX);
            }
        }

        return imagePath;
    }
}
