/*
 * JavaScript-callable location request backed by the AMap location SDK. It first checks both
 * location permissions, then parses the JSON parameters, builds a single-shot client option from
 * locationType and starts the client. The result goes to a ZennotecLocationListener that is given
 * this bridge and the JavaScript callback id. The class is abstract; subclasses supply the
 * XFeedbackInterface success, error and cancel methods.
 */
package com.library.android.maplocation.browser.bridge;

import android.Manifest;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.library.android.maplocation.listener.ZennotecLocationListener;
import com.library.android.widget.bridge.basic.XBridge;
import com.library.android.widget.bridge.basic.XFeedbackInterface;
import com.library.android.widget.container.basic.XContainer;
import com.library.android.widget.utils.settings.WidgetPermissionsChecker;

public abstract class LocationBridge extends XBridge implements XFeedbackInterface{
    //初始化定位
    public AMapLocationClient mLocationClient = null;
    //初始化定位参数
    public AMapLocationClientOption mLocationOption = null;
    //定位监听
    public ZennotecLocationListener mLocationListener;

    public LocationBridge(XContainer container) {
        super(container);
    }

    @JavascriptInterface
    public void getLocationByAmap(String jsonParams){
        //检查定位权限
        if(WidgetPermissionsChecker.lacksPermissions(getContainer().getCurrentActivity(),Manifest.permission.ACCESS_COARSE_LOCATION)
                ||WidgetPermissionsChecker.lacksPermissions(getContainer().getCurrentActivity(),Manifest.permission.ACCESS_FINE_LOCATION)){
            // If either permission is missing, only a toast is shown: no listener, client or
            // callback is created, so JavaScript gets no reply.
            Toast.makeText(getContainer().getCurrentActivity(), "您已取消定位权限，请手动开启定位权限", Toast.LENGTH_SHORT).show();
        }else {
            // locationType is unboxed into an int, so a JSON object without it makes getInteger
            // return null and the unboxing throws NullPointerException.
            JSONObject jsonObj = JSONObject.parseObject(jsonParams);
            int locationType = jsonObj.getInteger("locationType");//定位精度
            String callbackId = jsonObj.getString("jsCallback");//回调ID
            // Each call overwrites all three public fields with new listener, client and option
            // objects.
            mLocationListener = new ZennotecLocationListener(LocationBridge.this,callbackId);
            //初始化定位
            mLocationClient = new AMapLocationClient(mContainer.getCurrentActivity());
            //设置定位回调监听
            mLocationClient.setLocationListener(mLocationListener);

            //初始化AMapLocationClientOption对象
            mLocationOption = new AMapLocationClientOption();
            // 0 selects high accuracy and 1 selects battery saving; any other value, such as 2 or
            // -1, falls to device sensors only.
            if(locationType == 0){
                //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            }else if(locationType == 1){
                //设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            }else{
                //设置定位模式为AMapLocationMode.Device_Sensors，仅用设备定位模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            }

            //获取一次定位结果
            mLocationOption.setOnceLocation(true);
            //设置返回地址信息
            mLocationOption.setNeedAddress(true);
            //关闭设备wifi模块扫描功能
            mLocationOption.setWifiActiveScan(false);
            //关闭设备模拟数据检测功能（有风险，请自己控制）
            mLocationOption.setMockEnable(false);
            //设置网络访问超时时间
            mLocationOption.setHttpTimeOut(20000);
            //关闭缓存机制
            mLocationOption.setLocationCacheEnable(false);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        }
    }
}
