/*
 * Keeps a process-wide, in-memory map from resource key to OfflineRes and offers calls that change
 * the OfflineRes table of cache.db, the map, or both. The map is filled first from a serialized
 * assets file and then from the table. getInstance builds the single instance on its first call;
 * the constructor opens the database and then runs init, which reads the local.cache flag and
 * loads package entries before database entries, so a database row replaces an assets entry with
 * the same key. The database, DAO, context and map are static, so the static methods depend on
 * getInstance having run first.
 */
package com.library.android.ui.browser.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.library.android.widget.utils.basic.WidgetFileUtils;
import com.library.android.widget.utils.properties.WidgetPropertiesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 类说明：缓存资源辅助类
 * 
 */

public class CacheDbHelper
{
	private static String TAG = "CacheDbHelper";

	private static SQLiteDatabase db;
	private static DaoMaster.DevOpenHelper helper;
	private static OfflineResDao mOfflineResDao;
	private static DaoMaster mDaoMaster;
	private static DaoSession mDaoSession;
	private static CacheDbHelper instance;
	private static Context mContext;
	/**
	 * Keyed by OfflineRes.getKey(); a later put with the same key replaces the earlier entry.
	 */
	private static HashMap<String, OfflineRes> mOfflineResMap = new HashMap<String, OfflineRes>();

	private static boolean isLocalCacheOn = false;// 本地缓存模式

	public static synchronized CacheDbHelper getInstance(Context context)
	{
		if (instance == null)
			instance = new CacheDbHelper(context.getApplicationContext());
		return instance;
	}

	private CacheDbHelper(Context context)
	{
		helper = new DaoMaster.DevOpenHelper(context, "cache.db", null);
		db = helper.getWritableDatabase();
		mDaoMaster = new DaoMaster(db);
		mDaoSession = mDaoMaster.newSession();
		mOfflineResDao = mDaoSession.getOfflineResDao();
		mOfflineResDao.getDatabase();
		mContext = context;
		init();
	}

	private void init()
	{
		mOfflineResMap = new HashMap<String, OfflineRes>();
		String isLocalCacheOnStr = WidgetPropertiesUtils.getProperty("widgets/widgets-config.properties", "local.cache");
		if (StringUtils.isBlank(isLocalCacheOnStr))
		{
			// A missing or blank property counts as false, and Boolean.valueOf also gives false
			// for any text other than "true", ignoring case.
			isLocalCacheOnStr = "false";
		}
		isLocalCacheOn = Boolean.valueOf(isLocalCacheOnStr);
		loadPackageResources();
		loadDbResources();
	}

	public void insertResToDb(OfflineRes res)
	{
		mOfflineResDao.insert(res);
	}

	public void delResFromDb(String resKey)
	{
		// Every row with this key is removed, however many there are; the map is changed
		// separately through delResFromMap.
		List<OfflineRes> mList = mOfflineResDao.queryBuilder().where(OfflineResDao.Properties.Key.eq(resKey)).list();
		for (OfflineRes res : mList)
		{
			mOfflineResDao.delete(res);
		}
	}

	public void insertResInTx(ArrayList<OfflineRes> resList)
	{
		// Rows whose primary key already exists are replaced, and the whole list is written in one
		// transaction.
		mOfflineResDao.insertOrReplaceInTx(resList);
	}

	// 加载包内资源
	private static void loadPackageResources()
	{
		// A null or empty result leaves the current map as it is.
		HashMap<String, OfflineRes> mapResult = (HashMap<String, OfflineRes>) WidgetFileUtils.readObjectFromAssetsFile("CacheInit.db");
		if (mapResult != null && mapResult.size() > 0)
		{
			for (OfflineRes res : mapResult.values())
			{
				mOfflineResMap.put(res.getKey(), res);
			}
		}
	}

	// 从数据库加载缓存资源
	public void loadDbResources()
	{
		List<OfflineRes> mList = mOfflineResDao.loadAll();
		for (OfflineRes res : mList)
		{
			mOfflineResMap.put(res.getKey(), res);
		}
	}

	// 删除所有缓存
	public void delAllResources()
	{
		mOfflineResDao.deleteAll();
		mOfflineResMap.clear();
	}

	// 仅删除所有的包内资源
	public void delAllPackageResources()
	{
		// Removes from both table and map only the rows typed packageRes, which is the type
		// ScanLocalCacheService gives its entries.
		List<OfflineRes> mList = mOfflineResDao.queryBuilder().where(OfflineResDao.Properties.Type.eq("packageRes")).list();
		for (OfflineRes res : mList)
		{
			mOfflineResDao.delete(res);
			mOfflineResMap.remove(res.getKey());
		}
	}

	// 通过数据库中的条目删除所有缓存文件
	public static void delAllCacheByDb()
	{
		List<OfflineRes> mList = mOfflineResDao.loadAll();
		for (OfflineRes res : mList)
		{
			String path = res.getVal();
			// Each row's value is taken as a file path; the rows and map entries themselves are
			// kept.
			WidgetFileUtils.deleteFile(path);
		}
	}

	// 直接删除缓存文件夹内所有缓存文件
	public static boolean delCacheDir()
	{
		File file = new File(getCachePath());
		mOfflineResMap.clear();
		mOfflineResDao.deleteAll();
		// The assets entries are reloaded after clearing, so the bundled resources are back in the
		// map before the cache folder is deleted.
		loadPackageResources();
		return WidgetFileUtils.deleteDir(file);
	}

	public HashMap<String, OfflineRes> getOfflineResMap()
	{
		return mOfflineResMap;
	}

	public void insertResToMap(OfflineRes res)
	{
		mOfflineResMap.put(res.getKey(), res);
	}

	public void delResFromMap(String resKey)
	{
		mOfflineResMap.remove(resKey);
	}

	public boolean isLocalCacheOn()
	{
		return isLocalCacheOn;
	}

	public static String getCachePath()
	{
		// For example, this gives <app cache dir>/cdr; mContext must already have been set by
		// getInstance.
		return mContext.getCacheDir() + "/" + CACHE_FOLDER_NAME;
	}

	public static final String CACHE_FOLDER_NAME = "cdr";

}
