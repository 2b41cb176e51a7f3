package com.library.android.ui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.library.android.ui";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from default config.
  /**
   * sdk2.1.0
   */
  public static final String HAPP_VERSION = "2.1.0";
  public static final String ROUTER_JS_DEFAULT = "router_js_default";
  public static final String ROUTER_JS_FRAME = "router_js_frame";
  public static final String ROUTER_JS_LINEAR = "router_js_linear";
  public static final String ROUTER_JS_CHROME = "router_js_chrome";
  public static final String ROUTER_JS_PORTAL_FRAME = "router_js_portal_frame";
  public static final String ROUTER_JS_PORTAL_LINEAR = "router_js_portal_linear";
  /**
   * h5调用java方法的变量名
   */
  public static final String JS_CALL_JAVA = "HostApp";
  public static final String htmlOnStop = "javascript:%s.responseEventListener('%s')";
  public static final String htmlOnResume = "javascript:%s.responseEventListener('%s')";
  /**
   * default js 回调
   */
  public static final String qRCodeCallBackDefault = "javascript:%s.qRCodeCallBack('%s')";
  public static final String shootCallBackDefault = "javascript:%s.shootCallBack('%s')";
  public static final String qRCodeCallBack = "javascript:%s('%s')";
  public static final String shootCallBack = "javascript:%s('%s')";
  public static final String cropImageCallBack = "javascript:%s.cropImageCallback()";
  public static final String customBackClick = "javascript:%s.responseEventListener('%s')";
  public static final String customSettingClick = "javascript:%s.responseEventListener('%s')";
  public static final String collectListener = "javascript:%s.responseEventListener('%s','%s')";
  public static final String fileChoose = "javascript:%s.responseEventListener('%s','%s')";
  public static final String namespace = "ui-library-release";
  public static final String htmlRemoveEventLisenter = "javascript:%s.removeEventLisenter('%s','%s')";
}
