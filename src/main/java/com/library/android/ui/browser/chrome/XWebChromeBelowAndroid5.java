/*
 * Finishes web file-chooser requests on Android versions before 5, where the WebView waits on the
 * single-Uri callback from getUploadMessage. onActivityResult cancels on any non-OK result and
 * otherwise dispatches by request code. Camera shots and gallery picks are recompressed into local
 * files, chosen files are size-checked, and crop requests start a system crop activity. Unlike the
 * Android 5 handler, each crop handler hands the crop's planned output Uri to the callback as soon
 * as the crop is started, and no case handles request code 4. Paths that succeed report the same
 * Uri to fileChooserClosed.
 */
package com.library.android.ui.browser.chrome;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.library.android.ui.activity.basic.JsActivity;
import com.library.android.ui.browser.bridge.UIBridge;
import com.library.android.ui.browser.bridge.UIJsBridge;
import com.library.android.ui.utils.XWebUtils;
import com.library.android.widget.utils.BasicConstants;
import com.library.android.widget.utils.basic.WidgetConstantUtils;
import com.library.android.widget.utils.basic.WidgetFileUtils;
import com.library.android.widget.utils.basic.WidgetImageUtils;
import com.library.android.widget.utils.log.WidgetLogger;
import com.library.android.widget.utils.natives.WidgetDialogUtils;
import com.library.android.widget.utils.properties.WidgetPropertiesUtils;
import com.library.android.widget.utils.settings.WidgetPermissionsChecker;

import java.io.File;

import org.apache.commons.lang.StringUtils;

/**
 * 选择图片
 */
public class XWebChromeBelowAndroid5 {

	public static void onActivityResult(final UIJsBridge uiJsBridge, int requestCode, int resultCode, Intent intent) {
		if (Activity.RESULT_OK != resultCode) {
			uiJsBridge.fileChooserCancel();
			return;
		}
		// Request code 4, which startCropActivity uses, has no case and falls to default, so the
		// crop's own result is not processed here.
		switch (requestCode) {
			case UIBridge.REQ_CAMERA:
				afterCameraPicture(uiJsBridge, intent);
				break;
			case UIBridge.REQ_CAMERA_CROP:
				afterCameraCrop(uiJsBridge, intent);
				break;
			case UIBridge.REQ_CHOOSE:
				afterChoosePicture(uiJsBridge, intent);
				break;
			case UIBridge.REQ_PICTURE_CROP:
				afterPictureCrop(uiJsBridge, intent);
				break;
			case UIBridge.REQ_FILE:
				afterChooseFile(uiJsBridge, intent);
				break;
			default:
				break;
		}
	}

	/**
	 * call for onActivityResult
	 * 
	 * @param uiJsBridge
	 * @param intent
	 */
	public static void afterCameraPicture(UIJsBridge uiJsBridge, Intent intent) {
		Bitmap bitmap = WidgetImageUtils.getLoacalBitmap(uiJsBridge.getTokenPicPath(), 400, 800);
		String path = BasicConstants.getImageCompressPath(uiJsBridge.getTokenPicPath());
		// The camera picture is read from the token path, rewritten at DEFAULT_QUALITY to the path
		// from getImageCompressPath, and both copies are added to the gallery. If checkPictureType
		// rejects that path, nothing is written and uri stays null.
		Uri suffix = XWebUtils.checkPictureType(uiJsBridge.getXActivity(), path);
		Uri uri = null;
		if(suffix != null) {
			WidgetImageUtils.compressBitmapQualityAndSave(bitmap, XWebUtils.DEFAULT_QUALITY, path);
			XWebUtils.addImageGallery(uiJsBridge.getXActivity(), uiJsBridge.getTokenPicPath()); //存图库
			XWebUtils.addImageGallery(uiJsBridge.getXActivity(), path); //存图库
			uri = Uri.fromFile(new File(path));
		}
		// A null uri reaches the WebView as no file chosen. The callback is skipped if
		// openFileChooser never stored one, but fileChooserClosed is still called.
		if (uiJsBridge.getXActivity().getxWebChromeClient().getUploadMessage() != null) {
			uiJsBridge.getXActivity().getxWebChromeClient().getUploadMessage().onReceiveValue(uri);
		}
		uiJsBridge.fileChooserClosed(uri);
	}

	/**
	 * call for onActivityResult
	 * 
	 * @param uiJsBridge
	 * @param intent
	 */
	public static void afterCameraCrop(final UIJsBridge uiJsBridge, Intent intent) {
		// The photo is compressed first, and the compressed file rather than the original becomes
		// the crop source.
		Bitmap bitmap = WidgetImageUtils.getLoacalBitmap(uiJsBridge.getTokenPicPath(), 400, 800);
		String path = BasicConstants.getImageCompressPath(uiJsBridge.getTokenPicPath());
		Uri uri = null;
		Uri suffix = XWebUtils.checkPictureType(uiJsBridge.getXActivity(), path);
		if(suffix != null) {
			WidgetImageUtils.compressBitmapQualityAndSave(bitmap, XWebUtils.DEFAULT_QUALITY, path); //100%压缩
			// uri becomes the crop's output location as soon as the crop activity is started,
			// before the crop has written anything there.
			uri = startCropActivity(uiJsBridge.getXActivity(), Uri.fromFile(new File(path)));
		}
		if (uiJsBridge.getXActivity().getxWebChromeClient().getUploadMessage() != null) {
			uiJsBridge.getXActivity().getxWebChromeClient().getUploadMessage().onReceiveValue(uri);
		}
		uiJsBridge.fileChooserClosed(uri);
	}

	/**
	 * call for onActivityResult
	 * 
	 * @param uiJsBridge
	 * @param intent
	 */
	public static void afterChoosePicture(UIJsBridge uiJsBridge, Intent intent) {
		Uri uri = null;
		// Compression runs at DEFAULT_QUALITY; a pick with no data, or one the compression
		// rejects, sends null.
		if (intent.getData() != null) uri = afterChoosePicCompress(uiJsBridge.getXActivity(), intent.getData(), XWebUtils.DEFAULT_QUALITY);
		if (uiJsBridge.getXActivity().getxWebChromeClient().getUploadMessage() != null) {
			uiJsBridge.getXActivity().getxWebChromeClient().getUploadMessage().onReceiveValue(uri);
		}
		uiJsBridge.fileChooserClosed(uri);
	}
	

	/**
	 * call for onActivityResult
	 * 
	 * @param uiJsBridge
	 * @param intent
	 */
	public static void afterPictureCrop(UIJsBridge uiJsBridge, Intent intent) {
		// A pick with no data cancels the chooser instead of sending null to the callback.
		if (intent.getData() != null) {
			try {
				// The pick is compressed at scale 20 first. A null result makes startCropActivity
				// throw when it reads the path, and the catch cancels the chooser.
				Uri uri = afterChoosePicCompress(uiJsBridge.getXActivity(), intent.getData(), 20); //先20%压缩（本地），再裁剪
				uri = startCropActivity(uiJsBridge.getXActivity(), uri);
				if (uiJsBridge.getXActivity().getxWebChromeClient().getUploadMessage() != null) {
					uiJsBridge.getXActivity().getxWebChromeClient().getUploadMessage().onReceiveValue(uri);
				}
				uiJsBridge.fileChooserClosed(uri);
			} catch (Exception e) { // startCropActivity exception ...
				uiJsBridge.fileChooserCancel();
			}
		} else {
			uiJsBridge.fileChooserCancel();
		}
	}
	
	/**
	 * 图片压缩处理，生成本地地址
	 * 
	 * @param compressScale 压缩比例（1-100）
	 * @return
	 */
	private static Uri afterChoosePicCompress(JsActivity xWebViewActivity, Uri uri, int compressScale) {
		// Without write permission the user is asked to re-enable it and null is returned before
		// the Uri is read.
		if(WidgetPermissionsChecker.lacksPermissions(xWebViewActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			WidgetDialogUtils.showToastText(xWebViewActivity, "您已取消文件权限，请手动开启文件权限");
			return null;
		}
		String imageFile_path = uri.getPath();
		File imageFile = new File(imageFile_path);
		// A path that is not an existing file is looked up in MediaStore. Of the projection, only
		// the DATA column is read; a missing column or row leaves the path blank.
		if (!imageFile.exists()) {
			String[] proj = { MediaStore.Images.ImageColumns._ID,
					MediaStore.Images.ImageColumns.DATA,
					MediaStore.Images.ImageColumns.MIME_TYPE,
					MediaStore.Images.ImageColumns.MINI_THUMB_MAGIC };
			WidgetLogger.e("ImageColumns", MediaStore.Images.ImageColumns.DATA);
			WidgetLogger.e("Media", MediaStore.Images.Media.DATA);
			Cursor cursor_Hisense = xWebViewActivity.managedQuery(uri, proj, null, null, null);
			if (null == cursor_Hisense)
				return null;
			int column_index_Hisense = cursor_Hisense.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			imageFile_path = column_index_Hisense >= 0 && cursor_Hisense.moveToFirst() ? cursor_Hisense.getString(column_index_Hisense) : null;
		}
		// The target file always gets the extension "jpeg", whatever the source format, and is
		// returned as a file Uri on success.
		String targetFile = WidgetFileUtils.getTakePicPath(xWebViewActivity, Bitmap.CompressFormat.JPEG.name().toLowerCase());
		// A blank path means the picture is compressed straight from the Uri without
		// compressScale. A path that checkPictureType rejects gives null and writes nothing.
		if(StringUtils.isBlank(imageFile_path)) {
			XWebUtils.compressPicture(xWebViewActivity, uri, targetFile);
			return Uri.fromFile(new File(targetFile));
		}
		if(XWebUtils.checkPictureType(xWebViewActivity, imageFile_path) != null) {
			XWebUtils.compressPicture(imageFile_path, targetFile, compressScale);
			return Uri.fromFile(new File(targetFile));
		}
		return null;
	}

	/**
	 * 选择文件回调
	 * 
	 * @param uiJsBridge
	 * @param intent
	 */
	public static void afterChooseFile(UIJsBridge uiJsBridge, Intent intent) {
		Uri uri = null;
		uri = intent.getData();
		if (uri != null) {
			long fileLength_Byte = 0l;
			// Content Uris are resolved to a file path through getUriPath before measuring; other
			// schemes use the Uri's own path.
			if(XWebUtils.isSchemaUri(uri, ContentResolver.SCHEME_CONTENT)) fileLength_Byte = WidgetFileUtils.getFileLengthB(XWebUtils.getUriPath(uiJsBridge.getXActivity(), uri));
			else fileLength_Byte = WidgetFileUtils.getFileLengthB(uri.getPath());
			long fileLength_Max = 0;
			// The limit is read from choose.file.length.max in widgets-config.properties; any
			// exception while reading or parsing it falls back to 52,428,800 bytes (50 MB).
			try {
				fileLength_Max = Long.parseLong(WidgetPropertiesUtils.getProperty("widgets/widgets-config.properties", "choose.file.length.max"));
			} catch(Exception e) {
				WidgetLogger.e("choose.file.length.max", e);
				fileLength_Max = 50 * 1024 * 1024; // 50MB
			}
			// A too-large or zero-length file clears uri after a toast, so the callback and
			// fileChooserClosed both get null. For example, a 60 MB file exceeds the default 50 MB
			// limit.
			if (fileLength_Byte > fileLength_Max) {
				uri = null;
				WidgetDialogUtils.showToastText(uiJsBridge.getXActivity(), "选择文件超过最大" + WidgetFileUtils.sizeFormatFileSize(fileLength_Max) + ",重新选择。");
			} else if (fileLength_Byte <= 0) {
				uri = null;
				WidgetDialogUtils.showToastText(uiJsBridge.getXActivity(), "选择文件不存在");
			}
		}
		if (uiJsBridge.getXActivity().getxWebChromeClient().getUploadMessage() != null) {
			uiJsBridge.getXActivity().getxWebChromeClient().getUploadMessage().onReceiveValue(uri);
		}
		uiJsBridge.fileChooserClosed(uri);
	}

	/**
	 * 裁剪
	 * 
	 * @param xWebViewActivity
	 * @param sourceUri
	 * @return
	 */
	public static Uri startCropActivity(JsActivity xWebViewActivity, Uri sourceUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");

		Uri contentUri = null;
        // From Android N the file is shared through a FileProvider content Uri with temporary read
        // and write grants; older versions pass the file Uri directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        	contentUri = FileProvider.getUriForFile(xWebViewActivity, WidgetConstantUtils.getFileProviderAuthority(xWebViewActivity), new File(sourceUri.getPath()));
        	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
        	intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
        } else {
        	contentUri = sourceUri;
        }
		intent.setDataAndType(contentUri, "image/*");
		
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); 	// aspectX , aspectY : 宽高的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100); 	// outputX , outputY : 裁剪图片宽高
		intent.putExtra("outputY", 100);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		// The output path comes from the one-argument XWebUtils.compressPicture applied to the
		// source path, and is returned as a file Uri.
		String cropUri = XWebUtils.compressPicture(sourceUri.getPath());
		
		Uri outputUri = Uri.fromFile(new File(cropUri));
		try {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		} catch (Exception e) {
			WidgetLogger.e("", e.getMessage());
		}
		intent.putExtra("return-data", true);
		// The crop is started under request code 4, but callers deliver the returned Uri to the
		// WebView without waiting for this result.
		xWebViewActivity.startActivityForResult(intent, 4);
		return outputUri;
	}

}
