/*
 * Finishes web file-chooser requests on Android 5 and later by turning each activity result into
 * an array of Uris for the WebView's callback. onActivityResult cancels on any non-OK result and
 * otherwise routes by request code. Camera shots and gallery picks are recompressed into local
 * files, plain files are size-checked, and crop requests start a system crop activity under
 * request code 4. The crop's output Uri is kept in cropOutputUri from the start of the crop until
 * its code-4 result, so a crop must be started before that result can be answered. Each path that
 * finishes hands its result both to getUploadCallbackAboveL and to fileChooserClosed.
 */
package com.library.android.ui.browser.chrome;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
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
 *
 */
public class XWebChromeAboveAndroid5 {
	
	/** Where the crop started last writes its picture; the chooser is answered when it returns (code 4). */
	private static Uri cropOutputUri;

	public static void onActivityResult(UIJsBridge uiJsBridge, int requestCode, int resultCode, Intent intent) {
		// Any non-OK result code, including a cancelled crop, cancels the chooser before the
		// request code is looked at.
		if (Activity.RESULT_OK != resultCode) {
			uiJsBridge.fileChooserCancel();
			return;
		}
		switch (requestCode) {
			case UIBridge.REQ_CAMERA: {
				// 拍照结果取自本地拍照文件
				Intent cameraIntent = new Intent();
				// A fresh Intent carries no ClipData, so afterCameraPicture takes only its
				// data-string branch and yields a single Uri.
				cameraIntent.setData(Uri.fromFile(new File(uiJsBridge.getTokenPicPath())));
				afterCameraPicture(uiJsBridge, cameraIntent);
				break;
			}
			case UIBridge.REQ_CHOOSE:
				afterChoosePicture(uiJsBridge, intent, XWebUtils.DEFAULT_QUALITY);
				break;
			case UIBridge.REQ_FILE:
				afterChooseFile(uiJsBridge, intent);
				break;
			case UIBridge.REQ_CAMERA_CROP:
				afterCameraCrop(uiJsBridge, intent);
				break;
			case UIBridge.REQ_PICTURE_CROP:
				afterPictureCrop(uiJsBridge, intent);
				break;
			// 4 is the request code startCropActivity passes, so this answers a finished crop: the
			// output stored in cropOutputUri is delivered like any chosen file, and the size limit
			// in afterChooseFile applies to it as well.
			case 4:
				afterChooseFile(uiJsBridge, new Intent().setData(cropOutputUri));
				break;
			default:
				break;
		}
	}

	/**
	 * onActivityResult 调用
	 * 
	 * @param uiJsBridge
	 * @param intent
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void afterCameraPicture(final UIJsBridge uiJsBridge, Intent intent) {
		Uri uri = null;
		Uri[] uris = null;
		String dataString = intent.getDataString();
		ClipData clipData = intent.getClipData();
		// Each ClipData item is compressed in turn, and an item whose compression gives null
		// leaves a null slot at its index. A non-null data string then replaces the whole array
		// with its single compressed Uri, and uri ends as the last value computed, which may be
		// null.
		if (clipData != null) {
			uris = new Uri[clipData.getItemCount()];
			for (int i = 0; i < clipData.getItemCount(); i++) {
				ClipData.Item item = clipData.getItemAt(i);
				uri = afterCameraPictureCompress(uiJsBridge, item.getUri().toString());
				if(uri != null) uris[i] = uri;
			}
		}
		if (dataString != null) {
			uri = afterCameraPictureCompress(uiJsBridge, dataString);
			if(uri != null) uris = new Uri[] { uri };;
		}
		// The callback is only invoked if onShowFileChooser stored one, while fileChooserClosed is
		// told in every case.
		if (uiJsBridge.getXActivity().getxWebChromeClient().getUploadCallbackAboveL() != null) {
			uiJsBridge.getXActivity().getxWebChromeClient().getUploadCallbackAboveL().onReceiveValue(uris);
		}
		uiJsBridge.fileChooserClosed(uri);
	}
	
	/**
	 * Decodes the picture at the token path, rewrites it at DEFAULT_QUALITY to the path derived by
	 * getImageCompressPath, and registers both the original and the compressed copy with the
	 * gallery.
	 */
	private static Uri afterCameraPictureCompress(final UIJsBridge uiJsBridge, String dataString) {
		Uri uri = null;
		Bitmap bitmap = WidgetImageUtils.getLoacalBitmap(uiJsBridge.getTokenPicPath(), 400, 800);
		String path = BasicConstants.getImageCompressPath(uiJsBridge.getTokenPicPath());
		Uri suffix = XWebUtils.checkPictureType(uiJsBridge.getXActivity(), path);
		// When checkPictureType rejects the compress path, nothing is written or registered and
		// null is returned, so the caller's slot stays empty.
		if(suffix == null) return uri;
		WidgetImageUtils.compressBitmapQualityAndSave(bitmap, XWebUtils.DEFAULT_QUALITY, path); //100%压缩
		XWebUtils.addImageGallery(uiJsBridge.getXActivity(), uiJsBridge.getTokenPicPath()); //存图库
		XWebUtils.addImageGallery(uiJsBridge.getXActivity(), path); //存图库
		uri = Uri.fromFile(new File(path));
		return uri;
	}
	
	/**
	 * onActivityResult 调用
	 * 
	 * @param uiJsBridge
	 * @param intent
	 */
	public static void afterChoosePicture(final UIJsBridge uiJsBridge, Intent intent, int quality) {
		Uri uri = null;
		Uri[] uris = null;
		// Only getData is read; a pick with no data, or one the compression rejects, sends null to
		// the callback.
		if (intent.getData() != null) uri = afterChoosePicCompress(uiJsBridge.getXActivity(), intent.getData(), quality);
		if(uri != null) uris = new Uri[] { uri };
		if (uiJsBridge.getXActivity().getxWebChromeClient().getUploadCallbackAboveL() != null) {
			uiJsBridge.getXActivity().getxWebChromeClient().getUploadCallbackAboveL().onReceiveValue(uris);
		}
		uiJsBridge.fileChooserClosed(uri);
	}
	
	/**
	 * 图片压缩处理，生成本地地址
	 * 
	 * @param compressScale 压缩比例（1-100）
	 * @return
	 */
	private static Uri afterChoosePicCompress(JsActivity xWebViewActivity, Uri uri, int compressScale) {
		// Without write permission the user is asked to re-enable it and null is returned before
		// the Uri is touched, so even a null Uri gets through this check.
		if(WidgetPermissionsChecker.lacksPermissions(xWebViewActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			WidgetDialogUtils.showToastText(xWebViewActivity, "您已取消文件权限，请手动开启文件权限");
			return null;
		}
		// uri must be non-null. A content Uri's path is not an existing file, so the real path is
		// then read from the MediaStore DATA column. A missing column or row leaves it blank.
		String imageFile_path = uri.getPath();
		File imageFile = new File(imageFile_path);
		if (!imageFile.exists()) {
			String[] proj = { MediaStore.Images.Media.DATA };
			// managedQuery ties the cursor to the activity's lifecycle, which is why it is not
			// closed here.
			Cursor cursor_Hisense = xWebViewActivity.managedQuery(uri, proj, null, null, null);
			if (null == cursor_Hisense) {
				return null;
			}
			int column_index_Hisense = cursor_Hisense.getColumnIndex(MediaStore.Images.Media.DATA);
			imageFile_path = column_index_Hisense >= 0 && cursor_Hisense.moveToFirst() ? cursor_Hisense.getString(column_index_Hisense) : null;
		}
		// The target file always gets the extension "jpeg" (JPEG.name() lowercased), whatever the
		// source format.
		String targetFile = WidgetFileUtils.getTakePicPath(xWebViewActivity, Bitmap.CompressFormat.JPEG.name().toLowerCase());
		// With no resolvable path the picture is compressed straight from the Uri, and
		// compressScale is not passed. With a path, checkPictureType must accept it, or null is
		// returned and no target is written.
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
	 * onActivityResult 调用
	 * 
	 * @param uiJsBridge
	 * @param intent
	 */
	public static void afterChooseFile(final UIJsBridge uiJsBridge, Intent intent) {
		Uri uri = null;
		Uri[] uris = null;
		uri = intent.getData();
		if (uri != null) {
			long fileLength_Byte = 0l;
			// A content Uri is first resolved to a file path through getUriPath before its length
			// is read; any other scheme is measured by its own path.
			if(XWebUtils.isSchemaUri(uri, ContentResolver.SCHEME_CONTENT)) fileLength_Byte = WidgetFileUtils.getFileLengthB(XWebUtils.getUriPath(uiJsBridge.getXActivity(), uri));
			else fileLength_Byte = WidgetFileUtils.getFileLengthB(uri.getPath());
			long fileLength_Max = 0;
			// The byte limit comes from choose.file.length.max in widgets-config.properties; any
			// exception while reading or parsing it falls back to 50 * 1024 * 1024 = 52,428,800
			// bytes.
			try {
				fileLength_Max = Long.parseLong(WidgetPropertiesUtils.getProperty("widgets/widgets-config.properties", "choose.file.length.max"));
			} catch(Exception e) {
				WidgetLogger.e("choose.file.length.max", e);
				fileLength_Max = 50 * 1024 * 1024; // 50MB
			}
			// For example, a 60 MB file (62,914,560 bytes) exceeds the default limit, so a toast
			// names the limit and the callback receives null. A zero or negative length clears uri
			// and also ends with null.
			if (fileLength_Byte > fileLength_Max) {
				uris = null;
				WidgetDialogUtils.showToastText(uiJsBridge.getXActivity(), "选择文件超过最大" + WidgetFileUtils.sizeFormatFileSize(fileLength_Max) + "，重新选择。");
			} else if (fileLength_Byte <= 0) {
				uri = null;
				WidgetDialogUtils.showToastText(uiJsBridge.getXActivity(), "选择文件是空文件，重新选择。");
			} else {
				uris = new Uri[] { uri };
			}
		}
		if (uiJsBridge.getXActivity().getxWebChromeClient().getUploadCallbackAboveL() != null) {
			uiJsBridge.getXActivity().getxWebChromeClient().getUploadCallbackAboveL().onReceiveValue(uris);
		}
		uiJsBridge.fileChooserClosed(uri);
	}

	/**
	 * 拍照裁剪
	 * 
	 * @param uiJsBridge
	 *            ：实时view
	 * @param intent
	 *            ：拍照返回的内容
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void afterCameraCrop(UIJsBridge uiJsBridge, Intent intent) {
		Intent cameraIntent = new Intent();
		Uri uri = Uri.fromFile(new File(uiJsBridge.getTokenPicPath()));
		cameraIntent.setData(uri);
		if (StringUtils.isNotBlank(cameraIntent.getDataString())) {
			// The crop source is the picture at the token path. The WebView callback is not called
			// here; it is answered when the code-4 result arrives.
			cropOutputUri = startCropActivity(uiJsBridge, uri);
		}
	}

	/**
	 * 图库选择图片剪切
	 * 
	 * @param uiJsBridge
	 * @param intent
	 */
	public static void afterPictureCrop(UIJsBridge uiJsBridge, Intent intent) {
		Uri uri = null;
		try {
			// The pick is first compressed at scale 20 and that local copy is cropped. If
			// compression yields null, startCropActivity throws when it reads the path, and the
			// catch cancels the chooser.
			uri = afterChoosePicCompress(uiJsBridge.getXActivity(), intent.getData(), 20); //先20%压缩（本地），再裁剪
			cropOutputUri = startCropActivity(uiJsBridge, uri);
		} catch (Exception e) { // startCropActivity exception ...
			uiJsBridge.fileChooserCancel();
		}
	}

	/**
	 * 开始裁减
	 * 
	 * @param uiJsBridge
	 * @param sourceUri
	 * @return 裁剪文件
	 */
	public static Uri startCropActivity(UIJsBridge uiJsBridge, Uri sourceUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		Uri contentUri = null;
        // From Android N a file Uri cannot be handed to another app, so the source is wrapped in a
        // FileProvider content Uri and read and write grants are added. Earlier versions pass the
        // file Uri unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        	contentUri = FileProvider.getUriForFile(uiJsBridge.getXActivity(), WidgetConstantUtils.getFileProviderAuthority(uiJsBridge.getXActivity()), new File(sourceUri.getPath()));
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
		// Face detection is switched off and the crop is saved as PNG.
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		
		// The output path is derived from the source path by getImageCompressPath. It is returned
		// so the caller can keep it in cropOutputUri until the result arrives.
		String path = BasicConstants.getImageCompressPath(sourceUri.getPath());
		Uri outputUri = Uri.fromFile(new File(path));
		try {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		} catch (Exception e) {
			WidgetLogger.e("", e.getMessage());
		}
		intent.putExtra("return-data", true);
		// Request code 4 is what routes the crop's result to the matching case in
		// onActivityResult.
		uiJsBridge.getXActivity().startActivityForResult(intent, 4);
		return outputUri;
	}

}
