/*
 * Single process-wide accessor for the DiskCache table in cache.db, used as a string key-value
 * store. getInstance creates it once, opening the database and keeping the DiskCache DAO in a
 * static field. updateDiskCache inserts or overwrites the value for a key, and
 * getDiskCacheResource returns the first row for a key or null.
 */
package com.library.android.ui.browser.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 
 * 类说明： 本地缓存数据库辅助类
 * 
 */

public class LocalCacheDbHelper
{
	private static SQLiteDatabase db;
	private static DaoMaster.DevOpenHelper helper;
	private static DaoMaster mDaoMaster;
	private static DaoSession mDaoSession;
	private static LocalCacheDbHelper instance;
	private static DiskCacheDao diskCacheDao;

	public static synchronized LocalCacheDbHelper getInstance(Context context)
	{
		if (instance == null)
			instance = new LocalCacheDbHelper(context);
		return instance;
	}

	private LocalCacheDbHelper(Context context)
	{
		helper = new DaoMaster.DevOpenHelper(context, "cache.db", null);
		db = helper.getWritableDatabase();
		mDaoMaster = new DaoMaster(db);
		mDaoSession = mDaoMaster.newSession();
		diskCacheDao = mDaoSession.getDiskCacheDao();
		diskCacheDao.getDatabase();
	}

	public void insertDiskCacheResource(DiskCache res)
	{
		diskCacheDao.insert(res);
	}

	public void updateDiskCache(String key, String value)
	{
		// With no row for the key a new row is inserted; otherwise only the first match gets the
		// new value, and insertOrReplace writes it back under its existing id.
		List<DiskCache> mList = diskCacheDao.queryBuilder().where(DiskCacheDao.Properties.CKey.eq(key)).list();
		if (null == mList || mList.size() == 0)
		{
			DiskCache diskCache = new DiskCache();
			diskCache.setCKey(key);
			diskCache.setCValue(value);
			diskCacheDao.insert(diskCache);
		}
		else
		{
			DiskCache diskCache = mList.get(0);
			diskCache.setCValue(value);
			diskCacheDao.insertOrReplace(diskCache);
		}
	}

	public DiskCache getDiskCacheResource(String key)
	{
		QueryBuilder<DiskCache> q = diskCacheDao.queryBuilder();
		q.where(DiskCacheDao.Properties.CKey.eq(key));
		// Returns null when no row matches; when several rows share the key, the first one in
		// query order is returned.
		return (null == q.list() || 0 == q.list().size()) ? null : q.list().get(0);
	}
}
