/*
 * Maps DiskCache entities to rows of the DISK_CACHE table, a text key/value store with an
 * auto-increment id. greenDAO calls bindValues to fill insert and update statements, and calls
 * readKey and readEntity to turn cursor rows back into objects. The Properties ordinals, the
 * column order in createTable and the order of values in bindValues must all agree, or fields end
 * up in the wrong columns.
 */
package com.library.android.ui.browser.cache.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DISK_CACHE".
 */
public class DiskCacheDao extends AbstractDao<DiskCache, Long> {

    public static final String TABLENAME = "DISK_CACHE";

    public static class Properties {
        /**
         * Ordinals 0 to 2 are the cursor offsets that readEntity adds to offset; the last argument
         * is the SQL column name, with "_id" as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CKey = new Property(1, String.class, "CKey", false, "CKEY");
        public final static Property CValue = new Property(2, String.class, "CValue", false, "CVALUE");
    }

    public DiskCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Empty when ifNotExists is false, in which case the statement fails on a table that
        // already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DISK_CACHE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"CKEY\" TEXT ," +
                "\"CVALUE\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISK_CACHE\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DiskCache entity) {
        stmt.clearBindings();
        // Statement parameters are 1-based, hence i + 1: id binds to 1, CKey to 2 and CValue to 3.
        // A null field binds as SQL NULL, so a new entity with a null id gets its key from
        // AUTOINCREMENT.
        Object[] values = {entity.getId(), entity.getCKey(), entity.getCValue()};
        for (int i = 0; i < values.length; i++) {
            DatabaseUtils.bindObjectToProgram(stmt, i + 1, values[i]);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of the _id column; a NULL id reads as null rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected DiskCache readEntity(Cursor cursor, int offset) {
        return new DiskCache(cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected void readEntity(Cursor cursor, DiskCache entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setCKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(DiskCache entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(DiskCache entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
