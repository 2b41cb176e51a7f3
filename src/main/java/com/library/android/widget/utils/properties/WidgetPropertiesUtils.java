package com.library.android.widget.utils.properties;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

/**
 * 读取properties配置文.
 * 
 */
public abstract class WidgetPropertiesUtils {

	/**
	 * Loaded files, keyed by the asset file name passed to init.
	 */
	private static HashMap<String, java.util.Properties> properties = new HashMap<String, java.util.Properties>();

	private static final String TAG = WidgetPropertiesUtils.class
			.getSimpleName();

	/**
	 * 预先load.
	 * 
	 * @param context
	 *            .
	 * @param propertiesFileName
	 *            .
	 */
	public static synchronized void init(Context context,
			String propertiesFileName) {
		// Each file can be inited only once; a second call with the same name throws.
		if (properties.containsKey(propertiesFileName)) {
			throw new RuntimeException(TAG + "can only init once");
		}
		java.util.Properties propertie = getProperties(context,
				propertiesFileName);
		// getProperties never returns null. A missing or unreadable asset is logged and yields an
		// empty set, so the name still counts as inited and every lookup on it returns null.
		if (propertie != null) {
			properties.put(propertiesFileName, propertie);
		}
	}

	/**
	 * 
	 * 根据键取得值.
	 * 
	 * @param propertiesName
	 * @param key
	 * @return
	 */
	public static String getProperty(String propertiesName, String key) {
		String value = null;
		// A blank file name returns null before the init check. A name never inited throws, and a
		// blank key returns null.
		if (StringUtils.isBlank(propertiesName)) {
			return value;
		}
		if (!properties.containsKey(propertiesName)) {
			throw new RuntimeException(propertiesName
					+ "is not inited,please init this in the Application.onCreate");
		}
		if (StringUtils.isNotBlank(key)) {
			try {
				value = properties.get(propertiesName).getProperty(key);
			} catch (Exception ex) {
			}
		}
		return value;
	}

	/**
	 * get Properties
	 * 
	 * @param context
	 * @return
	 */
	private static java.util.Properties getProperties(Context context,
			String propertiesFileName) {
		java.util.Properties propterties = new java.util.Properties();
		InputStream input = null;
		try {
			// The name is a path inside the app's assets, e.g.
			// "widgets/widgets-config.properties".
			AssetManager asset = context.getAssets();
			input = asset.open(propertiesFileName);
			propterties.load(input);
		} catch (IOException ex) {
			Log.e(TAG, "cannot load " + propertiesFileName, ex);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
		return propterties;
	}

	/**
	 * 属性键.
	 * 
	 */
	public class Properties {

		public static final String DEFAULT_CONFIG_PROP_FILE_NAME = "config.properties";
		/**
		 * 默认widgets自动生成的配置文件路径
		 */
		public static final String DEFAULT_WIDGET_PROP_FILE_NAME = "widgets/widgets-config.properties";
		/** 调用js时js代码类型 */
		public static final String JS_EVENT_TYPE = "type";
		/**
		 * jsEvent 中如果 调用URL 使用该key
		 */
		public static final String JS_EVENT_URL = "url";
		/**
		 * 此常量代表java代码中的合法集合对象类型.
		 */
		public static final String COLLECTION_TYPE = "collectionType";
		/**
		 * 此常量代表HTML标签属性val中的集合 在数据绑定时候,数据监听对象key.
		 */
		public static final String COLLECT_LISTENER = "collectListener";
		/**
		 * 此常量代表，配置 HTML 端的日志打印工具
		 */
		public static final String JS_LOGGER = "htmlLogger";
		/**
		 * HTML 端的日志级别,3
		 */
		public static final String LOGGER_JS_DEBUG = "debug";
		public static final String LOGGER_JS_WARN = "warn";
		public static final String LOGGER_JS_ERROR = "error";
		
		/**
		 * HTML 端的日志级别,数值
		 */
		public static final int LOGGER_TYPE_DEBUG = 0;
		public static final int LOGGER_TYPE_WARN = 1;
		public static final int LOGGER_TYPE_ERROR = 2;
		

		/**
		 * 此常量代表日期数据转换后，html端对应子标签名 例如.
		 * 
		 * <date> <year>2013</year> <month>04</month> <day>18</day> </date> 此时 DATE_STR =
		 * "date"
		 */
		public static final String DATE_STR = "date";

		/**
		 * 日期属性变量中，输入格式.
		 */
		public static final String DATE_FORMAT_STR = "dateFormat";

		/**
		 * 当前应用版本key.
		 */
		public static final String HAPP_VERSION = "happ.version";

		/**
		 * 识别是否是本地加载，key.
		 */
		public static final String LOCAL_CACHE_KEY = "local.cache";

		/**
		 * 文件上传路径key.
		 */
		public static final String UPLOAD_LOAD_KEY = "upload.load";

		/**
		 * 指定本地缓存的路径，key.
		 */
		public static final String LOCAL_CACHE_PATH_KEY = "local.cache.path";

		/**
		 * 时间同步服务器地址key.
		 */
		public static final String TIMER_SERVICE_KEY = "server.sys.time.with.local";

		/**
		 * 强制webview 全部全部转发到errorHtml.
		 */
		public static final String WEBVIEW_FORWARD_ERRORPAGE = "webview.forward.errorpage";

		/**
		 * 服务器记录log server地址.
		 */
		public static final String RECORD_SERVER_URL = "record.server.url";
	}

}
