/*
 * Keeps one lazily created manager holding a map of Memcache entries by name. terminal drops the
 * shared instance, so the next getInstance call builds a new manager with an empty map, while code
 * that holds the old one keeps the old map.
 */
package com.library.android.ui.browser.memcache;

import com.library.android.ui.browser.model.Memcache;

import java.util.HashMap;
import java.util.Map;

/**
 * web缓存管理器
 *
 */
public class WebViewMemcacheManager {

	private static WebViewMemcacheManager webViewMemcacheManager = null;
	
	//js提供的各种方法统一缓存
	private Map<String, Memcache> memcacheMap;
	
	public WebViewMemcacheManager(){
		super();
		memcacheMap = new HashMap<String, Memcache>();
	}
	
	public static final WebViewMemcacheManager getInstance(){
		if(null == webViewMemcacheManager) {
			webViewMemcacheManager = new WebViewMemcacheManager();
		}
		
		return webViewMemcacheManager;
	}
	
	public Map<String, Memcache> getMemcacheMap() {
		return memcacheMap;
	}
	
	public final void init(){
	}
	
	public final void terminal() {
		webViewMemcacheManager = null;
	}
}
