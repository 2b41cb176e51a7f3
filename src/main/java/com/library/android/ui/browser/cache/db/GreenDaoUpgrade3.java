/*
 * Upgrade step that adds an OFFLINE text column to EVIDENCE_DETAILS when it is missing and creates
 * the OfflineRes and DiskCache tables; any failure is rethrown to the caller.
 */
package com.library.android.ui.browser.cache.db;

import android.database.sqlite.SQLiteDatabase;

public class GreenDaoUpgrade3
{
	public void upgradeTable(SQLiteDatabase db) throws Exception
	{
		try
		{
			// 更新EVIDENCE_DETAILS
			if (!GreenDaoUpgradeUtils.checkColumnExist(db, "EVIDENCE_DETAILS", "OFFLINE"))
			{
				// The column check lets the step run again, since SQLite fails when ALTER TABLE
				// adds a column that already exists.
				db.execSQL("ALTER TABLE 'EVIDENCE_DETAILS' ADD COLUMN 'OFFLINE' TEXT");
			}

			// 创建新增的表
			OfflineResDao.createTable(db, false);
			DiskCacheDao.createTable(db, false);

		}
		catch (Exception e)
		{
			throw e;
		}
	}

}
