/*
 * Loads, scales, compresses and saves bitmaps for the widget code. Local files and content URIs
 * are decoded in two passes: a bounds-only pass reads the size, sampleSize picks a power-of-two
 * reduction for the requested width and height, and a second pass decodes the smaller bitmap.
 * pictureFactory and getThumbnailOfVideo chain these steps with compressBitmapQualityAndSave to
 * write derived images beside the source or into the thumbnail cache directory. Network images go
 * to Universal-Image-Loader instead.
 */
package com.library.android.widget.utils.basic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.library.android.widget.config.WidgetConfigProperties;
import com.library.android.widget.utils.BasicConstants;
import com.library.android.widget.utils.log.WidgetLogger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WidgetImageUtils {

    private static final String TAG = "WidgetImageUtils";

    /**
     * 用 Universal-Image-Loader 显示网络图片；尚未配置时先按默认配置初始化
     */
    public static void universalDisplayImageLoader(String url, ImageView imageView) {
        // The loader's singleton must be initialised before displayImage; using the application
        // context keeps the configuration from holding the view's activity.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * 按宽高采样读取本地图片，失败返回 null
     */
    public static Bitmap getLoacalBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight and returns no bitmap, so the full
        // image is never loaded just to learn its size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        // Returns null if the file is missing or is not a decodable image.
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getLoacalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 按质量压缩并保存，png 后缀存 PNG，其余存 JPEG
     */
    public static boolean compressBitmapQualityAndSave(Bitmap bitmap, int quality, String path) {
        if (bitmap == null) {
            return false;
        }
        // The format follows the target path's extension, ignoring case; quality has no effect on
        // PNG because PNG is lossless.
        Bitmap.CompressFormat format = "png".equalsIgnoreCase(WidgetFileUtils.getFileSuffix(path))
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            WidgetLogger.e(TAG, e);
            return false;
        }
    }

    public static Bitmap getDecodeStreamBitmapByUri(Context context, Uri uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A content stream cannot be rewound, so the URI is opened twice, once for the bounds
            // and once for the pixels.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            WidgetLogger.e(TAG, e);
            return null;
        }
    }

    /**
     * 生成图片的压缩图（...compress.ext）和缩略图（...thumbnail.ext）
     */
    public static void pictureFactory(String path) {
        // Decodes with 400 by 800 as the sampling floor and saves at IMAGE_UPLOAD_COMPRESS
        // quality. If the source cannot be decoded, the save gets null, returns false and writes
        // nothing; the result is ignored here.
        compressBitmapQualityAndSave(getLoacalBitmap(path, 400, 800), BasicConstants.IMAGE_UPLOAD_COMPRESS,
                BasicConstants.getImageCompressPath(path));
        int w = BasicConstants.BITMAP_THUMBNAIL_WIDTH;
        int h = BasicConstants.BITMAP_THUMBNAIL_HEIGHT;
        // extractThumbnail scales and crops the centre to exactly w by h, and quality 100 keeps
        // the thumbnail at full quality.
        compressBitmapQualityAndSave(ThumbnailUtils.extractThumbnail(getLoacalBitmap(path, w, h), w, h), 100,
                BasicConstants.getImageThumbnailPath(path));
    }

    /**
     * 生成视频缩略图，存到 THUMB_DIR 下，返回其路径
     */
    public static String getThumbnailOfVideo(Context context, String videoPath, int width, int height) {
        // MINI_KIND asks for a small frame. The returned path is the same whether or not a frame
        // could be extracted and saved.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        String name = new File(videoPath).getName();
        int index = name.lastIndexOf('.');
        File dir = WidgetFileUtils.getOwnCacheDirectory(context, WidgetConfigProperties.THUMB_DIR);
        // The extension is replaced with .jpg, so "/v/clip.mp4" becomes "clip.jpg" in the cache
        // directory and is saved as JPEG. Videos with the same name in different folders map to
        // the same file.
        String path = new File(dir, (index < 0 ? name : name.substring(0, index)) + ".jpg").getAbsolutePath();
        compressBitmapQualityAndSave(ThumbnailUtils.extractThumbnail(bitmap, width, height), 100, path);
        return path;
    }

    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        // Doubles sample while halving once more would still leave both sides at or above the
        // request, so the result is the largest such power of two. Example: 4000x3000 with 400x800
        // becomes 2 (2000x1500), then stops because 3000/4 = 750 < 800.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }
}
