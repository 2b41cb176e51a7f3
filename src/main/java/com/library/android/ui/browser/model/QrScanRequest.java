/*
 * Adds a scan type and a result array string to a JS callback request. The setter does not check
 * the scan type against the single and multi constants, and both fields start null.
 */
package com.library.android.ui.browser.model;

/**
 * 扫二维码请求对象
 *
 */
public class QrScanRequest extends JsCallRequest{

	public static final String SCAN_TYPE = "scanType";
	
	public static final String RESULT_ARRAY_NAME = "resultArrayName";
	
	/**
	 * 单次扫描
	 */
	public static final String SCAN_TYPE_SINGLE = "scanTypeSingle";
	
	/**
	 * 多次扫描
	 */
	public static final String SCAN_TYPE_MULTI = "scanTypeMulti";
	
	private String scanType;

	private String resultArray;
	
	public String getScanType() {
		return scanType;
	}

	public String getResultArray() {
		return resultArray;
	}

	public void setResultArray(String resultArray) {
		this.resultArray = resultArray;
	}

	public void setScanType(String scanType) {
		this.scanType = scanType;
	}
}
