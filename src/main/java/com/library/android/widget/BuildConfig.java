package com.library.android.widget;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.library.android.widget";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String namespace = "widget-library-release";
  /**
   * 应用名称<br>
   */
  public static final String name = "Happ";
  /**
   * 应用版本<br>
   */
  public static final String HAPP_VERSION = "2.1.0";
  /**
   * JS调用java<br>
   */
  public static final String JAVA_CALL_JS = "app";
}
