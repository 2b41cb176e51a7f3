/*
 * Collects the app and device values attached to statistics records: package name, the
 * happ.version entry of config.properties, IMEI, device model, OS API level, installed version
 * name and a user id. The constructor reads every value once, so a record keeps the state from
 * when it was built. addInfo then copies the values into the caller's JSON object under fixed
 * keys.
 */
package com.library.android.widget.plug.recorder.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;
import com.library.android.widget.outlet.OutletCenter;
import com.library.android.widget.utils.properties.WidgetPropertiesUtils;

import java.io.Serializable;

/**
 * @Description:基础信息集合
 */
public class BaseInfo implements Serializable {
    //APP包名
    public String packageName;
    //APP版本号
    private String happVersion;
    //手机IMEI号
    private String IMEI;
    //手机名
    private String deviceName;
    //手机系统
    private int deviceVersion;
    //手机APP版本
    private String packageVersion;
    //用户唯一标识
    public String UUID;


    public BaseInfo() {
        packageName = OutletCenter.getHappOutlet().getNameSpace();
        happVersion = WidgetPropertiesUtils.getProperty("config.properties", "happ.version");
        try {
            // Reading the IMEI can throw, for example a SecurityException when the phone-state
            // permission is missing; any exception leaves it empty instead of failing the record.
            TelephonyManager tManager = (TelephonyManager) OutletCenter.getHappOutlet().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            IMEI = tManager.getDeviceId();
        } catch (Exception e) {
            IMEI = "";
        }
        deviceName = Build.MODEL;
        deviceVersion = Build.VERSION.SDK_INT;
        PackageInfo pi = null;
        try {
            PackageManager packageManager = OutletCenter.getHappOutlet().getApplication().getPackageManager();
            pi = packageManager.getPackageInfo(OutletCenter.getHappOutlet().getApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the lookup of the app's own package failed, pi is still null and packageVersion keeps
        // this empty value.
        packageVersion = "";
        if (pi != null) {
            packageVersion = pi.versionName;
        }
        //用户唯一标识(此处暂时未赋值)
        UUID = "";
    }

    /**
     * 添加基本信息
     */
    public JSONObject addInfo(JSONObject json) {
        json.put("packageName", packageName);
        json.put("happVersion", happVersion);
        json.put("imei", IMEI);
        json.put("deviceName", deviceName);
        // The versionCode key carries the OS API level from Build.VERSION.SDK_INT, not the app's
        // version code.
        json.put("versionCode", deviceVersion);
        json.put("packageVersion", packageVersion);
        json.put("uuid", UUID);
        return json;
    }
}
