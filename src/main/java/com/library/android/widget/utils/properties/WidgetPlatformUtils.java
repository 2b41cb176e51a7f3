/*
 * Resolves platform setting values by key, optionally translating a key name found in
 * config.properties first.
 */
package com.library.android.widget.utils.properties;

import android.content.Context;
import android.content.SharedPreferences;

import com.library.android.widget.outlet.OutletCenter;
import com.zennotec.android.platform.utils.RemoteParamUtils;

/**
 * @description 平台配置信息
 */
public class WidgetPlatformUtils {

    public static String CONFIG_FILE_NAME = "APP_DEFAULT";
    /**
     * @description 在当前应用中针对key从平台获取平台对应的值
     * @param key
     * @return
     */
    public static String getAppPlatformSetting(String key){
        Context context = OutletCenter.getHappOutlet().getApplication();
        SharedPreferences pref = context.getSharedPreferences(CONFIG_FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Deletes the key from the preferences file named by CONFIG_FILE_NAME with a synchronous
        // commit before asking RemoteParamUtils for the value, so no earlier entry under that key
        // remains in that file.
        editor.remove(key);
        editor.commit();
        return RemoteParamUtils.getAppSetting(key);
    }

    /**
     * @description 根据properties文件中的key获取配置的平台值
     * @param propertiesKey 
     * @return
     */
    public static String getAppPlatformSettingByProperties(String propertiesKey){
        // config.properties must already have been loaded through WidgetPropertiesUtils.init,
        // otherwise getProperty throws a RuntimeException.
        String key = WidgetPropertiesUtils.getProperty(
                WidgetPropertiesUtils.Properties.DEFAULT_CONFIG_PROP_FILE_NAME,propertiesKey);
        return getAppPlatformSetting(key);
    }

}
