/*
 * greenDAO entry point for the upload database. It registers the UploadTask and UploadFile DAOs
 * into daoConfigMap, creates sessions that share that config, and supplies SQLiteOpenHelper
 * subclasses that build or upgrade the schema. SQLiteOpenHelper calls onCreate for a new file and
 * onUpgrade when the stored version is below SCHEMA_VERSION.
 */
package com.library.android.widget.plug.upload.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs of upload.db.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this sends every existing database through the helper's onUpgrade on its next open.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        UploadTaskDao.createTable(db, ifNotExists);
        UploadFileDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        UploadTaskDao.dropTable(db, ifExists);
        UploadFileDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A new database has no tables yet, so no IF NOT EXISTS guard is needed.
            createAllTables(db, false);
        }
    }

    /** The upgrade is done by GreenDaoUpgrade2. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            new GreenDaoUpgrade2().upgradeTable(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UploadTaskDao.class);
        registerDaoClass(UploadFileDao.class);
    }

    public DaoSession newSession() {
        // Session identity scope keeps one object per key within the session, so repeated loads of
        // a row return the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
