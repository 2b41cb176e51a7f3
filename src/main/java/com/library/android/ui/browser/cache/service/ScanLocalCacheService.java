/*
 * Background service that rebuilds the packageRes rows of the cache table from the assets folder
 * named by local.cache.path. onHandleIntent loads the existing rows into CacheDbHelper's map and
 * then walks the asset tree, collecting one OfflineRes per file. It then deletes the old
 * packageRes rows, writes the new list in one transaction and reloads the map.
 */
package com.library.android.ui.browser.cache.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;

import com.library.android.ui.browser.cache.db.CacheDbHelper;
import com.library.android.ui.browser.cache.db.OfflineRes;
import com.library.android.widget.utils.log.WidgetLogger;
import com.library.android.widget.utils.properties.WidgetPropertiesUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 类说明：扫描本地包内资源IntentService
 * 
 */

public class ScanLocalCacheService extends IntentService
{
	private static String TAG = "ScanLocalCacheService";

	public ScanLocalCacheService()
	{
		super(TAG);
	}

	/**
	 * Gathers the results of the whole recursive scan so they can be written together in one call.
	 */
	private ArrayList<OfflineRes> mOfflineResList = new ArrayList<OfflineRes>();

	@Override
	protected void onHandleIntent(Intent intent)
	{
		CacheDbHelper.getInstance(getApplicationContext()).loadDbResources();
		String pathStr = WidgetPropertiesUtils.getProperty("widgets/widgets-config.properties", "local.cache.path");
		scanOfflineResource(getApplicationContext(), pathStr);
		// Deleting before inserting drops entries for assets that no longer exist; the reload that
		// follows brings the map in line with the table.
		CacheDbHelper.getInstance(getApplicationContext()).delAllPackageResources();
		CacheDbHelper.getInstance(getApplicationContext()).insertResInTx(mOfflineResList);
		CacheDbHelper.getInstance(getApplicationContext()).loadDbResources();
	}

	public void scanOfflineResource(Context context, String resourcePath)
	{
		AssetManager am = context.getAssets();
		String[] Resources;
		try
		{
			Resources = am.list(resourcePath);
			// AssetManager.list returns an empty array for a plain file, so an empty listing is
			// treated as a file.
			if (Resources.length > 0) // 如果是目录
			{
				for (String resFile : Resources)
				{
					scanOfflineResource(context, resourcePath + "/" + resFile);
				}
			}
			else
			{
				// Example: for web/js/app.js the split gives [web/js/app, js], so typeName is js,
				// the key becomes /web/js/app.js and the value web/js/app.js.
				String strs[] = StringUtils.split(resourcePath, ".");
				if (strs.length > 1)
				{
					String typeName = strs[strs.length - 1];
					// A one-letter extension is skipped, and so is a dot in a folder name: for
					// lib.v2/readme the last part is v2/readme, which holds a slash.
					if (typeName.length() > 1 && !StringUtils.contains(typeName, "/"))// 预防指定到文件夹或jar等情况
					{
						OfflineRes res = new OfflineRes();
						res.setKey("/" + resourcePath);
						res.setVal(resourcePath);
						res.setType("packageRes");
						mOfflineResList.add(res);
					}
				}
			}
		}
		catch (IOException e)
		{
			WidgetLogger.e(TAG, "扫描资源文件IO异常，检查权限及路径");
			e.printStackTrace();
		}
	}

}
