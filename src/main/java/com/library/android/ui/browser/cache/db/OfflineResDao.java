/*
 * Maps OfflineRes entities to rows of the OFFLINE_RES table, which holds the key, stored location
 * and type of each offline resource. greenDAO fills insert and update statements through
 * bindValues and rebuilds objects from cursors through readEntity. Both rely on the column order
 * _id, KEY, VAL, TYPE, which createTable and the Properties ordinals fix.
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
 * DAO for table "OFFLINE_RES".
 */
public class OfflineResDao extends AbstractDao<OfflineRes, Long> {

    public static final String TABLENAME = "OFFLINE_RES";

    public static class Properties {
        /**
         * The ordinal is the cursor offset from the entity's first column; the last argument is
         * the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Val = new Property(2, String.class, "val", false, "VAL");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
    }

    public OfflineResDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // KEY has no unique constraint, so inserting the same path twice stores two rows.
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_RES\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"KEY\" TEXT ," +
                "\"VAL\" TEXT ," +
                "\"TYPE\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_RES\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, OfflineRes entity) {
        stmt.clearBindings();
        // Parameters are 1-based: id goes to 1, key to 2, val to 3 and type to 4. A null field
        // binds as NULL, so a new entity with a null id lets AUTOINCREMENT choose its key.
        Object[] values = {entity.getId(), entity.getKey(), entity.getVal(), entity.getType()};
        for (int i = 0; i < values.length; i++) {
            DatabaseUtils.bindObjectToProgram(stmt, i + 1, values[i]);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected OfflineRes readEntity(Cursor cursor, int offset) {
        OfflineRes entity = new OfflineRes();
        // Builds an empty entity and reuses the in-place reader, so both read paths map the
        // columns the same way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, OfflineRes entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVal(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(OfflineRes entity, long rowId) {
        // Stores the SQLite row id on the entity after insert, so later updates and deletes find
        // the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(OfflineRes entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
