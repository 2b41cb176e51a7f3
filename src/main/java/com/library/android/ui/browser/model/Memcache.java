/*
 * Value holder for an in-memory cache entry that ties a cached string to a page URL and a web
 * activity id. Only the value can be read back.
 */
package com.library.android.ui.browser.model;

/**
 * 内存缓存条目，关联页面地址和所属Activity
 *
 */
public class Memcache {

	private String url;

	private String webActivityId;

	private String value;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWebActivityId(String webActivityId) {
		this.webActivityId = webActivityId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
