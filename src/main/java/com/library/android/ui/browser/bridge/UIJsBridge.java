/*
 * Exposes native Android features to the page running in the container's web view. Each
 * JavaScript-facing method parses a JSON string and checks the runtime permission it needs,
 * usually showing a toast and stopping when it is missing. Most then record the action with
 * Recorder.r and either delegate to the container or start an activity. Results go back to the
 * page through the inherited success and error methods, which receive a JSON object whose
 * "callback" names the script function and whose "params" holds the payload. Activity-based
 * features start with request codes 210 to 220, and onActivityResult routes each result to its
 * callback method. Some state must survive between launch and result: the photo path in
 * tokenPicPath and the QR callback name kept in the container's JsCallBack.
 */
package com.library.android.ui.browser.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.android.ui.activity.basic.JsActivity;
import com.library.android.ui.browser.chrome.XWebChromeAboveAndroid5;
import com.library.android.ui.browser.chrome.XWebChromeBelowAndroid5;
import com.library.android.ui.browser.dialog.ConfirmAlertDialog;
import com.library.android.ui.browser.memcache.WebViewMemcacheManager;
import com.library.android.ui.browser.model.QrScanRequest;
import com.library.android.ui.browser.model.WebDown;
import com.library.android.ui.browser.model.WebFile;
import com.library.android.ui.browser.model.XFile;
import com.library.android.ui.camera.WidgetCameraActivity;
import com.library.android.ui.camera.model.WidgetPictureModel;
import com.library.android.ui.container.basic.JsContainer;
import com.library.android.ui.media.audioRecord.AudioRecordHelper;
import com.library.android.ui.media.model.AudioRecordRequest;
import com.library.android.ui.media.model.MediaModel;
import com.library.android.ui.media.model.PlayMediaRequest;
import com.library.android.ui.media.videoplayer.VideoPlayerActivity;
import com.library.android.ui.photo.slider.model.PhotoSliderModel;
import com.library.android.ui.router.RouterSegue;
import com.library.android.ui.utils.XWebUtils;
import com.library.android.ui.zxing.portrait.CaptureActivity;
import com.library.android.widget.activity.basic.XActivity;
import com.library.android.widget.annotation.HappDeprecated;
import com.library.android.widget.config.WidgetConfigProperties;
import com.library.android.widget.container.basic.XContainer;
import com.library.android.widget.plug.recorder.ErrorHandler;
import com.library.android.widget.plug.recorder.Recorder;
import com.library.android.widget.plug.recorder.model.CustomizeInfo;
import com.library.android.widget.plug.recorder.model.FrontInfo;
import com.library.android.widget.plug.recorder.model.HappInfo;
import com.library.android.widget.plug.retimer.RemoteDateManager;
import com.library.android.widget.plug.upload.model.UploadTaskModel;
import com.library.android.widget.plug.upload.service.UploadManagerUtils;
import com.library.android.widget.utils.basic.WidgetConstantUtils;
import com.library.android.widget.utils.basic.WidgetFileUtils;
import com.library.android.widget.utils.log.WidgetLogger;
import com.library.android.widget.utils.natives.WidgetDialogUtils;
import com.library.android.widget.utils.settings.WidgetPackageUtils;
import com.library.android.widget.utils.settings.WidgetPermissionsChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Request codes 210 (QR capture), 211 (media collection), 212 (photo) and 220 (scan) form the
 * range 210 to 220 that onActivityResult claims. Any new code for this bridge must fall inside
 * that range and get its own switch case, or it reaches the default branch and returns false.
 */
public class UIJsBridge extends UIBridge {

	// 二维码
	public static final int REQ_QR_CODE = 210;
	// 采集
	public static final int REQ_COLLECT_MIDEA = 211;
	// 拍照
	public static final int REQ_TAKE_PHOTO = 212;
	// 扫描
	public static final int REQ_QR_CODE_SCAN = 220;

	public UIJsBridge(XContainer container) {
		super(container);
	}

	@Override
	public JsContainer getContainer() {
		// Narrows the inherited container to JsContainer. The cast throws ClassCastException if
		// this bridge was built with a container of any other kind.
		return (JsContainer) super.getContainer();
	}

	public JsActivity getXActivity() {
		// Yields null whenever the current activity is not an XActivity, so callers such as
		// shootPicture depend on the activity passing that check.
		return (getContainer().getCurrentActivity() instanceof XActivity) ? (JsActivity) getContainer()
				.getCurrentActivity() : null;
	}

	/**
	 * webview截屏
	 * 
	 * @param jsonParams
	 */
	@JavascriptInterface
	public void nativeDoWebViewScreenShot(String jsonParams) {
		JSONObject jsonObj = JSONObject.parseObject(jsonParams);
		String filename = jsonObj.getString("fileName");
		String jsCallback = jsonObj.getString("jsCallback");
		// 收集行为
		HappInfo happInfo = new HappInfo(getContainer().getProjectName(), "webview做截屏",
				"nativeDoWebViewScreenShot");
		// The action is recorded before the screenshot is attempted, so it is logged even when the
		// shot later fails.
		Recorder.r(happInfo);
		webViewScreenShot(filename, jsCallback);
	}

	/**
	 * 显示loading
	 * 
	 * @param jsonParams
	 */
	@JavascriptInterface
	public void zennotecBlockUI(String jsonParams) {
		JSONObject jsonObj = JSONObject.parseObject(jsonParams);
		// getBoolean returns a Boolean, and assigning it to a primitive unboxes it. A missing
		// "fullscreen" key therefore throws a NullPointerException here.
		boolean fullscreen = jsonObj.getBoolean("fullscreen");
		// The container itself, not its current activity, is tested against JsActivity. When it is
		// not one, the call does nothing.
		if (getContainer() instanceof JsActivity) {
			((JsActivity) getContainer()).zennotecBlockUI(fullscreen);
		}
	}

	/**
	 * 关闭loading
	 * 
	 * @param jsonParams
	 */
	@JavascriptInterface
	public void zennotecUnblockUI(String jsonParams) {
		if (getContainer() instanceof JsActivity) {
			((JsActivity) getContainer()).zennotecUnblockUI();
		}
	}

	/**
	 * 清除CDR缓存
	 * 
	 * @param jsonParams
	 */
	@JavascriptInterface
	public void nativeDoDelCdrCacheDir(String jsonParams) {
		// 收集行为
		HappInfo happInfo = new HappInfo(getContainer().getProjectName(), "CDR组件", "nativeDoDelCdrCacheDir",
				jsonParams);
		Recorder.r(happInfo);
		// Created before the try so the catch can still report an error. If parsing failed first,
		// the object has no "callback" entry.
		JSONObject returnData = new JSONObject();
		try {
			String jsCallback = JSONObject.parseObject(jsonParams).getString("jsCallback");
			returnData.put("callback", jsCallback);
			JSONObject params = new JSONObject();
			// The result of delCacheDir picks the channel: true is sent through success with
			// isSuccess true, and false through error with isSuccess false.
			if (delCacheDir()) {
				params.put("isSuccess", true);
				returnData.put("params", params);
				success(returnData);
			} else {
				params.put("isSuccess", false);
				returnData.put("params", params);
				error(returnData);
			}
		} catch (Exception e) {
			WidgetLogger.e("UIBridge", "nativeDoDelCdrCacheDir，json参数错误");
			error(returnData);
		}
	}

	/**
	 * Writes a PNG of the web view to the app's download cache and returns its absolute path. It
	 * returns null when the storage permission is missing, the name escapes the cache directory,
	 * no bitmap is available or writing fails. Apart from the permission case, the page also hears
	 * the result through jsCallback.
	 */
	public String webViewScreenShot(String filename, String jsCallback) {
		String fname = null;
		// Without storage permission only a toast appears. No callback reaches the page and the
		// method returns null.
		if (WidgetPermissionsChecker.lacksPermissions(getContainer().getCurrentActivity(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "您已取消文件权限，请手动开启文件权限");
		} else {
			JSONObject returnData = new JSONObject();
			returnData.put("callback", jsCallback);
			// 构造文件路径: 缓存目录/filename.png
			File cacheDir = WidgetFileUtils.getOwnCacheDirectory(getContainer().getCurrentActivity(),
					WidgetConfigProperties.FILE_DIR + "/download/");

			// Example: with filename "shot" and a cache directory of /x/download, the target is
			// /x/download/shot.png.
			StringBuffer targetPath = new StringBuffer(cacheDir.getAbsolutePath());
			targetPath.append("/").append(filename).append(".png");
			fname = targetPath.toString();
			// Rejects names that resolve outside the cache directory. For example, "../a" resolves
			// one level up and fails the prefix test in isInsideDirectory.
			if (!isInsideDirectory(cacheDir, new File(fname))) {
				WidgetLogger.e("UIBridge", "webViewScreenShot，文件名不合法");
				error(returnData);
				return null;
			}

			// Enabling and then building the drawing cache makes getDrawingCache return the view's
			// current rendering. getDrawingCache can still return null, which the next branch
			// handles.
			getContainer().getXEngine().setDrawingCacheEnabled(true);
			getContainer().getXEngine().buildDrawingCache();
			Bitmap bitmap = getContainer().getXEngine().getDrawingCache();

			if (bitmap != null) {
				WidgetLogger.w("bitmapgot!");
				try {
					File file = new File(fname);
					// The parent directories are created only when they are missing.
					// FileOutputStream creates the file itself in either case.
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
						file.createNewFile();
					}
					FileOutputStream out = new FileOutputStream(file);
					// 写入
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					WidgetLogger.w("file" + fname + "output done.");
				} catch (Exception e) {
					error(returnData);
					WidgetLogger.e("UIBridge", e);
					return null;
				}

				// params is the plain path string, not a JSON object.
				returnData.put("params", fname);
				success(returnData);
			} else {
				WidgetLogger.w("bitmap is NULL!");
				error(returnData);
				fname = null;
			}
		}
		return fname;
	}

	/**
	 * Compares canonical paths, which resolves "." and ".." segments and symbolic links. A
	 * separator is appended to the base so that "/a/b" does not match "/a/bc/f". The target "/a/b"
	 * itself also fails, because it lacks the trailing separator. Any IOException while resolving
	 * is treated as outside.
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 行为收集（已废弃）
	 */
	@JavascriptInterface
	@HappDeprecated("行为收集废弃方法")
	public void jsEventRecord(String paramsStr) {
	}

	/**
	 * 接收js方面的自定义事件监听方法
	 * 
	 * @param stringJsonParams
	 *            js中监听事件的参数，需包含type
	 */
	@JavascriptInterface
	public void registNativeDoEventReceiver(String stringJsonParams) {
		JSONObject jsonParamsObject = null;
		// Blank input becomes an empty object, so it falls through to the missing-type warning
		// rather than failing to parse.
		if (StringUtils.isBlank(stringJsonParams)) {
			jsonParamsObject = new JSONObject();
		} else {
			jsonParamsObject = JSONObject.parseObject(stringJsonParams);
		}

		if (StringUtils.isBlank(jsonParamsObject.getString("type"))) {
			WidgetLogger.w("UIBridge", "nativeDoEventListener.type is null,event failed");
		} else {
			getContainer().registNativeDoEventReceiver(jsonParamsObject);
		}
	}

	/**
	 * 图片浏览
	 * 
	 * @param stringJsonParams
	 */
	@JavascriptInterface
	public void nativeDoPhotoSlider(String stringJsonParams) {
		// 收集行为
		HappInfo happInfo = new HappInfo(getContainer().getProjectName(), "图片浏览组件", "nativeDoPhotoSlider",
				stringJsonParams);
		Recorder.r(happInfo);
		// Every slider is converted into a model. Only the one whose index equals "current" is
		// flagged, and an out-of-range index leaves none flagged. Any parse or conversion failure
		// returns before anything is shown.
		ArrayList<PhotoSliderModel> photoSliderModels = new ArrayList<PhotoSliderModel>();
		try {
			JSONObject jsonObject = JSONObject.parseObject(stringJsonParams);
			int current = jsonObject.getIntValue("current");
			JSONArray sliders = jsonObject.getJSONArray("sliders");
			for (int i = 0; i < sliders.size(); i++) {
				PhotoSliderModel photoSliderModel = JSONObject.toJavaObject(sliders.getJSONObject(i),
						PhotoSliderModel.class);
				if (current == i) {
					photoSliderModel.setCurrent(true);
				}
				photoSliderModels.add(photoSliderModel);
			}
		} catch (Exception e) {
			WidgetLogger.e("UIBridge", "图片浏览器，json参数错误");
			return;
		}
		photoSliderShow(photoSliderModels);
	}

	/**
	 * 上传
	 * 
	 * @param stringJsonParams
	 */
	@JavascriptInterface
	public void nativeDoUpload(String stringJsonParams) {
		// The storage check comes first. When it fails, nothing is recorded or parsed.
		if (WidgetPermissionsChecker.lacksPermissions(getContainer().getCurrentActivity(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "您已取消文件权限，请手动开启文件权限");
		} else {
			// 收集行为
			HappInfo happInfo = new HappInfo(getContainer().getProjectName(), "上传组件", "nativeDoUpload",
					stringJsonParams);
			Recorder.r(happInfo);

			JSONObject object = null;
			try {
				object = JSONObject.parseObject(stringJsonParams);
			} catch (Exception e) {
				WidgetLogger.e("UIBridge", "H5启动原生上传失败，json参数错误");
				return;
			}

			// createUploadTask builds the task from the whole parsed object, and the inherited
			// doUpload starts it.
			UploadTaskModel uploadTaskModel = UploadManagerUtils.createUploadTask(object);
			doUpload(uploadTaskModel);
		}
	}

	/**
	 * 磁盘数据加密硬存储
	 * 
	 * @param jsonParams
	 */
	@JavascriptInterface
	public void diskcachePut(String jsonParams) {
		JSONObject jsonObj = JSONObject.parseObject(jsonParams);
		String key = jsonObj.getString("key");
		String value = jsonObj.getString("value");
		// Delegates to the private overload, which passes key and value to the container's disk
		// cache.
		diskcachePut(key, value);
	}

	/**
	 * 磁盘数据加密硬存储
	 * 
	 * @param key
	 * @param value
	 */
	private void diskcachePut(String key, String value) {
		getContainer().diskcachePut(key, value);
	}

	/**
	 * 磁盘数据解密硬读取,回调异步接口
	 * 
	 * @param jsonParams
	 */
	@JavascriptInterface
	public void diskcacheGet(String jsonParams) {
		JSONObject jsonObj = JSONObject.parseObject(jsonParams);
		String key = jsonObj.getString("key");
		String jsCallback = jsonObj.getString("jsCallback");
		// Asynchronous read: the container delivers the value to jsCallback rather than returning
		// it.
		diskcacheGet(key, jsCallback);
	}

	/**
	 * 磁盘数据解密读取,调用js中的callback回调
	 * 
	 * @param key
	 * @param jsCallback
	 */
	private void diskcacheGet(String key, String jsCallback) {
		getContainer().diskcacheGet(key, jsCallback);
	}

	/**
	 * 磁盘数据解密硬读取,直接返回同步接口
	 * 
	 * @param key
	 * @return
	 */
	@JavascriptInterface
	public String diskcacheDirectGet(String key) {
		// Synchronous read: the value is returned straight to the calling script. The argument is
		// the raw key, not JSON.
		return getContainer().diskcacheDirectGet(key);
	}

	/**
	 * 存储key到内存中
	 * 
	 * @param jsonParams
	 */
	@JavascriptInterface
	public void memcachePut(String jsonParams) {
		JSONObject jsonObj = JSONObject.parseObject(jsonParams);
		String key = jsonObj.getString("key");
		String value = jsonObj.getString("value");
		memcachePut(key, value);
	}

	/**
	 * 存储key到内存中
	 * 
	 * @param key
	 * @param value
	 */
	private void memcachePut(String key, String value) {
		getContainer().memcachePut(key, value);
	}

	/**
	 * 根据key获取到value,回调异步接口
	 * 
	 * @param jsonParams
	 */
	@JavascriptInterface
	public void memcacheGet(String jsonParams) {
		JSONObject jsonObj = JSONObject.parseObject(jsonParams);
		String key = jsonObj.getString("key");
		String jsCallback = jsonObj.getString("jsCallback");
		memcacheGet(key, jsCallback);
	}

	/**
	 * 根据key获取到value,调用js中的callback回调
	 * 
	 * @param key
	 * @param jsCallback
	 */
	private void memcacheGet(String key, String jsCallback) {
		getContainer().memcacheGet(key, jsCallback);
	}

	/**
	 * 设置项目名称
	 * 
	 * @param name
	 */
	@JavascriptInterface
	public void setProjectName(String name) {
		// Blank names are ignored and the previous project name is kept. The literal string
		// "undefined" is stored as an empty name.
		if (!StringUtils.isBlank(name)) {
			String projectName = StringUtils.equals("undefined", name) ? "" : name;
			getContainer().setProjectName(projectName);
		}
	}

	/**
	 * 自定义事件监听
	 * 
	 * @param eventType
	 *            事件类型
	 */
	@JavascriptInterface
	public void nativeDoEventListener(String eventType) {
		getContainer().nativeDoEventListener(eventType);
	}

	/**
	 * 监听物理返回键之返回页面
	 * 
	 * @param goUrl
	 *            返回的步数，非数字时按地址返回
	 */
	@JavascriptInterface
	public void historyBack(String goUrl) {
		// A numeric argument is treated as a history step count, and anything else as a URL.
		// Example: "-1" calls historyBack(-1), while "index.html" fails parseInt and calls
		// historyBack("index.html").
		int go = 0;
		try {
			go = Integer.parseInt(goUrl);
		} catch (NumberFormatException e) {
			getContainer().historyBack(goUrl);
			return;
		}
		getContainer().historyBack(go);
	}

	/**
	 * 更多设置的显示/隐藏
	 * 
	 * @param settingText
	 */
	@JavascriptInterface
	public void settingSetShow(boolean settingText) {
		getContainer().setCustomSetting(settingText);
	}

	/**
	 * 更多设置文字
	 * 
	 * @param jsonParams
	 */
	@JavascriptInterface
	public void settingSetText(String jsonParams) {
		JSONObject jsonObj = JSONObject.parseObject(jsonParams);
		String text = jsonObj.getString("text");
		String colorString = jsonObj.getString("color");
		// getInteger is unboxed into an int, so a missing "size" throws a NullPointerException.
		// The same holds for titleSetText and homeSetText.
		int size = jsonObj.getInteger("size");

		getContainer().settingSetText(text, colorString, size);
	}

	/**
	 * 更多设置背景图片
	 * 
	 * @param bg
	 */
	@JavascriptInterface
	public void settingSetBG(String bg) {
		getContainer().settingSetBG(bg);
	}

	/**
	 * 设置标题文字
	 * 
	 * @param jsonParams
	 */
	@JavascriptInterface
	public void titleSetText(String jsonParams) {
		JSONObject jsonObj = JSONObject.parseObject(jsonParams);
		String text = jsonObj.getString("text");
		String colorString = jsonObj.getString("color");
		int size = jsonObj.getInteger("size");

		getContainer().titleSetText(text, colorString, size);
	}

	/**
	 * 标题文字的显示/隐藏
	 * 
	 * @param jsonParams
	 */
	@JavascriptInterface
	public void titleSetShow(String jsonParams) {
		JSONObject jsonObj = JSONObject.parseObject(jsonParams);
		boolean visible = jsonObj.getBoolean("visible");
		// false maps to View.GONE rather than INVISIBLE, so the title also gives up its layout
		// space. homeSetIcon and homeSetLogo follow the same rule.
		if (visible) {
			getContainer().titleSetShow(View.VISIBLE);
		} else {
			getContainer().titleSetShow(View.GONE);
		}
	}

	/**
	 * Home文字
	 * 
	 * @param jsonParams
	 */
	@JavascriptInterface
	public void homeSetText(String jsonParams) {
		JSONObject jsonObj = JSONObject.parseObject(jsonParams);
		String text = jsonObj.getString("text");
		String colorString = jsonObj.getString("color");
		int size = jsonObj.getInteger("size");

		getContainer().homeSetText(text, colorString, size);
	}

	/**
	 * Home图片的显示/隐藏
	 * 
	 * @param jsonParams
	 */
	@JavascriptInterface
	public void homeSetIcon(String jsonParams) {
		JSONObject jsonObj = JSONObject.parseObject(jsonParams);
		boolean visible = jsonObj.getBoolean("visible");
		if (visible) {
			getContainer().homeSetIcon(View.VISIBLE);
		} else {
			getContainer().homeSetIcon(View.GONE);
		}
	}

	/**
	 * Logo图片的显示/隐藏
	 * 
	 * @param jsonParams
	 */
	@JavascriptInterface
	public void homeSetLogo(String jsonParams) {
		JSONObject jsonObj = JSONObject.parseObject(jsonParams);
		boolean visible = jsonObj.getBoolean("visible");
		if (visible) {
			getContainer().homeSetLogo(View.VISIBLE);
		} else {
			getContainer().homeSetLogo(View.GONE);
		}
	}

	/**
	 * 拍照
	 * 
	 * @param webView
	 */
	@JavascriptInterface
	public void shootPicture(WebView webView) {
		// Storage permission is checked before camera permission, so only the first missing one is
		// reported.
		if (WidgetPermissionsChecker.lacksPermissions(getContainer().getCurrentActivity(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "您已取消文件权限，请手动开启文件权限");
		} else if (WidgetPermissionsChecker.lacksPermissions(getContainer().getCurrentActivity(),
				Manifest.permission.CAMERA)) {
			WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "您已取消相机权限，请手动开启相机权限");
		} else {
			// 收集行为
			HappInfo happInfo = new HappInfo(getContainer().getProjectName(), "拍照", "shootPicture");
			Recorder.r(happInfo);
			if (getContainer() != null) {
				// The path is kept in the inherited tokenPicPath field, because the camera returns
				// no path. shootPictureCallBack reads it when the REQ_TAKE_PHOTO result arrives.
				tokenPicPath = WidgetFileUtils.getTakePicPath(getContainer().getCurrentActivity(), "jpeg");
				final File out = new File(tokenPicPath);
				final Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri uri = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					uri = FileProvider.getUriForFile(getXActivity(),
							WidgetConstantUtils.getFileProviderAuthority(getXActivity()), out);
					imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					imageCaptureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				} else {
					uri = Uri.fromFile(out);
				}
				imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				imageCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				// The result comes back through onActivityResult with REQ_TAKE_PHOTO.
				getContainer().getCurrentActivity().startActivityForResult(imageCaptureIntent, REQ_TAKE_PHOTO);
			}
		}
	}

	/**
	 * 强制更新
	 * 
	 * @param jsCallback
	 */
	@JavascriptInterface
	public void forceUpdate(String jsCallback) {
		if (getContainer() instanceof JsActivity) {
			((JsActivity) getContainer()).forceUpdate(jsCallback);
		}
	}

	/**
	 * openNativeActivity(原生页面中用于跳转页面)
	 */
	@JavascriptInterface
	public void openNativeActivity(String jsonParams) {
		// 跳转的activity名称
		JSONObject jsonObj = JSONObject.parseObject(jsonParams);
		String nativeActivity = jsonObj.getString("activity");
		String stringJsonParams = jsonObj.getString("params");
		String target = jsonObj.getString("target");
		// The activity name, its parameter string and the target are passed unchanged to
		// RouterSegue, which performs the navigation.
		new RouterSegue(getContainer().getCurrentActivity()).openNativeActivity(nativeActivity, stringJsonParams,
				target);
	}

	/**
	 * 根据key获取到value,同步接口
	 * 
	 * @param key
	 */
	@JavascriptInterface
	public String memcacheDirectGet(String key) {
		String value = "";
		try {
			// A missing key makes get return null, and the chained getValue throws. The empty
			// catch turns that into the initial empty string, so the page always receives a
			// string.
			value = WebViewMemcacheManager.getInstance().getMemcacheMap().get(key).getValue();
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * js前端日志收集
	 * 
	 * @param jsonStr
	 */
	@JavascriptInterface
	public void recordFrontInfo(String jsonStr) {
		JSONObject obj = JSONObject.parseObject(jsonStr);
		String projectName = obj.getString("projectName");
		// dataType is unboxed to an int, so it must be present. A blank projectName falls back to
		// the container's project name.
		int dataType = obj.getInteger("dataType");
		String url = obj.getString("url");
		String msg = obj.getString("pageMessage");
		if (StringUtils.isBlank(projectName)) {
			projectName = getContainer().getProjectName();
		}
		FrontInfo info = new FrontInfo(projectName, dataType, url, msg);
		Recorder.r(info);
	}

	/**
	 * js前端自定义日志收集
	 * 
	 * @param jsonStr
	 */
	@JavascriptInterface
	public void recordCustomInfo(String jsonStr) {
		JSONObject obj = JSONObject.parseObject(jsonStr);
		// An empty object records nothing. Otherwise missing fields get defaults: code 0, and
		// empty url and message.
		if (!obj.isEmpty()) {
			String projectName = obj.getString("projectName");
			Integer code = obj.getInteger("code");
			String url = obj.getString("url");
			String msg = obj.getString("dataMessage");
			if (StringUtils.isBlank(projectName)) {
				projectName = getContainer().getProjectName();
			}
			if (code == null) {
				code = 0;
			}
			if (url == null) {
				url = "";
			}
			if (msg == null) {
				msg = "";
			}
			CustomizeInfo info = new CustomizeInfo(projectName, code, 1, url, msg);
			Recorder.r(info);
		}
	}

	/**
	 * 获取app版本信息
	 */
	@JavascriptInterface
	public void packageInfo(String jsCallback) {
		// 收集行为
		HappInfo happInfo = new HappInfo(getContainer().getProjectName(), "获取app信息", "packageInfo");
		Recorder.r(happInfo);
		JSONObject returnData = new JSONObject();
		// params carries the version name as a plain string.
		String versionName = WidgetPackageUtils.getVersionName();

		returnData.put("callback", jsCallback);
		returnData.put("params", versionName);
		success(returnData);
	}

	/**
	 * post请求选择本地文件,支持图片
	 * 
	 * @param stringJsonParams
	 */
	@JavascriptInterface
	public void nativeDoChooseFile(String stringJsonParams) {
		// 收集行为
		HappInfo happInfo = new HappInfo(getContainer().getProjectName(), "选择文件组件", "nativeDoChooseFile",
				stringJsonParams);
		Recorder.r(happInfo);
		JSONObject jsonParamsObject = null;
		if (StringUtils.isBlank(stringJsonParams)) {
			jsonParamsObject = new JSONObject();
		} else {
			jsonParamsObject = JSONObject.parseObject(stringJsonParams);
		}

		// fileType is the only field required here. Without it the request is logged and dropped.
		if (StringUtils.isBlank(jsonParamsObject.getString("fileType"))) {
			WidgetLogger.w("UIBridge", "nativeDoChooseFile.fileType is null,event failed");
		} else {
			doChooseFile(jsonParamsObject);
		}
	}

	/**
	 * 启动二维码采集
	 */
	@JavascriptInterface
	public void qRCodeCapture(String jsCallback) {
		if (WidgetPermissionsChecker.lacksPermissions(getContainer().getCurrentActivity(), Manifest.permission.CAMERA)) {
			WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "您已取消相机权限，请手动开启相机权限");
		} else {
			// 收集行为
			HappInfo happInfo = new HappInfo(getContainer().getProjectName(), "扫描二维码", "qRCodeCapture");
			Recorder.r(happInfo);
			// The callback name is stored before the scanner starts, because qRCodeCaptureCallBack
			// reads it back from the container after the activity returns.
			getContainer().getJsCallBack().setJsCallbackQRCode(jsCallback);
			qRCodeCapture(REQ_QR_CODE);
		}
	}

	/**
	 * 文件调起/系相册返回文件结束时:成功时走此逻辑
	 */
	@Override
	public void returnFileInfo(final XFile file) {
		// Only pages whose current URL is registered in the file-choose map get a reply. The reply
		// is built and sent on the UI thread via runOnUiThread.
		if (getContainer().getFileChooseMap().containsKey(getContainer().getXEngine().getUrl())) {
			getContainer().getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JSONObject returnData = new JSONObject();
					// The callback string is produced from the file's JSON form by the container's
					// JsCallBack.
					String jsCallbackStr = getContainer().getJsCallBack().getJsCallbackFileChooseClick(file.toJsonObject());
					returnData.put("callback", jsCallbackStr);
					success(returnData);
				}
			});

		}
	}

	/**
	 * 文件调起/系相册返回文件时结束时:取消时走此逻辑
	 */
	@Override
	public void fileChooserCancel() {
		// A pending WebView file-chooser callback is answered with null, so the page's file input
		// learns that nothing was chosen. The older uploadMessage callback is tried before the
		// Android 5+ one. Only when neither is pending are both fields cleared.
		if (getContainer().getxWebChromeClient().getUploadMessage() != null) {
			getContainer().getxWebChromeClient().getUploadMessage().onReceiveValue(null);
		} else if (getContainer().getxWebChromeClient().getUploadCallbackAboveL() != null) {
			getContainer().getxWebChromeClient().getUploadCallbackAboveL().onReceiveValue(null);
		} else {
			getContainer().getxWebChromeClient().setUploadMessage(null);
			getContainer().getxWebChromeClient().setUploadCallbackAboveL(null);
		}
		super.fileChooserCancel();
	}

	/**
	 * 文件调起/捕捉相片关闭页面时:走此逻辑
	 */
	@Override
	public void fileChooserClosed(Uri result) {
		// Clears whichever chooser callback is pending without invoking it, then reports the
		// chosen path to the page instead.
		if (getContainer().getxWebChromeClient().getUploadMessage() != null) {
			getContainer().getxWebChromeClient().setUploadMessage(null);
		} else if (getContainer().getxWebChromeClient().getUploadCallbackAboveL() != null) {
			getContainer().getxWebChromeClient().setUploadCallbackAboveL(null);
		} else {
			getContainer().getxWebChromeClient().setUploadMessage(null);
			getContainer().getxWebChromeClient().setUploadCallbackAboveL(null);
		}
		JSONObject returnData = new JSONObject();
		if (result != null) {
			if (XWebUtils.isSchemaUri(result, ContentResolver.SCHEME_CONTENT)) {
				returnData.put("callback", getContainer().getJsCallBack()
						.getJsCallbackFileChooseClick(XWebUtils.getUriPath(getContainer().getCurrentActivity(), result)));
			} else {// file协议
				returnData.put("callback", getContainer().getJsCallBack().getJsCallbackFileChooseClick(result.getPath()));
			}
		} else {
			returnData.put("callback", getContainer().getJsCallBack().getJsCallbackFileChooseClick(""));
		}
		success(returnData);
	}

	/**
	 * 文件下载/打开相关文件
	 * 
	 * @param jsonParams
	 */
	@JavascriptInterface
	public void openDownloadLine(String jsonParams) {
		// 收集行为
		HappInfo happInfo = new HappInfo(getContainer().getProjectName(), "下载文件组件", "openDownloadLine", jsonParams);
		Recorder.r(happInfo);
		WebDown webDown = null;
		try {
			JSONObject jsonObject = JSONObject.parseObject(jsonParams);
			webDown = JSONObject.toJavaObject(jsonObject, WebDown.class);
			// The download's callback is stored in the memory cache under "editCallBack".
			// nativeDoOpenFile uses the same key, so the most recent call overwrites the earlier
			// value.
			memcachePut("editCallBack", webDown.getJsCallback());
		} catch (Exception e) {
			WidgetLogger.e("UIBridge", "下载参数解析异常");
			WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "下载文件信息不完整，不能下载");
			return;
		}

		String downType = webDown.getDownType();
		// downType is compared case-insensitively: "toBeOpen" downloads and opens, "onlyDownload"
		// only downloads, and other values are logged and ignored.
		if (StringUtils.equalsIgnoreCase(downType, "toBeOpen")) {// 下载并打开文件
			downloadFileToBeOpened(webDown);
		} else if (StringUtils.equalsIgnoreCase(downType, "onlyDownload")) {// 仅下载文件
			downloadFileOnly(webDown);
		} else {
			WidgetLogger.e("UIBridge", "不支持" + downType + "类型的下载方式");
		}

	}

	/**
	 * 页面出现Toast提示，Toast
	 */
	@JavascriptInterface
	public void showNativeToast(String jsonParmas) {
		JSONObject jsonObj = JSONObject.parseObject(jsonParmas);

		// message is read before duration is parsed, so the catch branch can still show it.
		String toast = "";
		try {
			toast = jsonObj.getString("message");
			// A numeric duration such as "3000" shows the toast with the default length. A
			// non-numeric one goes to the catch, where "long" (in any case) gives LENGTH_LONG and
			// anything else gives LENGTH_SHORT. A missing duration also throws
			// NumberFormatException from parseInt and ends up short.
			Integer.parseInt(jsonObj.getString("duration"));
		} catch (NumberFormatException e) {
			int showTime = StringUtils.equalsIgnoreCase("long", jsonObj.getString("duration")) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
			WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), toast, showTime);
			return;
		}

		WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), toast);
	}

	/**
	 * 设置时间
	 */
	@JavascriptInterface
	public void setDate(final String jsonParams) {
		JSONObject jsonObj = JSONObject.parseObject(jsonParams);
		String callBackId = jsonObj.getString("jsCallback");
		// "param" is itself a JSON string holding "date" and an optional "dateFormat". It is
		// parsed separately below.
		String paramsStr = jsonObj.getString("param");
		// 收集行为
		HappInfo happInfo = new HappInfo(getContainer().getProjectName(), "时间组件", "setDate", paramsStr);
		Recorder.r(happInfo);
		// With a blank param, only a level-2 log entry is written and the page receives no
		// callback.
		if (StringUtils.isBlank(paramsStr)) {
			getContainer().getXEngine().logger(2, "setDate的参数异常");
		} else {
			JSONObject returnData = new JSONObject();
			returnData.clear();
			returnData.put("callback", callBackId);
			try {
				JSONObject params = JSONObject.parseObject(paramsStr);
				String dateStr = params.getString("date");
				String dateFormat = params.getString("dateFormat");

				if (StringUtils.isBlank(dateStr)) {
					getContainer().getXEngine().logger(2, "setDate的date参数异常");
				} else {
					if (StringUtils.isBlank(dateFormat)) {
						// When no format is given, the date string must match "yyyy-MM-dd
						// HH:mm:ss".
						dateFormat = "yyyy-MM-dd HH:mm:ss";
					}
					// setCurrentDate reports whether the date was accepted, which selects the
					// success or error callback. Neither carries params.
					if (RemoteDateManager.getInstance().setCurrentDate(dateStr, dateFormat)) {
						success(returnData);
					} else {
						error(returnData);
					}
				}
			} catch (Exception e) {
				// Exceptions are saved through ErrorHandler and logged. The page receives no
				// callback in this case.
				ErrorHandler.getInstance().saveErrorInfoFile(e);
				getContainer().getXEngine().logger(2, "调用原生组件异常");
			}

		}
	}

	/**
	 * 获取时间
	 * 
	 * @param callBackId
	 */
	@JavascriptInterface
	public void getDate(String callBackId) {
		// 收集行为
		HappInfo happInfo = new HappInfo(getContainer().getProjectName(), "时间组件", "getDate");
		Recorder.r(happInfo);
		// The argument is the bare callback name, not JSON.
		if (StringUtils.isBlank(callBackId)) {
			getContainer().getXEngine().logger(2, "callback方法异常");
		} else {
			JSONObject returnData = new JSONObject();
			returnData.clear();
			returnData.put("callback", callBackId);
			try {
				JSONObject returnObj = new JSONObject();
				String dateStr = RemoteDateManager.getInstance().getCurrentDateStr("yyyy-MM-dd HH:mm:ss");
				returnObj.put("date", dateStr);
				// params is a JSON string of the form {"date": "..."}, using the fixed format
				// "yyyy-MM-dd HH:mm:ss".
				returnData.put("params", returnObj.toJSONString());
				success(returnData);
			} catch (Exception e) {
				ErrorHandler.getInstance().saveErrorInfoFile(e);
				getContainer().getXEngine().logger(2, "调用原生组件异常");
			}

		}
	}

	/**
	 * 弹出中央消息框
	 */
	@JavascriptInterface
	public void showAlert(String jsonParams) {
		JSONObject jsonObj = JSONObject.parseObject(jsonParams);
		String args = jsonObj.getString("param");
		String sureCallback = jsonObj.getString("sureCallback");
		// A blank param shows no dialog and invokes no callback. When param is present, it is
		// passed whole to the dialog along with the extracted title and content.
		if (StringUtils.isNotBlank(args)) {
			JSONObject argsJSON = JSONObject.parseObject(args);
			String title = "";
			try {
				title = argsJSON.getString("title");
			} catch (Exception e) {
				WidgetLogger.w("UIBridge", "alert提示框，title为空，将使用默认标题");
			}
			String content = "";
			try {
				content = argsJSON.getString("content");
			} catch (Exception e) {
				WidgetLogger.w("UIBridge", "alert提示框，content空，不展示内容控件");
			}
			ConfirmAlertDialog alertDialog = new ConfirmAlertDialog(getContainer(), title, content, args);
			// false makes the dialog an alert, with only the sure callback.
			alertDialog.setConfirmDialoag(false);
			alertDialog.setSureCallback(sureCallback);
			alertDialog.show();
		}
	}

	/**
	 * 弹出中央确认框
	 */
	@JavascriptInterface
	public void showConfirm(String jsonParams) {
		JSONObject jsonObj = JSONObject.parseObject(jsonParams);
		String args = jsonObj.getString("param");
		String sureCallback = jsonObj.getString("sureCallback");
		String cancelCallback = jsonObj.getString("cancelCallback");
		if (StringUtils.isNotBlank(args)) {
			JSONObject argsJSON = JSONObject.parseObject(args);
			String title = "";
			try {
				title = argsJSON.getString("title");
			} catch (Exception e) {
				WidgetLogger.w("UIBridge", "alert提示框，title为空，将使用默认标题");
			}
			String content = "";
			try {
				content = argsJSON.getString("content");
			} catch (Exception e) {
				WidgetLogger.w("UIBridge", "alert提示框，content空，不展示内容控件");
			}
			ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(getContainer(), title, content, args);
			// true makes the dialog a confirm, which also gets the cancel callback.
			confirmAlertDialog.setConfirmDialoag(true);
			confirmAlertDialog.setSureCallback(sureCallback);
			confirmAlertDialog.setCancelCallback(cancelCallback);
			confirmAlertDialog.show();
		}
	}

	/**
	 * 打开一个文件
	 * 
	 * @param stringJsonParams
	 */
	@JavascriptInterface
	public void nativeDoOpenFile(String stringJsonParams) {
		if (WidgetPermissionsChecker.lacksPermissions(getContainer().getCurrentActivity(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "您已取消文件权限，请手动开启文件权限");
		} else {
			// 收集行为
			HappInfo happInfo = new HappInfo(getContainer().getProjectName(), "打开文件组件", "nativeDoOpenFile",
					stringJsonParams);
			Recorder.r(happInfo);
			WebFile webFile = null;
			try {
				JSONObject jsonObject = JSONObject.parseObject(stringJsonParams);
				webFile = JSONObject.toJavaObject(jsonObject, WebFile.class);
				// The open request's callback replaces any value stored under "editCallBack",
				// including one left by openDownloadLine.
				memcachePut("editCallBack", webFile.getJsCallback());
			} catch (Exception e) {
				WidgetLogger.e("UIBridge", "H5打开文件失败，json参数错误");
				return;
			}

			// XWebUtils.getWebFilePath resolves the request to a local path. A blank result means
			// its file type is not handled.
			String path = XWebUtils.getWebFilePath(getContainer().getCurrentActivity(), webFile);
			if (StringUtils.isBlank(path)) {
				WidgetLogger.e("UIBridge", "不支持" + webFile.getFileType() + "类型的文件打开方式");
			} else {
				long totalSize = WidgetFileUtils.getFileLengthB(path);
				// A length of zero is treated as a missing file, so an existing empty file cannot
				// be opened this way.
				if (totalSize == 0) {
					WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "文件不存在，无法打开");
				} else {
					WidgetFileUtils.openFile(getContainer().getCurrentActivity(), new File(path));
				}
			}
		}
	}

	/**
	 * 将前端的cookie设置给原生异步请求
	 */
	@JavascriptInterface
	public void setCookieForNative(String url) {
		XWebUtils.setCookieForAsyncHttp(url);
	}

	/**
	 * 关闭当前页面
	 */
	@JavascriptInterface
	public void nativeDoBrowserFinish(String stringJsonParams) {
		// Finishes the current activity. The JSON argument is not read.
		getContainer().getCurrentActivity().finish();
	}

	/**
	 * 判断文件是否存在，加上大小
	 * 
	 * @param stringJsonParams
	 */
	@JavascriptInterface
	public void nativeDoFileExist(String stringJsonParams) {
		if (WidgetPermissionsChecker.lacksPermissions(getContainer().getCurrentActivity(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "您已取消文件权限，请手动开启文件权限");
		} else {
			// 收集行为
			HappInfo happInfo = new HappInfo(getContainer().getProjectName(), "判断文件是否存在", "nativeDoFileExist",
					stringJsonParams);
			Recorder.r(happInfo);
			WebFile webFile = null;
			try {
				JSONObject jsonObject = JSONObject.parseObject(stringJsonParams);
				webFile = JSONObject.toJavaObject(jsonObject, WebFile.class);
			} catch (Exception e) {
				WidgetLogger.e("UIBridge", "H5判断文件存在失败，json参数错误");
				return;
			}

			String path = XWebUtils.getWebFilePath(getContainer().getCurrentActivity(), webFile);
			if (StringUtils.isBlank(path)) {
				WidgetLogger.e("UIBridge", "不支持" + webFile.getFileType() + "类型的验证存在方式");
			} else {
				// A zero length sets exist to false, so an empty file is reported as not existing,
				// with a totalSize of 0.
				boolean exist = true;
				long totalSize = WidgetFileUtils.getFileLengthB(path);
				if (totalSize == 0) {
					exist = false;
				}
				// The reply reuses the request's callbackParams object, adding "exist" and
				// "totalSize", and sends it as a JSON string.
				JSONObject jsonObject = webFile.getCallbackParams();
				jsonObject.put("exist", exist);
				jsonObject.put("totalSize", totalSize);
				JSONObject returnData = new JSONObject();
				returnData.put("callback", webFile.getJsCallback());
				returnData.put("params", jsonObject.toJSONString());
				success(returnData);
			}

		}
	}

	/**
	 * 采集功能
	 * 
	 * @param stringJsonParams
	 */
	@JavascriptInterface
	public void nativeCollectMultimedia(String stringJsonParams) {
		if (StringUtils.isBlank(stringJsonParams)) {
			getContainer().getXEngine().logger(2, "nativeCollectMultimedia的参数为空");
		} else {
			try {
				JSONObject jsonParamsObject = JSONObject.parseObject(stringJsonParams);
				// Any exception from parsing or from starting the camera is saved through
				// ErrorHandler and logged at level 2. The page gets no callback.
				doCollectMultimedia(jsonParamsObject);
			} catch (Exception e) {
				ErrorHandler.getInstance().saveErrorInfoFile(e);
				getContainer().getXEngine().logger(2, "调用原生组件异常");
			}
		}
	}

	/**
	 * 采集功能
	 * 
	 * @param jsonParamsObject
	 */
	protected void doCollectMultimedia(JSONObject jsonParamsObject) {
		String collectionType = jsonParamsObject.getString("collectionType");
		int type = 0;
		try {
			// A missing or non-numeric collectionType leaves type at 0, which is passed to the
			// camera as camera_model_key.
			type = Integer.parseInt(collectionType);
		} catch (Exception e) {

		}

		Intent intent = new Intent();
		intent.putExtra("camera_model_key", type);
		intent.setClass(getContainer().getCurrentActivity(), WidgetCameraActivity.class);
		// The picked media return through onActivityResult with REQ_COLLECT_MIDEA to
		// collectMediaCallBack.
		getContainer().getCurrentActivity().startActivityForResult(intent, REQ_COLLECT_MIDEA);
	}

	/**
	 * 开始录音
	 * 
	 * @param jsonParams
	 */
	@JavascriptInterface
	public void startAudioRecord(String jsonParams) {
		if (WidgetPermissionsChecker.lacksPermissions(getContainer().getCurrentActivity(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "您已取消文件权限，请手动开启文件权限");
		} else if (WidgetPermissionsChecker.lacksPermissions(getContainer().getCurrentActivity(),
				Manifest.permission.RECORD_AUDIO)) {
			WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "您已取消录音权限，请手动开启录音权限");
		} else {
			AudioRecordRequest request = null;
			try {
				JSONObject jsonObject = JSONObject.parseObject(jsonParams);
				request = JSONObject.toJavaObject(jsonObject, AudioRecordRequest.class);
			} catch (Exception e) {
				WidgetLogger.e("UIBridge", "开始录音参数解析异常");
				WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "参数不完整，不能启动录音");
				getContainer().getXEngine().logger(2, "开始录音参数解析异常");
				return;
			}

			// The callback is stored on the AudioRecordHelper instance before recording starts, so
			// the helper can report back to it.
			AudioRecordHelper.getInstance(getContainer().getCurrentActivity())
					.setJsCallbackStartAudioRecord(request.getJsCallback());
			AudioRecordHelper.getInstance(getContainer().getCurrentActivity()).allocateAudio(false);
		}
	}

	/**
	 * 结束录音
	 * 
	 * @param jsonParams
	 */
	@JavascriptInterface
	public void stopAudioRecord(String jsonParams) {
		// Only the recording permission is checked here. Stopping does not need storage permission
		// from this method.
		if (WidgetPermissionsChecker.lacksPermissions(getContainer().getCurrentActivity(),
				Manifest.permission.RECORD_AUDIO)) {
			WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "您已取消录音权限，请手动开启录音权限");
		} else {
			AudioRecordRequest request = null;
			try {
				JSONObject jsonObject = JSONObject.parseObject(jsonParams);
				request = JSONObject.toJavaObject(jsonObject, AudioRecordRequest.class);
			} catch (Exception e) {
				WidgetLogger.e("UIBridge", "结束录音参数解析异常");
				WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "参数不完整，不能结束录音");
				getContainer().getXEngine().logger(2, "结束录音参数解析异常");
				return;
			}

			// Sets the stop callback on the helper and then calls afterRecord to end the
			// recording.
			AudioRecordHelper.getInstance(getContainer().getCurrentActivity())
					.setJsCallbackStopAudioRecord(request.getJsCallback());
			AudioRecordHelper.getInstance(getContainer().getCurrentActivity()).afterRecord();
		}
	}

	/**
	 * 采集的音频播放
	 * 
	 * @param jsonParams
	 */
	@JavascriptInterface
	public void playMedia(String jsonParams) {
		PlayMediaRequest request = null;
		try {
			JSONObject jsonObject = JSONObject.parseObject(jsonParams);
			request = JSONObject.toJavaObject(jsonObject, PlayMediaRequest.class);
		} catch (Exception e) {
			WidgetLogger.e("UIBridge", "媒体播放参数解析异常");
			WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "参数不完整，不能播放");
			getContainer().getXEngine().logger(2, "媒体播放参数解析异常");
			return;
		}

		MediaModel mediaModel = new MediaModel();
		mediaModel.setName(request.getFileName());
		// Source type 2 is played from the path given as a URL. Type 0 plays a local file and
		// needs storage permission. Any other type sets neither field but still starts the player.
		if (request.getFileSourceType() == 2) {
			mediaModel.setUrl(request.getFilePath());
		} else if (request.getFileSourceType() == 0) {
			mediaModel.setFilePath(request.getFilePath());
			if (WidgetPermissionsChecker.lacksPermissions(getContainer().getCurrentActivity(),
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "您已取消文件权限，请手动开启文件权限");
				return;
			}
		}

		Intent intent = new Intent();
		intent.putExtra("video_model_key", mediaModel);
		intent.putExtra("video_source_model_key", request.getFileSourceType());
		intent.setClass(getContainer().getCurrentActivity(), VideoPlayerActivity.class);
		// Started without a result code, so nothing comes back through onActivityResult.
		getContainer().getCurrentActivity().startActivity(intent);
	}

	/**
	 * 扫描二维码和条形码
	 * 
	 * @param jsonParams
	 */
	@JavascriptInterface
	public void qRCodeScan(String jsonParams) {
		if (WidgetPermissionsChecker.lacksPermissions(getContainer().getCurrentActivity(), Manifest.permission.CAMERA)) {
			WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "您已取消相机权限，请手动开启相机权限");
		} else {
			QrScanRequest scan = null;
			try {
				JSONObject jsonObject = JSONObject.parseObject(jsonParams);
				scan = JSONObject.toJavaObject(jsonObject, QrScanRequest.class);
			} catch (Exception e) {
				WidgetLogger.e("UIBridge", "扫描参数解析异常");
				WidgetDialogUtils.showToastText(getContainer().getCurrentActivity(), "扫描参数不完整，不能启动扫描");
				getContainer().getXEngine().logger(2, "二维码扫描参数解析异常");
				return;
			}

			// The scan shares the QR callback slot with qRCodeCapture. A later call replaces the
			// earlier name before either result arrives.
			getContainer().getJsCallBack().setJsCallbackQRCode(scan.getJsCallback());
			Intent intent = new Intent();
			intent.putExtra("scanType", scan.getScanType());
			intent.putExtra("resultArrayName", scan.getResultArray());
			intent.setClass(getContainer().getCurrentActivity(), CaptureActivity.class);
			// The result returns with REQ_QR_CODE_SCAN and is handled by qRCodeScanCallBack.
			getContainer().getCurrentActivity().startActivityForResult(intent, REQ_QR_CODE_SCAN);
		}
	}

	/**
	 * 加密操作
	 * 
	 * @param jsonParams
	 */
	@JavascriptInterface
	public void encryption(String jsonParams) {
		JSONObject jsonObj = JSONObject.parseObject(jsonParams);
		// 加密类型
		String encodeCode = jsonObj.getString("encodeCode");
		String encodeString = jsonObj.getString("encodeString");
		String jsCallback = jsonObj.getString("jsCallback");
		// Only codes ending in "base64" in any case, such as "BASE64", are handled. For other
		// codes the page gets no callback. NO_WRAP keeps the output on one line; for example, "hi"
		// becomes "aGk=".
		if (StringUtils.endsWithIgnoreCase(encodeCode, "base64")) {
			JSONObject returnData = new JSONObject();
			returnData.put("callback", jsCallback);
			String value = "";
			try {
				value = new String(Base64.encode(encodeString.getBytes("UTF-8"), Base64.NO_WRAP));
			} catch (UnsupportedEncodingException e) {
				returnData.put("params", value);
				error(returnData);
				return;
			}
			returnData.put("params", value);
			success(returnData);
		}
	}

	/**
	 * 解密操作
	 * 
	 * @param jsonParams
	 */
	@JavascriptInterface
	public void decryption(String jsonParams) {
		JSONObject jsonObj = JSONObject.parseObject(jsonParams);
		// 解密类型
		String decodeCode = jsonObj.getString("decodeCode");
		String decodeString = jsonObj.getString("decodeString");
		String jsCallback = jsonObj.getString("jsCallback");
		// Mirrors encryption. The decoded bytes are turned back into a String with the platform
		// default charset, which is UTF-8 on Android, and unsupported codes get no callback.
		if (StringUtils.endsWithIgnoreCase(decodeCode, "base64")) {
			JSONObject returnData = new JSONObject();
			returnData.put("callback", jsCallback);
			String value = "";
			try {
				value = new String(Base64.decode(decodeString.getBytes("UTF-8"), Base64.DEFAULT));
			} catch (UnsupportedEncodingException e) {
				returnData.put("params", value);
				error(returnData);
				return;
			}
			returnData.put("params", value);
			success(returnData);
		}
	}

	/**
	 * 二维码的采集回掉
	 */
	public void qRCodeCaptureCallBack(Intent data) {
		JSONObject returnData = new JSONObject();
		String qRCode = data.getStringExtra("QRCodeResult");
		// The result is escaped for a JavaScript string literal before being placed inside single
		// quotes. For example, it's becomes it\'s, so the generated call stays well formed.
		String jsStr = String.format("javascript:%s('%s')", getContainer().getJsCallBack().getJsCallbackQRCode(), StringEscapeUtils.escapeJavaScript(qRCode));
		returnData.put("callback", jsStr);
		success(returnData);
	}

	/**
	 * 二维码的扫描回掉
	 */
	public void qRCodeScanCallBack(Intent data) {
		JSONObject returnData = new JSONObject();
		String jsonResult = data.getStringExtra("QRCodeResult");
		// Unlike the capture callback, the stored name and the raw result are passed separately as
		// callback and params.
		returnData.put("callback", getContainer().getJsCallBack().getJsCallbackQRCode());
		returnData.put("params", jsonResult);
		success(returnData);
	}

	/**
	 * 拍照的回掉
	 */
	public void shootPictureCallBack() {
		// Compresses the photo saved at tokenPicPath into a new file. Both the original and the
		// compressed copy are added to the gallery.
		String toPath = XWebUtils.compressPicture(tokenPicPath);
		// 添加至相册，方便浏览
		XWebUtils.addImageGallery(getContainer().getCurrentActivity(), tokenPicPath);
		XWebUtils.addImageGallery(getContainer().getCurrentActivity(), toPath);
		// 构造路径
		String appName = "app";
		// The page function named "app" is called with the compressed path.
		String jsStr = String.format("javascript:%s('%s')", appName, toPath);
		JSONObject returnData = new JSONObject();
		returnData.put("callback", jsStr);
		success(returnData);
	}

	/**
	 * 采集图片或视频的回掉onActivityResult
	 */
	protected void collectMediaCallBack(Intent data) {
		JSONObject returnData = new JSONObject();
		JSONObject returnObj = new JSONObject();
		String jsStr = "";
		try {
			@SuppressWarnings("unchecked")
			ArrayList<WidgetPictureModel> resultAL = (ArrayList<WidgetPictureModel>) data.getExtras()
					.get("grid_data_key");
			JSONArray array = new JSONArray();
			for (WidgetPictureModel model : resultAL) {
				JSONObject obj = new JSONObject();
				obj.put("type", model.getType());
				obj.put("filePath", model.getPath());
				array.add(obj);
			}
			returnObj.put("data", array);
			returnObj.put("success", true);
			// 构造路径
			String appName = "app";
			// The page is notified through app.responseEventListener with the event name
			// "collectListener" and a JSON string of {data:[{type, filePath}], success:true}.
			jsStr = String.format("javascript:%s.responseEventListener('%s','%s')", appName, "collectListener",
					returnObj.toJSONString());
		} catch (Exception e) {
			// On failure the same listener receives success false with an error message, sent
			// through error.
			returnObj.put("success", false);
			returnObj.put("errorMessage", "解析异常");
			// 构造路径
			String appName = "app";
			jsStr = String.format("javascript:%s.responseEventListener('%s','%s')", appName, "collectListener",
					returnObj.toJSONString());
			returnData.put("callback", jsStr);
			error(returnData);
			return;
		}

		returnData.put("callback", jsStr);
		success(returnData);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// A pending file-chooser callback takes priority over every request code. The result goes
		// to the matching chrome helper: uploadMessage to the older one, uploadCallbackAboveL to
		// the Android 5+ one.
		if (getContainer().getxWebChromeClient().getUploadMessage() != null) {
			XWebChromeBelowAndroid5.onActivityResult(this, requestCode, resultCode, data);
			return true;
		}
		if (getContainer().getxWebChromeClient().getUploadCallbackAboveL() != null) {
			XWebChromeAboveAndroid5.onActivityResult(this, requestCode, resultCode, data);
			return true;
		}

		// Codes 210 to 220 belong to this bridge. A cancelled result in that range goes through
		// fileChooserCancel. Codes 213 to 219 reach the default branch and return false, and codes
		// outside the range fall through to UIBridge.
		if (requestCode >= REQ_QR_CODE && requestCode <= REQ_QR_CODE_SCAN) {
			if (resultCode == Activity.RESULT_CANCELED) {
				fileChooserCancel();
				return true;
			}
			switch (requestCode) {
			case REQ_QR_CODE:
				qRCodeCaptureCallBack(data);
				return true;
			case REQ_COLLECT_MIDEA:
				collectMediaCallBack(data);
				return true;
			case REQ_TAKE_PHOTO:
				shootPictureCallBack();
				return true;
			case REQ_QR_CODE_SCAN:
				qRCodeScanCallBack(data);
				return true;
			default:
				return false;
			}
		}
		return super.onActivityResult(requestCode, resultCode, data);
	}
}
