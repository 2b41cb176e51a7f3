/*
 * Helpers that back an in-app browser, all static and stateless apart from a fixed accept-type
 * table. They map HTML accept values to picker modes and URL extensions to MIME types. They copy
 * cookies between the WebView CookieManager and every AsyncHttpClientX, either way. They compress
 * picked or shot pictures and register them in the media store. They build and remove download
 * paths under the app cache, checking canonical paths so a key or file name cannot resolve outside
 * its folder.
 */
package com.library.android.ui.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;

import com.library.android.ui.browser.model.WebDown;
import com.library.android.ui.browser.model.WebFile;
import com.library.android.widget.config.WidgetConfigProperties;
import com.library.android.widget.http.asynchttp.AsyncHttpClientX;
import com.library.android.widget.http.asynchttp.AsyncHttpHelper;
import com.library.android.widget.outlet.OutletCenter;
import com.library.android.widget.utils.BasicConstants;
import com.library.android.widget.utils.basic.WidgetFileUtils;
import com.library.android.widget.utils.basic.WidgetImageUtils;
import com.library.android.widget.utils.log.WidgetLogger;
import com.library.android.widget.utils.natives.WidgetAndroid44URIUtils;
import com.library.android.widget.utils.natives.WidgetDialogUtils;
import com.loopj.android.http.PersistentCookieStore;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.cookie.ClientCookie;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class XWebUtils {
	

	/**
	 * Full JPEG quality, passed to compressBitmapQualityAndSave by the overloads that take no
	 * quality.
	 */
	public final static int DEFAULT_QUALITY = 100;
	public final static int ACCEPT_TYPE_SHOOT = 1;
	public final static int ACCEPT_TYPE_PIC = 2;
	public final static int ACCEPT_TYPE_ALL = 3;
	public final static int ACCEPT_TYPE_CROP = 4;
	
	/**
	 * shoot-file
	 */
	public final static int ACCEPT_TYPE_SHOOT_FILE = 5;

	public final static String URI_SCHEMA_FILE = "file";
	public final static String URI_SCHEMA_CONTENT = "content";
	public final static String URI_SCHEMA_OTHER = "other";

	/**
	 * Keys must stay lowercase: matchAcceptType lowercases its input before the lookup, so a key
	 * with capitals would never match.
	 */
	public final static Map<String, Integer> ACCEPTTYPEMAP = new HashMap<String, Integer>();

	static {
		ACCEPTTYPEMAP.put("image/jpeg", ACCEPT_TYPE_SHOOT);
		ACCEPTTYPEMAP.put("image/shoot", ACCEPT_TYPE_SHOOT);
		ACCEPTTYPEMAP.put("image/*", ACCEPT_TYPE_PIC);
		ACCEPTTYPEMAP.put("*/*", ACCEPT_TYPE_ALL);
		ACCEPTTYPEMAP.put("image/crop", ACCEPT_TYPE_CROP);
		ACCEPTTYPEMAP.put("text/shoot-file", ACCEPT_TYPE_SHOOT_FILE);
	}

	/**
	 * 获取 html 标签 accept 参数 type的值
	 * */
	public static Integer matchAcceptType(String acceptType) {
		acceptType = StringUtils.lowerCase(acceptType);

		return ACCEPTTYPEMAP.get(acceptType);
	}

	/**
	 * 根据给定的 URL 提取mineType 如果没有则为空
	 */
	public static String getMimeType(String url) {
		String type = null;
		// Only the extension decides the type, compared case-insensitively. A URL ending in
		// "font.WOFF2" gives "application/font-woff2", and "page.happ" is served as text/html.
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);

		if (extension != null) {
			if (extension.equalsIgnoreCase("js")) {
				type = "text/javascript";
			} else if (extension.equalsIgnoreCase("css")) {
				type = "text/css";
			}

			else if (extension.equalsIgnoreCase("woff")) {
				type = "application/font-woff";
			} else if (extension.equalsIgnoreCase("woff2")) {
				type = "application/font-woff2";
			} else if (extension.equalsIgnoreCase("ttf")) {
				type = "application/x-font-ttf";
			} else if (extension.equalsIgnoreCase("eot")) {
				type = "application/vnd.ms-fontobject";
			} else if (extension.equalsIgnoreCase("svg")) {
				type = "image/svg+xml";
			}

			else if (extension.equalsIgnoreCase("jpg")) {
				type = "image/jpeg";
			} else if (extension.equalsIgnoreCase("jpeg")) {
				type = "image/jpeg";
			} else if (extension.equalsIgnoreCase("jpe")) {
				type = "image/jpeg";
			} else if (extension.equalsIgnoreCase("ico")) {
				type = "image/x-icon";
			} else if (extension.equalsIgnoreCase("bmp")) {
				type = "image/bmp";
			} else if (extension.equalsIgnoreCase("gif")) {
				type = "image/gif";
			}

			else if (extension.equalsIgnoreCase("zip")) {
				type = "application/zip";
			} else if (extension.equalsIgnoreCase("html")) {
				type = "text/html";
			}

			else if (extension.equalsIgnoreCase("happ")) {
				type = "text/html";
			} else {
				// Any extension not listed above falls back to the platform table, which can give
				// null.
				type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
						extension);
			}
		}

		return type;
	}

	/**
	 * 清除 webview Cookie
	 * */
	public static void removeAllCookie(Context context) {
		CookieManager ckCookieManager = CookieManager.getInstance();
		// Cookies are accepted before removal, and the sync at the end pushes the cleared store
		// through CookieSyncManager, created from the given context.
		ckCookieManager.setAcceptCookie(true);
		ckCookieManager.removeSessionCookie();
		ckCookieManager.removeAllCookie();
		CookieSyncManager.createInstance(context).sync();
	}

	/**
	 * 清除 webview Cookie
	 * */
	@SuppressLint("NewApi")
	public static void removeCookie(Context context) {
		WidgetDialogUtils.showProgress(context, "clear browsing data");
		CookieManager ckCookieManager = CookieManager.getInstance();
		// From Lollipop the removal is asynchronous, so the progress dialog is hidden only in the
		// callback. Older releases remove session cookies alone and hide it at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ckCookieManager.removeAllCookies(new ValueCallback<Boolean>() {
				@Override
				public void onReceiveValue(Boolean value) {
					WidgetDialogUtils.hideProgress();
				}
			});
		} else {
			ckCookieManager.removeSessionCookie();
			WidgetDialogUtils.hideProgress();
		}
	}

	/**
	 * 同步 webview Cookie
	 * */
	@SuppressLint("NewApi")
	public static void setCookieForWebView() {
		CookieSyncManager.createInstance(OutletCenter.getHappOutlet()
				.getApplication());
		CookieManager ckCookieManager = CookieManager.getInstance();
		// With getCookie as shown returning null, the method returns at this check without
		// touching the WebView store.
		Cookie cookie = getCookie();
		if (cookie == null) {
			return;
		}
		for (;;) {
			if (cookie != null) {
				// 拼接字符串
				String cookies = cookie.getName() + "=" + cookie.getValue()
						+ "; domain=" + cookie.getDomain();
				WidgetLogger.e(cookie.getName() + "; domain=" + cookie.getDomain());
				ckCookieManager.setCookie("http://" + cookie.getDomain(),
						cookies);
				ckCookieManager.setCookie("https://" + cookie.getDomain(),
						cookies);
				CookieSyncManager.getInstance().sync();
			}
			if (ckCookieManager.getCookie("http://" + cookie.getDomain()) != null) {
				WidgetLogger.debug(XWebUtils.class.getSimpleName(), "Amazing！");
				return;
			}
		}
	}

	/**
	 * Copies the WebView cookies for fromCookieUrl into the shared preferences store and into
	 * every AsyncHttpClientX. A blank cookie string returns early, so nothing is persisted or
	 * changed.
	 */
	public static void setCookieForAsyncHttp(String fromCookieUrl) {
		CookieSyncManager.createInstance(OutletCenter.getHappOutlet()
				.getApplication());
		CookieManager ckCookieManager = CookieManager.getInstance();
		String domainStr = XWebUtils.getDomain(fromCookieUrl);
		String cookiesStr = ckCookieManager.getCookie(fromCookieUrl);
		if (StringUtils.isBlank(cookiesStr)) {
			return;
		}
		// 按分号拆分成组
		String cookiesStrArr[] = TextUtils.split(cookiesStr, ";");
		// 存入 sp
		AsyncHttpHelper.persistCookies(cookiesStr);

		List<AsyncHttpClientX> allHttpClients = AsyncHttpHelper
				.getAllHttpClient();

		// Each client gets its own cookie store entries and its own Cookie header, so the header
		// buffer is rebuilt per client.
		for (AsyncHttpClientX httpClient : allHttpClients) {
			PersistentCookieStore myCookieStore = httpClient
					.getPersistentCookieStore();
			StringBuffer sb = new StringBuffer();
			for (String cookieStr : cookiesStrArr) {
				// Every piece is appended with a trailing ";", leading space kept, so "a=1; b=2"
				// gives the header "a=1; b=2;".
				sb.append(cookieStr).append(";");
				// The split stops at the first "=", so "t=a=b" stores name "t" and value "a=b". A
				// piece with no "=" still goes into the header but adds no cookie.
				String cookieArr[] = cookieStr.trim().split("=", 2);
				if (cookieArr != null && cookieArr.length > 1) {
					BasicClientCookie newCookie = new BasicClientCookie(
							cookieArr[0], cookieArr[1]);
					newCookie.setVersion(1);
					// Every stored cookie takes the host of fromCookieUrl with path "/", the
					// secure flag and version 1, whatever attributes it had in the WebView.
					newCookie.setDomain(domainStr);
					newCookie.setPath("/");
					newCookie.setSecure(true);
					newCookie.setAttribute(ClientCookie.VERSION_ATTR, "1");
					newCookie.setAttribute(ClientCookie.DOMAIN_ATTR, domainStr);
					myCookieStore.addCookie(newCookie);
				}
			}
			httpClient.addHeader("Cookie", sb.toString());

		}
	}

	/**
	 * 取域名
	 * */
	public static String getDomain(String url) {
		URL urlObject = null;

		try {
			urlObject = new URL(url);
		} catch (MalformedURLException e) {
			WidgetLogger.e("getDomain", e);
		}

		return urlObject == null ? null : urlObject.getHost();
	}

	/**
	 * 压缩图片
	 * */
	public static String compressPicture(String tokenPicPath) {
		// The target path comes from BasicConstants for the source path, and the picture is saved
		// at DEFAULT_QUALITY.
		String toPath = BasicConstants
				.getImageCompressPath(tokenPicPath);
		return compressPicture(tokenPicPath, toPath, DEFAULT_QUALITY);
	}

	/**
	 * 压缩图片
	 * */
	public static String compressPicture(String tokenPicPath, String toPath,
			int quality) {
		// A blank target returns null before any decoding.
		if (StringUtils.isBlank(toPath)) {
			return null;
		}
		// The source is decoded with the bounds 400 and 800, then re-encoded at the given quality
		// into toPath.
		Bitmap bitmap = WidgetImageUtils.getLoacalBitmap(
				tokenPicPath, 400, 800);
		WidgetImageUtils.compressBitmapQualityAndSave(bitmap, quality,
				toPath);
		return toPath;
	}

	/**
	 * 压缩图片
	 * */
	public static String compressPicture(Context context, Uri tokenPic,
			String toPath) {
		// A blank target is replaced by a new jpeg path from getTakePicPath, and the call runs
		// again with it.
		if (StringUtils.isBlank(toPath)) {
			toPath = WidgetFileUtils.getTakePicPath(context, "jpeg");
			return compressPicture(context, tokenPic, toPath);
		}

		Bitmap bitmap = WidgetImageUtils
				.getDecodeStreamBitmapByUri(context, tokenPic, 400, 800);
		WidgetImageUtils.compressBitmapQualityAndSave(bitmap, DEFAULT_QUALITY,
				toPath);
		return toPath;
	}

	/**
	 * 需要.jpeg或.jpg格式文件
	 * */
	public static void addImageGallery(Activity activity, File file) {

		addImageGallery(activity, file.getAbsolutePath());
	}

	/**
	 * 需要.jpeg或.jpg格式文件
	 * 
	 * 加载主相册
	 * */
	public static void addImageGallery(Activity activity, String path) {
		// Only a media store row pointing at the existing path is inserted, always typed
		// image/jpeg, which is why callers must pass a JPEG.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, path);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				values);
	}

	/**
	 * 对参数进行处理 <br/>
	 * 限制图片类型： .png、.PNG、.jpg、.JPG、.jpeg、.JPEG;
	 * */
	public static Uri checkPictureType(Context context, String path) {
		Uri uri = null;
		if (null != path) {
			// Only the six listed suffixes are accepted, so a mixed-case name such as "a.Jpg" or a
			// null path yields null.
			if (path.endsWith(".png") || path.endsWith(".PNG")
					|| path.endsWith(".jpg") || path.endsWith(".JPG")
					|| path.endsWith(".jpeg") || path.endsWith(".JPEG")) {
				boolean flag = StringUtils.startsWithIgnoreCase(path,
						"file:///");
				if (flag) {
					uri = Uri.parse(path);
				} else {
					uri = Uri.fromFile(new File(path));
				}
				return uri;
			}
		}
		return uri;
	}

	/**
	 * 检查SD卡是否插入
	 * */
	public static final boolean checkSDcard(Context context) {
		boolean flag = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!flag) {
			// The toast uses the application context, not the one passed in, so it also works when
			// the caller's context is gone.
			WidgetDialogUtils.showToastText(
					OutletCenter.getHappOutlet().getApplication(),
					"请插入手机存储卡再使用本功能");
		}
		return flag;
	}

	/**
	 * 清空缓存目录
	 * */
	public static int clearCacheFolder(Activity activity) {
		// The current time is passed as the cutoff, so every entry modified before this call is
		// eligible.
		return clearCacheFolder(activity.getCacheDir(),
				System.currentTimeMillis());
	}

	/**
	 * 清空缓存目录
	 * */
	private static int clearCacheFolder(File dir, long numDays) {
		// Entries whose last-modified time is before numDays are deleted, and the count of
		// successful deletes is returned.
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				// A null listing throws inside the try, and the count gathered so far is returned.
				File[] child = dir.listFiles();
				for (int i = 0, length = child.length; i < length; i++) {
					// A subdirectory is emptied before its own delete is tried. A directory that
					// still holds entries is not removed and is not counted.
					if (child[i].isDirectory()) {
						deletedFiles += clearCacheFolder(child[i], numDays);
					}
					if (child[i].lastModified() < numDays) {
						if (child[i].delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				WidgetLogger.e("XWebUtils", "clearCacheFolder exception");
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	@Deprecated
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void compressClipDataPictures(Intent data) {
		Uri[] results = null;
		Uri result = null;
		// 非单图
		ClipData clipData = data.getClipData();
		if (clipData != null) {
			results = new Uri[clipData.getItemCount()];
			for (int i = 0; i < clipData.getItemCount(); i++) {
				ClipData.Item item = clipData.getItemAt(i);
				Uri uri = item.getUri();
				String uriStr = uri.toString();
				String path = compressPicture(uriStr);

				// 如果只选择多图中的其中一张时
				if (result != null) {
					results[i] = result;
				}
			}
		}

	}

	/**
	 * 获取文件下载路径
	 * 
	 * */
	public static String getDownloadToPath(Context context, WebDown webDown) {
		// Builds FILE_DIR + "/download/" + key + "/" + name + "." + ext under the app cache. For
		// key "k1", name "report" and ext "pdf", it ends in "download/k1/report.pdf".
		String uniqueKey = webDown.getUniqueKey();
		StringBuffer downloadPathSB = new StringBuffer(
				WidgetConfigProperties.FILE_DIR).append("/download/");

		if (StringUtils.isBlank(uniqueKey)) {
			// Downloads without a key share the "any" subfolder.
			downloadPathSB.append("any");
		} else {
			File downloadDir = WidgetFileUtils.getOwnCacheDirectory(context,
					downloadPathSB.toString());
			// The key is checked against the download root before use. A key such as "../x"
			// resolves outside it, and the method returns null.
			if (!isWithinDir(downloadDir, new File(downloadDir, uniqueKey))) {
				return null;
			}
			downloadPathSB.append(uniqueKey);
		}

		// 创建目录
		File cacheDir = WidgetFileUtils.getOwnCacheDirectory(context,
				downloadPathSB.toString());

		// 创建文件
		downloadPathSB.setLength(0);
		downloadPathSB.append(cacheDir.getAbsolutePath())
				.append("/").append(webDown.getFileName());
		String fileSuffix = webDown.getFileExt();
		// A blank extension gets ".txt" so that the file always has a suffix.
		if (StringUtils.isBlank(fileSuffix)) {
			// 如果是空
			downloadPathSB.append(".txt").toString();
		} else {
			downloadPathSB.append(".").append(fileSuffix);
		}

		// A second check, because the file name can also hold separators or "..".
		if (!isWithinDir(cacheDir, new File(downloadPathSB.toString()))) {
			return null;
		}

		return downloadPathSB.toString();
	}

	/**
	 * Canonical paths resolve "..", and on most systems symbolic links too, before the comparison.
	 * The separator is added so that "/c/dl2" is not taken as lying inside "/c/dl". A directory
	 * counts as within itself, and a null directory or an IOException gives false.
	 */
	private static boolean isWithinDir(File dir, File file) {
		if (dir == null) {
			return false;
		}
		try {
			String dirPath = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.equals(dirPath)
					|| filePath.startsWith(dirPath + File.separator);
		} catch (IOException e) {
			WidgetLogger.e("isWithinDir", e);
			return false;
		}
	}

	public static String getWebFilePath(Context context, WebFile webFile) {
		String path = null;
		String fileType = webFile.getFileType();

		// The type is compared ignoring case. "download" goes through the same checked path
		// building as getDownloadToPath, "any" returns the file name as given, and any other type
		// gives null.
		if (StringUtils.equalsIgnoreCase(fileType, "download")) {
			WebDown webDown = new WebDown();
			webDown.setUniqueKey(webFile.getUniqueKey());
			webDown.setFileExt(webFile.getFileExt());
			webDown.setFileName(webFile.getFileName());
			path = XWebUtils.getDownloadToPath(context, webDown);
		} else if (StringUtils.equalsIgnoreCase(fileType, "any")) {
			path = webFile.getFileName();
		}

		return path;
	}

	public static boolean isSchemaUri(Uri resultUri, String schema) {
		// The comparison is exact and case-sensitive, meant for the URI_SCHEMA_ constants. A URI
		// with no scheme matches only a null schema.
		return StringUtils.equals(resultUri.getScheme(), schema);
	}

	@Deprecated
	public static String getRealPathFromUri(Context context,
			Uri contentUri) {
		String resultPath = null;
		Uri result = contentUri;
		Cursor cursor = null;
		if (contentUri != null) {
			String contentUriStr = contentUri.toString();
			String startWithStr = contentUriStr.substring(10,
					contentUriStr.length());
			// 跳过自动备份的图片
			if(startWithStr.startsWith("com.sec.android.gallery3d")) {
				WidgetLogger.e("getRealPathFromUri", "It's auto backup pic path:" + contentUri.toString());
				return resultPath;
			}
		}

		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			// Reads the DATA column of the first row, and the finally block closes the cursor on
			// every path.
			cursor = context.getContentResolver().query(result, proj, null, null,
					null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static String getUriPath(Context context, Uri contentUri) {
		return WidgetAndroid44URIUtils.getPath(context, contentUri);
	}

	public static void deleteDownloadFiles(Context context) {
		StringBuffer downloadPathSB = new StringBuffer(
				WidgetConfigProperties.FILE_DIR).append("/download/");
		// Removes the whole download root, the folder itself included, depth first, for every key
		// and the "any" folder.
		File cacheDir = WidgetFileUtils.getOwnCacheDirectory(
				context, downloadPathSB.toString());
		if (cacheDir != null) {
			deleteFile(cacheDir);
		}
	}

	private static void deleteFile(File file) {
		// Children go first, because a directory is only removed once it is empty.
		if (file.isDirectory()) {
			File files[] = file.listFiles();
			for (File f : files) {
				deleteFile(f);
			}
		}
		file.delete();
	}

	public static Cookie getCookie() {
		return null;
	}

}
