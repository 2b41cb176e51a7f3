/*
 * Static helpers that write UploadTask and UploadFile rows through the single DaoSession held by
 * GreenDaoUtils, so the first call here opens upload.db.
 */
package com.library.android.widget.plug.upload.data;

import com.library.android.widget.plug.upload.db.GreenDaoUtils;
import com.library.android.widget.plug.upload.db.UploadFile;
import com.library.android.widget.plug.upload.db.UploadFileDao;
import com.library.android.widget.plug.upload.db.UploadTask;
import com.library.android.widget.plug.upload.db.UploadTaskDao;

public class UploadDBManager {
	
	/**
	 * 新增上传任务信息到数据库
	 * @param uploadTask 上传任务
	 */
	public static void insertUploadTask(UploadTask uploadTask){
		GreenDaoUtils.getUploadDaoSession().getUploadTaskDao().insert(uploadTask);
	}
	
	/**
	 * 更新数据库的上传任务
	 * @param uploadTask 上传任务
	 */
	public static void updateUploadTask(UploadTask uploadTask){
		UploadTaskDao uploadTaskDao = GreenDaoUtils.getUploadDaoSession().getUploadTaskDao();
		// greenDAO's update finds the row by the entity's key, so the object must already have one
		// from an earlier insert or load.
		uploadTaskDao.update(uploadTask);
	}
	
	/**
	 * 新增上传任务的文件信息到数据库
	 * @param uploadFile 上传文件
	 */
	public static void insertUploadFile(UploadFile uploadFile){
		GreenDaoUtils.getUploadDaoSession().getUploadFileDao().insert(uploadFile);
	}
	
	/**
	 * 更新数据库的上传任务的文件信息
	 * @param uploadFile 上传文件
	 */
	public static void updateUploadFile(UploadFile uploadFile){
		UploadFileDao uploadFileDao = GreenDaoUtils.getUploadDaoSession().getUploadFileDao();
		// The same key rule as in updateUploadTask applies to file rows.
		uploadFileDao.update(uploadFile);
	}
}
