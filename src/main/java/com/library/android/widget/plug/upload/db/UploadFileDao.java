/*
 * greenDAO mapping between UploadFile objects and the UPLOAD_FILE table. The Properties ordinals,
 * the CREATE TABLE columns, the values array in bindValues and the offsets in readEntity all list
 * the same twenty columns in the same order. Adding or moving a column therefore means changing
 * all four together. greenDAO fills its statements with bindValues, turns cursor rows into objects
 * with readEntity, and copies new row ids back with updateKeyAfterInsert.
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
 * DAO for table "UPLOAD_FILE".
 */
public class UploadFileDao extends AbstractDao<UploadFile, Long> {

    /**
     * The same name is spelled out in createTable and dropTable, so renaming the table means
     * changing all three.
     */
    public static final String TABLENAME = "UPLOAD_FILE";

    /**
     * Properties of entity UploadFile; the ordinals are the column offsets.
     */
    public static class Properties {
        /**
         * Only Id is the primary key (fourth argument true), and it maps to the _id column that
         * Android cursor adapters expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileId = new Property(1, String.class, "fileId", false, "FILE_ID");
        public final static Property TaskId = new Property(2, String.class, "taskId", false, "TASK_ID");
        public final static Property CreatedTime = new Property(3, String.class, "createdTime", false, "CREATED_TIME");
        public final static Property UpdatedTime = new Property(4, String.class, "updatedTime", false, "UPDATED_TIME");
        public final static Property DoneTime = new Property(5, String.class, "doneTime", false, "DONE_TIME");
        public final static Property FileParamsKey = new Property(6, String.class, "fileParamsKey", false, "FILE_PARAMS_KEY");
        public final static Property FileSize = new Property(7, Long.class, "fileSize", false, "FILE_SIZE");
        public final static Property JsCallback = new Property(8, String.class, "jsCallback", false, "JS_CALLBACK");
        public final static Property JsParams = new Property(9, String.class, "jsParams", false, "JS_PARAMS");
        public final static Property LocalPath = new Property(10, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property Part = new Property(11, Integer.class, "part", false, "PART");
        public final static Property PartAmount = new Property(12, Integer.class, "partAmount", false, "PART_AMOUNT");
        public final static Property PartOrder = new Property(13, Integer.class, "partOrder", false, "PART_ORDER");
        public final static Property Status = new Property(14, Integer.class, "status", false, "STATUS");
        public final static Property Type = new Property(15, Integer.class, "type", false, "TYPE");
        public final static Property UploadParams = new Property(16, String.class, "uploadParams", false, "UPLOAD_PARAMS");
        public final static Property UploadURL = new Property(17, String.class, "uploadURL", false, "UPLOAD_URL");
        public final static Property Valid = new Property(18, Integer.class, "valid", false, "VALID");
        public final static Property Response = new Property(19, String.class, "response", false, "RESPONSE");
    }

    public UploadFileDao(DaoConfig config) {
        super(config);
    }

    public UploadFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The guard lets the call succeed when the table already exists; without it a second
        // create throws from execSQL.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite never reuse an id, even after the highest row is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"UPLOAD_FILE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"FILE_ID\" TEXT ," +
                "\"TASK_ID\" TEXT ," +
                "\"CREATED_TIME\" TEXT ," +
                "\"UPDATED_TIME\" TEXT ," +
                "\"DONE_TIME\" TEXT ," +
                "\"FILE_PARAMS_KEY\" TEXT ," +
                "\"FILE_SIZE\" INTEGER ," +
                "\"JS_CALLBACK\" TEXT ," +
                "\"JS_PARAMS\" TEXT ," +
                "\"LOCAL_PATH\" TEXT ," +
                "\"PART\" INTEGER ," +
                "\"PART_AMOUNT\" INTEGER ," +
                "\"PART_ORDER\" INTEGER ," +
                "\"STATUS\" INTEGER ," +
                "\"TYPE\" INTEGER ," +
                "\"UPLOAD_PARAMS\" TEXT ," +
                "\"UPLOAD_URL\" TEXT ," +
                "\"VALID\" INTEGER ," +
                "\"RESPONSE\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOAD_FILE\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UploadFile entity) {
        // The compiled statement can be reused across entities, so earlier values are cleared
        // first.
        stmt.clearBindings();
        // The array order must match Properties: index 7 is fileSize, bound at position 8.
        Object[] values = {entity.getId(), entity.getFileId(), entity.getTaskId(), entity.getCreatedTime(), entity.getUpdatedTime(), entity.getDoneTime(), entity.getFileParamsKey(), entity.getFileSize(), entity.getJsCallback(), entity.getJsParams(), entity.getLocalPath(), entity.getPart(), entity.getPartAmount(), entity.getPartOrder(), entity.getStatus(), entity.getType(), entity.getUploadParams(), entity.getUploadURL(), entity.getValid(), entity.getResponse()};
        // null values are bound as NULL, so an insert without id gets a new one
        for (int i = 0; i < values.length; i++) {
            // SQLite bind positions start at 1, hence i + 1. Long and Integer values bind as long
            // and String values as text, so an entity with id null and fileSize 2048 binds NULL at
            // 1 and 2048 at 8.
            DatabaseUtils.bindObjectToProgram(stmt, i + 1, values[i]);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first column, read at offset itself. A NULL there gives null
        // rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected UploadFile readEntity(Cursor cursor, int offset) {
        UploadFile entity = new UploadFile();
        // offset is where this entity's columns start in the cursor, which may hold other columns
        // before them.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, UploadFile entity, int offset) {
        // Each column is checked with isNull first because getLong, getInt and friends cannot
        // return null. offset + n follows the Properties ordinals.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTaskId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreatedTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdatedTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDoneTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFileParamsKey(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileSize(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setJsCallback(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setJsParams(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLocalPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPart(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setPartAmount(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setPartOrder(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setStatus(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setType(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setUploadParams(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUploadURL(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setValid(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setResponse(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    }

    @Override
    protected Long updateKeyAfterInsert(UploadFile entity, long rowId) {
        // rowId is the value SQLite gave the new _id. It is copied onto the entity so later
        // updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(UploadFile entity) {
        // A null entity and one not yet inserted both give a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO write a loaded entity's changes back with update.
        return true;
    }

}
