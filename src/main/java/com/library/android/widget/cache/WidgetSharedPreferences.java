/*
 * Wraps one private SharedPreferences file, created lazily by the first getOtherInstance call.
 * That first call needs OutletCenter's outlet to already hold the Application, because the
 * constructor reads it.
 */
package com.library.android.widget.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.library.android.widget.outlet.OutletCenter;

/**
 * SharedPreferences封装
 */
public class WidgetSharedPreferences {

    private static WidgetSharedPreferences otherInstance;

    private SharedPreferences preferences;

    private WidgetSharedPreferences(String name) {
        preferences = OutletCenter.getHappOutlet().getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 其他数据存放实例
     */
    public static synchronized WidgetSharedPreferences getOtherInstance() {
        if (otherInstance == null) {
            otherInstance = new WidgetSharedPreferences("widget_other");
        }
        return otherInstance;
    }

    public void setString(String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }
}
