/*
 * Lazily created singleton that holds two static settings for the permission plug: whether its
 * outlet has been initialised, and the namespace.
 */
package com.library.android.widget.permission;

import android.content.Context;

/**
 * 权限帮助类
 */
public class PermissionHelper {

    private static String TAG = "PermissionHelper";
    private static  PermissionHelper instance;
    /**
     * Resets both statics to false and "happ", so any values set through the setters before the
     * first getInstance call are overwritten.
     */
    private PermissionHelper(Context context){
        isPermissionPlugOutletInited = false;
        NAME_SPACE = "happ";
    }
    private static boolean isPermissionPlugOutletInited;
    /**
     * If the return value is true, it indicates PermissionPlugOutlet Class has been inited else it indicates that not
     */
    public static  boolean isIsPermissionPlugOutletInited() {
        return isPermissionPlugOutletInited;
    }

    public static  void setIsPermissionPlugOutletInited(boolean isPermissionPlugOutletInited) {
        PermissionHelper.isPermissionPlugOutletInited = isPermissionPlugOutletInited;
    }

    private static String NAME_SPACE;


    /**
     * Synchronized so that concurrent first calls create only one instance; later calls return
     * that instance without using the context.
     */
    public static synchronized PermissionHelper getInstance(Context context) {
        if(instance == null){
            instance = new PermissionHelper(context);
        }
        return instance;
    }




    public static String getNameSpace() {
        return NAME_SPACE;
    }

    public static void setNameSpace(String nameSpace) {
        PermissionHelper.NAME_SPACE = nameSpace;
    }
}
