/*
 * Maps UploadTask objects to the UPLOAD_TASK SQLite table through the greenDAO AbstractDao base
 * class, which calls the overridden hooks here. Writes go through bindValues, which binds all
 * seventeen fields by position. Reads go through readEntity, which copies the same positions from
 * a cursor starting at an offset. The Properties ordinals, the column list in createTable, the
 * array in bindValues and the offsets in readEntity must all keep one order, because nothing
 * checks them against each other. After an insert the base class calls updateKeyAfterInsert, so
 * the entity carries its new row id.
 */
package com.library.android.widget.plug.upload.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "UPLOAD_TASK".
 */
public class UploadTaskDao extends AbstractDao<UploadTask, Long> {

    public static final String TABLENAME = "UPLOAD_TASK";

    /**
     * Properties of entity UploadTask; the ordinals are the column offsets.
     */
    public static class Properties {
        /**
         * Column 0 is the key, which is why readKey and readEntity both read the id at offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
        public final static Property Breakpoint = new Property(2, Integer.class, "breakpoint", false, "BREAKPOINT");
        public final static Property CreatedTime = new Property(3, String.class, "createdTime", false, "CREATED_TIME");
        public final static Property UpdatedTime = new Property(4, String.class, "updatedTime", false, "UPDATED_TIME");
        public final static Property DoneTime = new Property(5, String.class, "doneTime", false, "DONE_TIME");
        public final static Property FileParamsKey = new Property(6, String.class, "fileParamsKey", false, "FILE_PARAMS_KEY");
        public final static Property JsCallback = new Property(7, String.class, "jsCallback", false, "JS_CALLBACK");
        public final static Property JsParams = new Property(8, String.class, "jsParams", false, "JS_PARAMS");
        public final static Property ListForSearch = new Property(9, String.class, "listForSearch", false, "LIST_FOR_SEARCH");
        public final static Property Status = new Property(10, Integer.class, "status", false, "STATUS");
        public final static Property Uploaded = new Property(11, Long.class, "uploaded", false, "UPLOADED");
        public final static Property Total = new Property(12, Long.class, "total", false, "TOTAL");
        public final static Property UploadParams = new Property(13, String.class, "uploadParams", false, "UPLOAD_PARAMS");
        public final static Property UploadURL = new Property(14, String.class, "uploadURL", false, "UPLOAD_URL");
        public final static Property Valid = new Property(15, Integer.class, "valid", false, "VALID");
        public final static Property Zip = new Property(16, Integer.class, "zip", false, "ZIP");
    }

    public UploadTaskDao(DaoConfig config) {
        super(config);
    }

    public UploadTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite never reuse the id of a deleted row, so an id held by an old
        // UploadTask cannot end up pointing at a newer task.
        db.execSQL("CREATE TABLE " + constraint + "\"UPLOAD_TASK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TASK_ID\" TEXT ," +
                "\"BREAKPOINT\" INTEGER ," +
                "\"CREATED_TIME\" TEXT ," +
                "\"UPDATED_TIME\" TEXT ," +
                "\"DONE_TIME\" TEXT ," +
                "\"FILE_PARAMS_KEY\" TEXT ," +
                "\"JS_CALLBACK\" TEXT ," +
                "\"JS_PARAMS\" TEXT ," +
                "\"LIST_FOR_SEARCH\" TEXT ," +
                "\"STATUS\" INTEGER ," +
                "\"UPLOADED\" INTEGER ," +
                "\"TOTAL\" INTEGER ," +
                "\"UPLOAD_PARAMS\" TEXT ," +
                "\"UPLOAD_URL\" TEXT ," +
                "\"VALID\" INTEGER ," +
                "\"ZIP\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS keeps a drop on a missing table from throwing.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOAD_TASK\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UploadTask entity) {
        // Clearing first means no value from an earlier bind can survive in any parameter slot.
        stmt.clearBindings();
        // The array order is the column order: values[0] is _id and values[16] is ZIP.
        Object[] values = {entity.getId(), entity.getTaskId(), entity.getBreakpoint(), entity.getCreatedTime(), entity.getUpdatedTime(), entity.getDoneTime(), entity.getFileParamsKey(), entity.getJsCallback(), entity.getJsParams(), entity.getListForSearch(), entity.getStatus(), entity.getUploaded(), entity.getTotal(), entity.getUploadParams(), entity.getUploadURL(), entity.getValid(), entity.getZip()};
        // null values are bound as NULL, so an insert without id gets a new one
        for (int i = 0; i < values.length; i++) {
            // SQLite parameters are 1-based, hence i + 1, so values[0] goes to parameter 1, the
            // _id column. bindObjectToProgram chooses the bind call from the runtime type, so
            // Integer and Long are bound as integers, String as text, and null as NULL.
            DatabaseUtils.bindObjectToProgram(stmt, i + 1, values[i]);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // A NULL key yields null rather than the 0 that getLong would return.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected UploadTask readEntity(Cursor cursor, int offset) {
        UploadTask entity = new UploadTask();
        // Delegates to the overload below, so both read paths fill fields in the same way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, UploadTask entity, int offset) {
        // Each column is checked with isNull first because getInt and getLong return 0 for NULL;
        // the check keeps a missing value null. Example: with offset 0 and a NULL STATUS column,
        // column 10 leaves status null instead of 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBreakpoint(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCreatedTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdatedTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDoneTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFileParamsKey(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setJsCallback(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setJsParams(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setListForSearch(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStatus(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setUploaded(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setTotal(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setUploadParams(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUploadURL(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setValid(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setZip(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
    }

    @Override
    protected Long updateKeyAfterInsert(UploadTask entity, long rowId) {
        // The row id SQLite reports for the insert becomes the entity's id, so the same object can
        // later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(UploadTask entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class accept update calls for this entity type.
        return true;
    }

}
