/*
 * Opens upload.db once, in the static initializer when the class is first loaded, and hands every
 * caller the same DaoSession.
 */
package com.library.android.widget.plug.upload.db;

import android.database.sqlite.SQLiteDatabase;

import com.library.android.widget.outlet.OutletCenter;

/**
 * GreenDao的操作工具类
 */
public class GreenDaoUtils {
	
	private static DaoSession uploadDaoSession;
    
	/**
	 * 用来初始化DaoSession
	 */
    static {
    	// OutletCenter's application must be set before this class is first used.
    	DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(OutletCenter.getHappOutlet().getApplication(), "upload.db", null);
    	SQLiteDatabase db = helper.getWritableDatabase();
		DaoMaster daoMaster = new DaoMaster(db);
    	uploadDaoSession = daoMaster.newSession();
    }
    
    /**
     * 可以获取DaoSession对象从而对数据库进行操作
     */
    public static DaoSession getUploadDaoSession(){
    	return uploadDaoSession;
    }
    
}
