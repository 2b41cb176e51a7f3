/*
 * Lets a web page drive native phone features: taking or picking images and files, optionally
 * cropping them, scanning QR codes, showing a photo slider, and queuing uploads and downloads.
 * doChooseFile maps a page's fileType string to a camera, gallery, file or chooser-dialog launch,
 * each started for a request code in the 202–208 range. onActivityResult routes those results to
 * the afterSys handlers, which wrap the chosen path in an XFile and hand it to returnFileInfo.
 * State is shared across that round trip: jsonParamsObject holds the latest request, tokenPicPath
 * the camera target and filePathCache the crop output, so the launch must happen before its result
 * arrives.
 */
package com.library.android.ui.browser.bridge;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.library.android.ui.browser.cache.db.CacheDbHelper;
import com.library.android.ui.browser.model.WebDown;
import com.library.android.ui.browser.model.XFile;
import com.library.android.ui.photo.slider.activity.PhotoSliderActivity;
import com.library.android.ui.photo.slider.model.PhotoSliderModel;
import com.library.android.ui.utils.XWebUtils;
import com.library.android.ui.zxing.portrait.CaptureActivity;
import com.library.android.widget.bridge.basic.XBridge;
import com.library.android.widget.bridge.basic.XFeedbackInterface;
import com.library.android.widget.container.basic.XContainer;
import com.library.android.widget.plug.download.DownloadManager;
import com.library.android.widget.plug.download.model.DownloadModel;
import com.library.android.widget.plug.download.model.DownloadSubscriber;
import com.library.android.widget.plug.upload.model.UploadTaskInfo;
import com.library.android.widget.plug.upload.model.UploadTaskModel;
import com.library.android.widget.plug.upload.model.UploadTaskSubscriber;
import com.library.android.widget.plug.upload.service.UploadManager;
import com.library.android.widget.plug.upload.service.UploadManagerUtils;
import com.library.android.widget.utils.BasicConstants;
import com.library.android.widget.utils.basic.WidgetConstantUtils;
import com.library.android.widget.utils.basic.WidgetFileUtils;
import com.library.android.widget.utils.log.WidgetLogger;
import com.library.android.widget.utils.natives.WidgetActivityUtils;
import com.library.android.widget.utils.natives.WidgetDialogUtils;
import com.library.android.widget.utils.settings.WidgetPermissionsChecker;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public abstract class UIBridge extends XBridge implements XFeedbackInterface {
	protected static final String TAG = "UIBridge";
	/**
	 * Lower bound of the request-code range that onActivityResult keeps for itself; codes 202 to
	 * 208 (REQ_CROP) are handled here and all others go to the superclass, so a new code must stay
	 * inside this range or the range check must change.
	 */
	public static final int FILECHOOSER_RESULTCODE = 202;
	public static final int REQ_CAMERA = 203;
	public static final int REQ_CHOOSE = REQ_CAMERA + 1;
	public static final int REQ_FILE = REQ_CAMERA +2;
	public static final int REQ_CAMERA_CROP = REQ_CAMERA + 3;	// 拍照裁剪
	public static final int REQ_PICTURE_CROP = REQ_CAMERA + 4;	// 图库选择裁剪
	public static final int REQ_CROP = REQ_CAMERA + 5;			// 相机或图库裁剪

	/**
	 * Path the camera app is told to write to; set by openCamera and read back when the REQ_CAMERA
	 * or REQ_CAMERA_CROP result arrives, so a second openCamera before that result replaces it.
	 */
	protected String tokenPicPath;
	/**
	 * Output path of the pending system crop, set by startSysCrop just before launching it and
	 * read by afterSysCrop.
	 */
	private String filePathCache;
	/**
	 * Parameters of the most recent doChooseFile call, passed to whichever afterSys handler
	 * receives the result; a new request overwrites them.
	 */
	private JSONObject jsonParamsObject;

	public UIBridge(XContainer container) {
		super(container);
	}

	public String getTokenPicPath() {
		return tokenPicPath;
	}

	public void setTokenPicPath(String picPath) {
		this.tokenPicPath = picPath;
	}

	/**
	 *<p>描述 单张图片浏览、JS中调用 Desc</br>
	 */
	public void photoSliderShow(ArrayList<PhotoSliderModel> photoSliderModels) {
		// 文件写入权限校验
		if (WidgetPermissionsChecker.lacksPermissions(getContainer().getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			// Only the permission state is checked; nothing is requested, so the user gets a toast
			// and the slider is not opened.
			WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "您已取消文件权限，请手动开启文件权限");
		} else {
			Intent intent = new Intent();
			intent.setClass(mContainer.getCurrentActivity(), PhotoSliderActivity.class);
			// The list travels as a Serializable extra, so every PhotoSliderModel in it has to be
			// serializable as well.
			intent.putExtra("photo_slider_extra_key", photoSliderModels);
			mContainer.getCurrentActivity().startActivity(intent);
		}
	}

	/**
	 * @param uploadTaskModel   任务信息
	 *
	 *<p>描述 执行上传任务 Desc</br>
	 */
	public void doUpload(UploadTaskModel uploadTaskModel) {
		// Called for the UploadManager service before the task is queued; its boolean result is
		// not used.
		WidgetActivityUtils.isServiceRunning(mContainer.getCurrentActivity(), UploadManager.class,true);

		// 创建订阅者
		UploadTaskSubscriber subscriber = new UploadTaskSubscriber();
		// The subscriber ties the task id to this container's class and hash code, and the same id
		// is used to start the task below.
		subscriber.setTaskId(uploadTaskModel.getUploadTask().getTaskId());
		subscriber.setContainerClass(mContainer.getClass());
		subscriber.setContainerHashCode(mContainer.hashCode());

		// 将订阅者信息装入model
		uploadTaskModel.setSubscriber(subscriber);

		// 保存任务信息
		UploadManagerUtils.putUploadTaskModel(uploadTaskModel);

		// 开始上传任务
		UploadTaskInfo uploadTaskInfo = new UploadTaskInfo();
		uploadTaskInfo.setTaskId(uploadTaskModel.getUploadTask().getTaskId());
		UploadManagerUtils.startUploadTask(uploadTaskInfo);
	}

	/**
	 * The caller picks the request code; unless it lies in 202–208, its result reaches the
	 * superclass via onActivityResult.
	 */
	public void qRCodeCapture(int requestCode) {
		Intent intent = new Intent();
		intent.setClass(mContainer.getCurrentActivity(), CaptureActivity.class);
		mContainer.getCurrentActivity().startActivityForResult(intent, requestCode);
	}

	public boolean delCacheDir() {
		return CacheDbHelper.delCacheDir();
	}

	/**
	 * jsonParamsObject must be non-null, since getString is called on it. An unmatched or missing
	 * fileType launches nothing and triggers no callback. Example: "image/shoot->crop" opens the
	 * camera with REQ_CAMERA_CROP, its result runs afterSysCameraCrop, which starts the crop with
	 * REQ_CROP, whose result ends in afterSysCrop.
	 */
	public void doChooseFile(JSONObject jsonParamsObject) {
		this.jsonParamsObject = jsonParamsObject;
		String fileType = jsonParamsObject.getString("fileType");
		//　拍照上传
		if("image/shoot".equals(fileType)){
			openCamera(UIBridge.REQ_CAMERA);
		}else if("image/shoot->crop".equals(fileType)){
			openCamera(UIBridge.REQ_CAMERA_CROP);
		}else if("image/picture".equals(fileType)){
			choosePicture(UIBridge.REQ_CHOOSE);
		}else if("image/shoot|file/*".equals(fileType)){
			fileChooserFile();
		}else if("image/picture->crop".equals(fileType)){
			choosePicture(UIBridge.REQ_PICTURE_CROP);
		}else if("image/shoot|picture".equals(fileType)){
			fileChooserPicture();
		}else if("image/shoot|picture->crop".equals(fileType)){
			chooseImageForCrop();
		}else if("file/*".equals(fileType)){
			chooseFile(UIBridge.REQ_FILE);
		}
	}

	/**
	 * Camera permission is checked before storage permission; if either is missing, only a toast
	 * is shown and no result, not even a cancel, reaches the page.
	 */
	public void openCamera(int requestCode) {
		//　权限校验
		// 相机权限校验
		if (WidgetPermissionsChecker.lacksPermissions(getContainer().getCurrentActivity(), Manifest.permission.CAMERA)) {
			WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "您已取消相机权限，请手动开启相机权限");
		} else  if (WidgetPermissionsChecker.lacksPermissions(getContainer().getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			// 文件写入权限校验
			WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "您已取消文件权限，请手动开启文件权限");
		} else {
			// Each call picks a fresh jpeg path, which afterSysCameraPicture and
			// afterSysCameraCrop later read.
			tokenPicPath = WidgetFileUtils.getTakePicPath(mContainer.getCurrentActivity(), "jpeg");
			File out = new File(tokenPicPath);
			try {
				// The directory and an empty file are created only when the parent directory is
				// missing; otherwise the camera app creates the file itself.
				if (!out.getParentFile().exists()) {
					out.getParentFile().mkdirs();
					out.createNewFile();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(mContainer.getCurrentActivity(), WidgetConstantUtils.getFileProviderAuthority(mContainer.getCurrentActivity()), out);
				imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				imageCaptureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}else{
				uri = Uri.fromFile(out);
			}

			imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
			imageCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			mContainer.getCurrentActivity().startActivityForResult(imageCaptureIntent, requestCode);
		}
	}

	/**
	 * Opens the system content picker filtered to images, wrapped in a chooser with no title; the
	 * result comes back under the given request code.
	 */
	public void choosePicture(int requestCode) {
		// 文件写入权限校验
		if (WidgetPermissionsChecker.lacksPermissions(getContainer().getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "您已取消文件权限，请手动开启文件权限");
		} else {
			Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
			String IMAGE_UNSPECIFIED = "image/*";
			innerIntent.setType(IMAGE_UNSPECIFIED); // 查看类型
			Intent wrapperIntent = Intent.createChooser(innerIntent, null);
			mContainer.getCurrentActivity().startActivityForResult(wrapperIntent, requestCode);
		}
	}


	public void chooseFile(int requestCode) {
		// 文件写入权限校验
		if (WidgetPermissionsChecker.lacksPermissions(getContainer().getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "您已取消文件权限，请手动开启文件权限");
		} else {
			Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
			String IMAGE_UNSPECIFIED = "*/*";
			innerIntent.setType(IMAGE_UNSPECIFIED); // 查看类型
			Intent wrapperIntent = Intent.createChooser(innerIntent, null);
			mContainer.getCurrentActivity().startActivityForResult(wrapperIntent, requestCode);
		}
	}

	/**
	 * Nothing is shown when checkSDcard fails. Picking an item dismisses the dialog without firing
	 * onCancel, while back or an outside tap reports a cancel through fileChooserCancel.
	 */
	public final void fileChooserFile() {
		if(XWebUtils.checkSDcard(mContainer.getCurrentActivity())){
			String[] selectPicTypeStr = { "拍照", "选择文件" };

			AlertDialog alertDialog = new AlertDialog.Builder(mContainer.getCurrentActivity()).setItems(selectPicTypeStr, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case 0:
							openCamera(UIBridge.REQ_CAMERA);
							break;
						case 1:
							chooseFile(UIBridge.REQ_FILE);
							break;
					}
				}
			}).create();
			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
					fileChooserCancel();
				}
			});
			alertDialog.show();
		}
	}

	/**
	 * Same dialog pattern as fileChooserFile, offering the camera or the image gallery with the
	 * non-crop request codes.
	 */
	public final void fileChooserPicture() {
		if(XWebUtils.checkSDcard(mContainer.getCurrentActivity())){
			String[] selectPicTypeStr = { "拍照", "相册" };

			AlertDialog alertDialog = new AlertDialog.Builder(mContainer.getCurrentActivity()).setItems(selectPicTypeStr, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case 0:
							openCamera(UIBridge.REQ_CAMERA);
							break;
						case 1:
							choosePicture(UIBridge.REQ_CHOOSE);
							break;
					}
				}
			}).create();
			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
					fileChooserCancel();
				}
			});
			alertDialog.show();
		}
	}

	/**
	 * Same camera-or-gallery dialog, but with the crop request codes, so either choice ends in
	 * startSysCrop before a file is returned.
	 */
	public final void chooseImageForCrop() {
		if(XWebUtils.checkSDcard(mContainer.getCurrentActivity())){
			String[] selectPicTypeStr = { "拍照", "相册" };

			AlertDialog alertDialog = new AlertDialog.Builder(mContainer.getCurrentActivity()).setItems(selectPicTypeStr, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case 0:
							openCamera(UIBridge.REQ_CAMERA_CROP);
							break;
						case 1:
							choosePicture(UIBridge.REQ_PICTURE_CROP);
							break;
					}
				}
			}).create();
			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
					fileChooserCancel();
				}
			});
			alertDialog.show();
		}
	}
	/**
	 *<p>描述 JS调用下载文件，下载完成后打开 Desc</br>
	 */
	public void downloadFileToBeOpened(WebDown webDown) {
		// Queues one download whose identity is its URL, typed "toBeOpen", and hands it to the
		// download receiver by local broadcast. Only receivers in this process see the broadcast.
		// getCallbackParams must be non-null, since it is serialized to a JSON string for the
		// subscriber.
		if (WidgetPermissionsChecker.lacksPermissions(getContainer().getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "您已取消文件权限，请手动开启文件权限");
		} else {
			// Called for the DownloadManager service before the broadcast is sent; its result is
			// not used.
			WidgetActivityUtils.isServiceRunning(mContainer.getCurrentActivity(), DownloadManager.class, true);

			String targetPath = XWebUtils.getDownloadToPath(mContainer.getCurrentActivity(),webDown);
			String downloadURL = webDown.getDownUrl();

			ArrayList<DownloadModel> downloadModels = new ArrayList<>();
			DownloadModel downloadModel = new DownloadModel();
			downloadModel.setIdentity(downloadURL);
			downloadModel.setDescription("文件下载完成，立即查看吗？");
			downloadModel.setDownloadURL(downloadURL);
			downloadModel.setTargetPath(targetPath.toString());
			downloadModel.setDownloadType("toBeOpen");
			DownloadSubscriber downloadSubscriber = new DownloadSubscriber();
			downloadSubscriber.setTaskId(webDown.getUniqueKey());
			downloadSubscriber.setContainerClass(mContainer.getClass());
			downloadSubscriber.setContainerHashCode(mContainer.hashCode());
			// The JS callback name and its params ride on the subscriber, which also names this
			// container's class and hash code alongside the page's unique key.
			downloadSubscriber.setJsCallback(webDown.getJsCallback());
			downloadSubscriber.setJsParams(webDown.getCallbackParams().toJSONString());
			downloadModel.setDownloadSubscriber(downloadSubscriber);

			downloadModels.add(downloadModel);

			Intent intent = new Intent("com.zennotec.download.Receiver");
			intent.putExtra("debug_whoes_command", "DownlodFile");
			intent.putExtra("extra_info",downloadModels);
			LocalBroadcastManager.getInstance(mContainer.getCurrentActivity()).sendBroadcast(intent);
		}
	}

	/**
	 * Identical to downloadFileToBeOpened except that the download type is "onlyDownload".
	 */
	public void downloadFileOnly(WebDown webDown) {


		if (WidgetPermissionsChecker.lacksPermissions(getContainer().getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "您已取消文件权限，请手动开启文件权限");
		}else {
			WidgetActivityUtils.isServiceRunning(mContainer.getCurrentActivity(), DownloadManager.class, true);

			String targetPath = XWebUtils.getDownloadToPath(mContainer.getCurrentActivity(),webDown);
			String downloadURL = webDown.getDownUrl();

			ArrayList<DownloadModel> downloadModels = new ArrayList<>();
			DownloadModel downloadModel = new DownloadModel();
			downloadModel.setIdentity(downloadURL);
			downloadModel.setDescription("文件下载完成，立即查看吗？");
			downloadModel.setDownloadURL(downloadURL);
			downloadModel.setTargetPath(targetPath.toString());
			downloadModel.setDownloadType("onlyDownload");
			DownloadSubscriber downloadSubscriber = new DownloadSubscriber();
			downloadSubscriber.setTaskId(webDown.getUniqueKey());
			downloadSubscriber.setContainerClass(mContainer.getClass());
			downloadSubscriber.setContainerHashCode(mContainer.hashCode());
			downloadSubscriber.setJsCallback(webDown.getJsCallback());
			downloadSubscriber.setJsParams(webDown.getCallbackParams().toJSONString());
			downloadModel.setDownloadSubscriber(downloadSubscriber);
			downloadModels.add(downloadModel);
			Intent intent = new Intent("com.zennotec.download.Receiver");
			intent.putExtra("debug_whoes_command", "DownlodFile");
			intent.putExtra("extra_info",downloadModels);
			LocalBroadcastManager.getInstance(mContainer.getCurrentActivity()).sendBroadcast(intent);
		}
	}
	/**
	 * Reports a dismissed chooser by passing a null Uri to fileChooserClosed.
	 */
	public void fileChooserCancel() {
		fileChooserClosed(null);
	}

	/**
	 * Returns an XFile with no path and the cancel error message, carrying the given params back
	 * through returnFileInfo.
	 */
	public void fileChooserCancel(JSONObject obj){
		XFile file = new XFile(null,obj);
		file.setErrorMessage("取消操作");
		returnFileInfo(file);
	}

	/**
	 * Does nothing in this class, so chosen files reach the page only if a subclass overrides it.
	 */
	public void returnFileInfo(XFile file){

	}

	/**
	 * Does nothing in this class; fileChooserCancel calls it with null.
	 */
	public void fileChooserClosed(Uri result) {

	}

	/**
	 * The success, error and cancel feedback calls all forward unchanged to the container's
	 * engine.
	 */
	@Override
	public void success(JSONObject json) {
		mContainer.getXEngine().success(json);
	}

	@Override
	public void error(JSONObject json) {
		mContainer.getXEngine().error(json);
	}

	@Override
	public void cancel(JSONObject json) {
		mContainer.getXEngine().cancel(json);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean ok = true;
		// Example: code 100 goes to super. Code 206 with RESULT_OK runs afterSysCameraCrop. Any
		// in-range code without RESULT_OK runs fileChooserCancel and returns true. Code 202 with
		// RESULT_OK hits the default case and returns false.
		if(requestCode < FILECHOOSER_RESULTCODE || requestCode > REQ_CROP){
			ok = super.onActivityResult(requestCode, resultCode, data);
		}else{

			if (Activity.RESULT_OK != resultCode) {


				fileChooserCancel();
			}else{
				switch(requestCode)
				{
					case UIBridge.REQ_CAMERA:
						afterSysCameraPicture(jsonParamsObject, data);
						break;
					case UIBridge.REQ_CAMERA_CROP:
						afterSysCameraCrop(jsonParamsObject, data);
						break;
					case UIBridge.REQ_CHOOSE:
						afterSysChoosePicture(jsonParamsObject, data);
						break;
					case UIBridge.REQ_PICTURE_CROP:
						afterSysPictureCrop(jsonParamsObject, data);
						break;
					case UIBridge.REQ_CROP:
						afterSysCrop(jsonParamsObject,data);
						break;
					case UIBridge.REQ_FILE:
						afterSysChooseFile(jsonParamsObject, data);
						break;
					default:
						ok = false;
						break;
				}
			}
		}

		return ok;
	}

	/**
	 * data is not used because the photo was written to the EXTRA_OUTPUT path recorded in
	 * tokenPicPath.
	 */
	public void
	afterSysCameraPicture(JSONObject paramJson,Intent data){

		XFile file = new XFile(tokenPicPath, paramJson);
		returnFileInfo(file);
	}

	public void afterSysCameraCrop(JSONObject paramJson,Intent data) {
		// The photo path comes from the preceding openCamera call.
		Uri uri = Uri.fromFile(new File(tokenPicPath));
		startSysCrop(uri);
	}

	public void afterSysChoosePicture(JSONObject paramJson,Intent data){

		// 文件写入权限校验
		if (WidgetPermissionsChecker.lacksPermissions(getContainer().getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "您已取消文件权限，请手动开启文件权限");
		}else {
			// data must carry a Uri. getFileRealPath copies the picture into a new compressed
			// jpeg, and the XFile points at that copy, not at the gallery original.
			String toPath = getFileRealPath(data.getData());
			XFile file = new XFile(toPath, paramJson);
			returnFileInfo(file);
		}
	}

	public void afterSysPictureCrop(JSONObject paramJson,Intent data){

		// 文件写入权限校验
		if (WidgetPermissionsChecker.lacksPermissions(getContainer().getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "您已取消文件权限，请手动开启文件权限");
		}else {
			// The crop works on the compressed copy, and startSysCrop derives the crop output path
			// from that copy's path.
			String toPath = getFileRealPath(data.getData());
			Uri uri = Uri.fromFile(new File(toPath));
			startSysCrop(uri);
		}
	}

    public void afterSysCrop(JSONObject paramJson,Intent data){

        // Uses the output path set by startSysCrop, not anything in data.
        XFile file = new XFile(filePathCache, paramJson);
        returnFileInfo(file);
    }

    public void afterSysChooseFile(JSONObject paramJson,Intent data){

        Uri result = data.getData();
        if(result!=null){
            String filePath = null;
            long fileSize = 0;
            // The XFile starts with a null path and is filled in by initResource once the real
            // path and size are known.
            XFile file = new XFile(filePath, paramJson);

            if (XWebUtils.isSchemaUri(result, "content")) {
                filePath = XWebUtils.getUriPath(mContainer.getCurrentActivity(), result);
                fileSize = WidgetFileUtils.getFileLengthB(filePath);
            } else {
                filePath = result.getPath();
                fileSize = WidgetFileUtils.getFileLengthB(filePath);
            }

            file.initResource(filePath);

            // A missing or zero "size" means no limit, since fastjson's getLongValue yields 0 for
            // a missing key. Example: size 1048576 with a 2,000,000-byte file clears the path and
            // sets the too-large message. A 0-byte file instead gets the empty-file message from
            // the next check.
            long maxLength = paramJson.getLongValue("size");
            if (maxLength > 0 && fileSize > maxLength) {
                filePath = null;
                file.initResource(filePath);
                file.setErrorMessage("选择文件太大了");
            }
            if (fileSize <= 0) {
                filePath = null;
                file.initResource(filePath);
                file.setErrorMessage("选择文件是空文件");
            }
            returnFileInfo(file);
        }else{
            XFile file = new XFile(null, paramJson);
            returnFileInfo(file);
        }
    }

	public void startSysCrop(Uri uri) {

			// 开始裁剪图片
			Intent intent = new Intent("com.android.camera.action.CROP");
            Uri inputUri = uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                inputUri = FileProvider.getUriForFile(getContainer().getCurrentActivity(),WidgetConstantUtils.getFileProviderAuthority(mContainer.getCurrentActivity()), new File(uri.getPath()));     //通过FileProvider创建一个content类型的Uri

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

			intent.setDataAndType(inputUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 100);
			intent.putExtra("outputY", 100);
			intent.putExtra("noFaceDetection", true); // no face detection
			intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
			filePathCache = BasicConstants.getImageCompressPath(uri.getPath());
			Uri outputUri = Uri.fromFile(new File(filePathCache));
			try {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
			} catch (Exception e) {
				WidgetLogger.e("", e.getMessage());
			}
			intent.putExtra("return-data", true);
			mContainer.getCurrentActivity().startActivityForResult(intent, UIBridge.REQ_CROP);


	}

	public static Uri getImageContentUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);

		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));
			Uri baseUri = Uri.parse("content://media/external/images/media");
			return Uri.withAppendedPath(baseUri, "" + id);
		} else {
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return context.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	/**
	 * Uses the URI path directly when that file exists; otherwise it reads the DATA column through
	 * managedQuery. The picture is then compressed into a fresh jpeg path, from the URI when no
	 * path was found, or from the path when checkPictureType accepts it. toPath is returned in
	 * every case, including when nothing was written to it.
	 */
	@SuppressWarnings("deprecation")
	public String getFileRealPath(Uri uri) {
		String path = uri.getPath();
		File file = new File(path);

		if(!file.exists())
		{
			String[] proj = new String[] { MediaStore.Images.Media.DATA };
			Cursor cursor = mContainer.getCurrentActivity().managedQuery(uri, proj, null, null, null);
			// A null cursor or a missing DATA column gives -1, which leaves path null and sends
			// the compression through the Uri-based overload.
			int column_index = null == cursor ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
		}
		String toPath = WidgetFileUtils.getTakePicPath(mContainer.getCurrentActivity(), "jpeg");
		if(StringUtils.isBlank(path)){
			XWebUtils.compressPicture(mContainer.getCurrentActivity(),uri,toPath);
		}else{
			if(XWebUtils.checkPictureType(mContainer.getCurrentActivity(),path)!=null){
				XWebUtils.compressPicture(path,toPath, XWebUtils.DEFAULT_QUALITY);
			}
		}

		return toPath;
	}
}
