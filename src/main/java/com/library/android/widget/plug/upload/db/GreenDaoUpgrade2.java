/*
 * upgradeTable takes a database handle and leaves it unchanged.
 */
package com.library.android.widget.plug.upload.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * GreenDao执行的升级操作
 */
public class GreenDaoUpgrade2 {
	public void upgradeTable(SQLiteDatabase db){
	}
	
}
