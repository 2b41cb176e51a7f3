/*
 * Maps a class to a companion class whose canonical name is the same with a trailing underscore,
 * and can instantiate that companion; lookup and construction failures are logged and yield null.
 */
package com.library.android.widget.utils.natives;

import com.library.android.widget.utils.log.WidgetLogger;
import com.zennotec.android.commons.log.LogUtils;

/**
 * 针对GeneratedView注解进行处理的类
 */

public class WidgetGenerated_ClassUtils {
	public final static String TAG = "GenerClsUtils";
	
	/**
	 * 获取自动生成文件类
	 * 不存在时返回null
	 * @param main
	 * @return
	 */
	public static Class get(Class main) {
		Class ret = null;
		if(main == null){
			LogUtils.i(TAG, "Class argument is null");
		}else{
			
			LogUtils.i(TAG, "Class argument is " + main.getCanonicalName());
			// com.a.Main resolves to com.a.Main_ through Class.forName; a class whose name already
			// ends in an underscore is returned as is.
			if(!main.getCanonicalName().endsWith("_")){
				String name = main.getCanonicalName() + "_";
				try {
					ret = Class.forName(name);
				} catch (ClassNotFoundException e) {
					WidgetLogger.e(TAG, e);
					new RuntimeException("Cannot find class for" + name,e);
				}
			}else{
				ret = main;
			}
		}
		return ret;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T newInstance(Class<T> classz){
		T ret = null;
		Class clz = get(classz);
		if (clz == null) {
			return null;
		}
		try {
			// Needs an accessible no-argument constructor on the resolved class.
			ret = (T)clz.newInstance();
		} catch (InstantiationException e) {
			WidgetLogger.e(TAG, e);
		} catch (IllegalAccessException e) {
			WidgetLogger.e(TAG, e);
		}
		return ret;
	}
	
	
}
