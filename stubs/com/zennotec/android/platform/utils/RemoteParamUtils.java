// Stand-in for the maker's platform library class com.zennotec.android.platform.utils.RemoteParamUtils
// (not served by any registry), which serves app settings from the maker's platform. With no
// platform here, the settings come from the app's assets/config.properties.
package com.zennotec.android.platform.utils;

import com.library.android.widget.utils.properties.WidgetPropertiesUtils;

public class RemoteParamUtils {

    public static String getAppSetting(String key) {
        return WidgetPropertiesUtils.getProperty(WidgetPropertiesUtils.Properties.DEFAULT_CONFIG_PROP_FILE_NAME, key);
    }
}
