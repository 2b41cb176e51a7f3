/*
 * Static helpers that launch the camera, the gallery and the file picker, check image paths and
 * clear cache files. cameraPicture builds a target path with getTakePicPath, passes it to the
 * camera app and returns it to the caller. The pickers return nothing, because the chosen item
 * comes back through onActivityResult.
 */
package com.library.android.widget.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.library.android.widget.config.WidgetConfigProperties;
import com.library.android.widget.outlet.OutletCenter;
import com.library.android.widget.utils.basic.WidgetConstantUtils;
import com.library.android.widget.utils.basic.WidgetFileUtils;

import java.io.File;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class IntentActionUtils {

    /**
     * 取前缀抽象路径
     *
     * @return
     */
    public static String getTakePicPath(Context context, String picType) {
        // Builds <cache dir>/<current millis>.<picType>, for example 1234567890123.jpeg; two calls
        // in the same millisecond give the same path.
        File cacheDir = WidgetFileUtils.getOwnCacheDirectory(context,
                WidgetConfigProperties.PICS_DIR);
        StringBuilder filePathSB = new StringBuilder(cacheDir.getAbsolutePath());
        filePathSB.append("/").append(new Date().getTime()).append(".")
                .append(picType);
        return filePathSB.toString();
    }

    /**
     * 调用相机拍照
     *
     * @return
     */
    public static String cameraPicture(Activity activity, int REQ_CAMERA) {
        // 拍照intent
        final String tokenPicPath = getTakePicPath(activity, "jpeg");
        File out = new File(tokenPicPath);
        Uri uri;
        Intent imageCaptureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity,
                    WidgetConstantUtils.getFileProviderAuthority(activity), out);
            imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imageCaptureIntent
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(out);
        }
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        imageCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        activity.startActivityForResult(imageCaptureIntent, REQ_CAMERA);
        // The photo does not exist yet when this returns; the camera app writes the file before
        // the result reaches the REQ_CAMERA handler.
        return tokenPicPath;
    }

    public static final String getFileProviderName(Context context) {
        return context.getPackageName() + ".widget.fileProvider";
    }

    /**
     * 调用相册选择图片
     */
    public static void choosePicture(Activity activity, int REQ_CHOOSE) {
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        String IMAGE_UNSPECIFIED = "image/*";
        innerIntent.setType(IMAGE_UNSPECIFIED);
        // A chooser with no title lets the user pick among all apps that can return an image.
        Intent wrapperIntent = Intent.createChooser(innerIntent, null);
        activity.startActivityForResult(wrapperIntent, REQ_CHOOSE);
    }

    /**
     * 调用文件管理器选择文件
     */
    public static void chooseFile(Activity activity, int REQ_FILE) {
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        String IMAGE_UNSPECIFIED = "*/*";
        innerIntent.setType(IMAGE_UNSPECIFIED);
        Intent wrapperIntent = Intent.createChooser(innerIntent, null);
        activity.startActivityForResult(wrapperIntent, REQ_FILE);
    }

    /**
     * 检查图片类型
     *
     * @param uploadImgPath
     * @return
     */
    public static Uri checkPictureType(Context context, String uploadImgPath) {
        Uri imageUri = null;
        // Only these six exact extensions pass. Mixed case such as .Jpg, or a null path, shows the
        // toast and returns null.
        if (uploadImgPath == null
                || !(uploadImgPath.endsWith(".png")
                || uploadImgPath.endsWith(".PNG")
                || uploadImgPath.endsWith(".jpg")
                || uploadImgPath.endsWith(".JPG")
                || uploadImgPath.endsWith(".jpeg") || uploadImgPath
                .endsWith(".JPEG"))) {
            Toast.makeText(context, "上传的图片仅支持png/jpg/jpeg格式", Toast.LENGTH_SHORT)
                    .show();
        } else {
            if (StringUtils.startsWithIgnoreCase(uploadImgPath, "file:///")) {
                imageUri = Uri.parse(uploadImgPath);
            } else {
                imageUri = Uri.fromFile(new File(uploadImgPath));
            }
        }
        return imageUri;
    }

    public static final boolean checkSDcard(Context context) {
        boolean flag = false;
        String sdcardState = Environment.getExternalStorageState();
        // Any state other than MEDIA_MOUNTED, including a read-only mount, counts as unavailable.
        if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            flag = true;
        } else {
            Toast.makeText(OutletCenter.getHappOutlet().getApplication(),
                    "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    public static int clearCacheFolder(Activity activity) {
        // Using the current time as the cutoff makes every entry modified before this moment
        // eligible, so the cache is in effect emptied.
        return clearCacheFolder(activity.getCacheDir(),
                System.currentTimeMillis());
    }

    /**
     * Delete the files in cacheDir whose modified time is less than
     * expiredTime, it will also delete the path while the cacheDir is empty
     * directory
     *
     * @param cacheDir
     * @param expiredTime
     * @return
     */
    private static int clearCacheFolder(File cacheDir, long expiredTime) {
        int deletedFiles = 0;
        if (cacheDir != null && cacheDir.isDirectory()) {
            try {
                // listFiles returns null on an I/O error; the resulting exception is caught below,
                // and the count reached so far is returned.
                for (File child : cacheDir.listFiles()) {
                    // first delete subdirectories recursively
                    if (child.isDirectory()) {
                        // Recursion empties the subdirectory first, because File.delete fails on a
                        // non-empty directory; the directory itself is then deleted below and
                        // counted like a file.
                        deletedFiles += clearCacheFolder(child, expiredTime);
                    }
                    // then delete the files and subdirectories in this dir
                    if (child.lastModified() < expiredTime) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }
}
