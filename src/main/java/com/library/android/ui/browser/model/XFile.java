/*
 * Describes one local file picked for a page and turns it into a JSON result. The constructor
 * reads the request params and the path once. It records whether the file exists and, if so, its
 * size, name and extension, and loads a bitmap for images. toJsonObject then writes the outcome
 * into the same params object and returns it. A Base64 thumbnail is added only when the request
 * asked for a file stream.
 */
package com.library.android.ui.browser.model;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.library.android.widget.utils.basic.WidgetImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 文件对象
 *
 */
public class XFile {

	/** 图片类型 */
	public static final int IMG_TYPE = 0;

	/** 文件类型 */
	public static final int FILE_TYPE = 1;

	/** 类型 */
	private int mType;

	/** 本地路径 */
	private String mFilePath;

	/** 文件名称 */
	private String mFileName;

	/** 文件类型 */
	private String mFileType;

	/** 文件大小 */
	private long mFileSize;

	/** 图片 */
	private Bitmap img;

	/** 扩展属性 */
	private JSONObject requestParams;

	/** 是否取到 */
	private boolean isSuccess = true;

	/**
	 * 错误代码描述
	 */
	private String errorMessage = null;
	
	/**
	 * 是否需要文件流
	 */
	private boolean needFileStream = false;

	/** 当前支持图片格式 */
	private static final String[] IMAGE_TYPE_LIST = new String[] { "png", "jpg", "jpeg", "gif", "bmp", "wbmp" };

	/**
	 * params must not be null, because initResource reads from it right away.
	 */
	public XFile(String filePath, JSONObject params) {
		this.requestParams = params;
		this.initResource(filePath);
	}

	public void initResource(String filePath) {
		this.mFilePath = StringUtils.isBlank(filePath) ? "" : filePath;
		String fileType = requestParams.getString("fileType");
		if ("file/*".equals(fileType)) {
			mType = FILE_TYPE;
		}
		else {
			mType = IMG_TYPE;
		}

		if (requestParams.getBooleanValue("needFileStream")) {
			this.needFileStream = true;
		}

		File file = new File(mFilePath);
		if (!file.exists()) {
			this.isSuccess = false;
		}
		else {
			this.isSuccess = true;
			this.mFileSize = file.length();
			this.mFileName = file.getName();

			// The extension is everything after the last dot: "photo.JPG" gives "JPG", "notes."
			// gives "", and a name without a dot gives "".
			int index = file.getName().lastIndexOf(".");
			if (index > -1 && index < file.getName().length()) {
				index = index + 1;
				this.mFileType = file.getName().substring(index);
			}
			else {
				this.mFileType = "";
			}

			// Image entries always try to load a bitmap. File entries load one only when the
			// extension is a known picture type, so "a.PNG" picked as a file still gets one.
			if (this.mType == IMG_TYPE) {
				this.img = WidgetImageUtils.getLoacalBitmap(mFilePath, 400, 800); 
			}
			else {
				if (isPictureType(this.mFileType)) {
					this.img = WidgetImageUtils.getLoacalBitmap(mFilePath, 400, 800); 
				}
			}
		}
	}

	public void setErrorMessage(String error) {
		this.errorMessage = error;
	}

	public JSONObject toJsonObject() {
		// The result is written into the request params themselves, so the caller's object is
		// changed and returned.
		requestParams.put("isSuccess", this.isSuccess);
		
		if (this.isSuccess) {
			if (img != null && this.needFileStream) {
				ByteArrayOutputStream baos = null;
				try {
					// If compression or encoding throws, the error is ignored and the img key is
					// left out.
					byte[] bitmapByte = compressImage(img);
					requestParams.put("img", Base64.encodeToString(bitmapByte, Base64.NO_WRAP));
				}
				catch (Exception e) {
				} finally {
					if (baos != null) {
						try {
							baos.close();
						}
						catch (Exception e) {
						}
					}
				}
			}

			requestParams.put("fileName", this.mFileName);
			requestParams.put("fileType", this.mFileType);
			requestParams.put("fileLength", this.mFileSize);
			requestParams.put("filePath", this.mFilePath);
		}
		else {
			if (StringUtils.isBlank(errorMessage)) {
				errorMessage = "找不到对应文件，或者无权限.";
			}
			requestParams.put("errorMessage", errorMessage);
		}
		return requestParams;
	}

	private byte[] compressImage(Bitmap image) {
		// Cuts a 100 by 100 thumbnail at full JPEG quality. The recycle option frees the source
		// bitmap, so img must not be drawn after this.
		Bitmap returnBit = ThumbnailUtils.extractThumbnail(image, 100, 100, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		returnBit.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		return baos.toByteArray();
	}

	/**
	 * 类型是否为图片
	 * 
	 * @param type
	 *            文件扩展类型
	 * @return
	 */
	private static boolean isPictureType(String type) {
		boolean isPictureType = false;
		// Blank input gives false, and lowercasing makes "JPEG" and "jpeg" both match.
		if (!StringUtils.isBlank(type)) {
			String typeStr = type.toLowerCase();
			if (ArrayUtils.contains(IMAGE_TYPE_LIST, typeStr)) {
				isPictureType = true;
			}
		}
		return isPictureType;
	}
}
